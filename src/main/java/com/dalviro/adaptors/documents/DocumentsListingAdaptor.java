/*
 * Shows document entries as list rows, each with its name, a lock icon for protected entries and,
 * when isfav is set, a favourite star. Each row carries its id, password flag, password and name
 * in a text tag. Tapping a row opens DocumentDetailFragment for that id directly. For protected
 * entries, an async query first checks whether the password was already saved, and a password
 * dialog is shown if it was not.
 */
package com.dalviro.adaptors.documents;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.Query;
import com.dalviro.fragments.document.DocumentDetailFragment;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

public class DocumentsListingAdaptor extends BaseAdapter 
{
	/**
	 * Must be a MainActivity at runtime, because the click handler casts it to add fragments; it
	 * also supplies the layout inflater.
	 */
	Activity con;
	ArrayList<DocumentsData> arrayDocumentsData;
	public DocumentsListingAdaptor(Activity con, ArrayList<DocumentsData> arrayDocumentsData) 
	{
		this.con = con;
		this.arrayDocumentsData = arrayDocumentsData;
	}

	@Override
	public int getCount() {
		return arrayDocumentsData.size();
	}


	@Override
	public Object getItem(int position) 
	{
		return null;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View row, ViewGroup parent) {
		final DocumentsData arrayDocumentsDataObject = arrayDocumentsData.get(position);
		row = con.getLayoutInflater().inflate(R.layout.document_listing, null);

		TextView name = (TextView)row.findViewById(R.id.name);
		ImageView lock = (ImageView)row.findViewById(R.id.lock);
		CheckBox  star = (CheckBox)row.findViewById(R.id.star);

		// The separator is "::: " with a trailing space, so fields 1 to 3 keep a leading space
		// after split. For example, "7::: 1::: pw::: Name" splits to ["7", " 1", " pw", " Name"],
		// which is why tag[1] and the title tag[3] are trimmed before use.
		row.setTag( arrayDocumentsDataObject.id + "::: " + arrayDocumentsDataObject.isPassword + "::: " + arrayDocumentsDataObject .password + "::: " + arrayDocumentsDataObject.name);

		// Any exception while filling the row is printed, and the row is still returned with
		// whatever was set before it.
		try{
			name.setText(arrayDocumentsDataObject.name);
			Log.e("Text", name.getText().toString());

			// The lock is shown for an isPassword of "true" or "1".
			if(arrayDocumentsDataObject.isPassword.equals("true") || arrayDocumentsDataObject.isPassword.equals("1")){
				lock.setVisibility(View.VISIBLE);
			}
			// The star appears only for entries with isfav set, and is checked exactly when favid
			// is non-empty.
			if(arrayDocumentsDataObject.isfav){
				star.setVisibility(View.VISIBLE);
				if(!arrayDocumentsDataObject.favid.equals("")){
					star.setChecked(true);
				}else{star.setChecked(false);}
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}

		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				final String tag [] = v.getTag().toString().trim().split(":::");
				// Protected entries run a query keyed by the id. A first column of "1" opens the
				// detail at once; otherwise the password dialog gets the password, the id, the
				// name and "list".
				if(tag[1].trim().equals("1") || tag[1].trim().equals("true")){
					new AsynchQuery(new AsynchQueryCallBack() {
						@Override
						public void onQueryComplete(Cursor c) { 
							if(c != null && c.getString(0) != null && c.getString(0).equalsIgnoreCase("1")){
								((MainActivity) con).addFragment(new DocumentDetailFragment(tag[0], tag[3].trim()), true, 0, "DocumentDetail");
							}else{
								UtilitySingleton.getInstance(con).showDialog(tag[2], 0, tag[0], tag[3], con, "list");
							}
						}
					},con).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, Query.QUERY_IS_DOCUMENT_CATEGORY_PASSWORD_SAVE+tag[0]);
				}else{
					((MainActivity) con).addFragment(new DocumentDetailFragment(tag[0], tag[3].trim()), true, 0, "DocumentDetail");
				}
			}
		});

		return row;
	}

}
