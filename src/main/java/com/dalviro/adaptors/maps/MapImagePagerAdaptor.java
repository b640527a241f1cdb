/*
 * Supplies one ViewPager page per exhibitor, each showing booth and name text and a cancel icon.
 * instantiateItem inflates the page, fills it, tags it with the exhibitor id and adds it to the
 * container. isViewFromObject and destroyItem rely on the returned key being that same view. The
 * cancel icon hides the static MapImageFragment.relExhibitorList, so that field must be set before
 * a page's cancel is tapped.
 */
package com.dalviro.adaptors.maps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.fragments.maps.MapImageFragment;
import com.dalviro.models.maps.MapImageShortExhibitorModel;
import com.dalviro.utils.UtilitySingleton;

import java.util.List;

public class MapImagePagerAdaptor extends PagerAdapter {

    private Context context;
    private List<MapImageShortExhibitorModel> mapImageShortExhibitorModels;
    private LayoutInflater inflater;
    private UtilitySingleton utilitySingleton;


    public MapImagePagerAdaptor(Context applicationContext, List<MapImageShortExhibitorModel> exhibitors) {
        this.context = applicationContext;
        this.mapImageShortExhibitorModels = exhibitors;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        utilitySingleton = UtilitySingleton.getInstance(applicationContext);
    }

    @Override
    public int getCount() {
        return mapImageShortExhibitorModels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the pager by hand further down.
        View ViewLayout = inflater.inflate(R.layout.item_map_image_pager, container,
                false);

        final MapImageShortExhibitorModel mapImageShortExhibitorModel = mapImageShortExhibitorModels.get(position);

        TextView txt_item_map_pager_booth = (TextView) ViewLayout.findViewById(R.id.txt_item_map_pager_booth);
        txt_item_map_pager_booth.setText(UtilitySingleton.GetText(mapImageShortExhibitorModel.getBooth()));

        TextView txt_item_map_pager_name = (TextView) ViewLayout.findViewById(R.id.txt_item_map_pager_name);
        txt_item_map_pager_name.setText(UtilitySingleton.GetText(mapImageShortExhibitorModel.getName()));

        ImageView cancel = (ImageView) ViewLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This hides the whole exhibitor panel held in a static field of MapImageFragment,
                // not just this page.
                MapImageFragment.relExhibitorList.setVisibility(View.GONE);
            }
        });

        // The tag holds the exhibitor id as a string; for example, id 42 gives "42".
        ViewLayout.setTag(mapImageShortExhibitorModel.getExhibitor_id()+"");
        // The empty listener makes the page clickable, so taps are consumed without any action.
        ViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((ViewPager) container).addView(ViewLayout, 0);

        // The page view itself is the key object returned to the pager.
        return ViewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison works because instantiateItem returns the page view as its key.
        return view == ((View) object);
    }

    /**
     * This is the View-typed overload. The container is cast to ViewPager and the page is removed
     * by identity.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
