/*
 * Greets the user by the name extra, then opens MainActivity after three seconds and finishes.
 * onDestroy clears the handler so the delayed start never fires after the activity is gone.
 */
package com.dalviro.activities.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.splunk.mint.Mint;

public class WelcomePageActivity extends Activity {
	TextView success;
	TextView welcome;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_page);
	    Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
		getActionBar().hide();

		success = (TextView) findViewById(R.id.success);
		welcome = (TextView) findViewById(R.id.welcome);
		// A missing name extra is concatenated as the text "null".
		welcome.setText("Welcome," + getIntent().getStringExtra("name"));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(WelcomePageActivity.this,
						MainActivity.class));
				finish();

			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending start so a destroyed screen does not launch MainActivity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
