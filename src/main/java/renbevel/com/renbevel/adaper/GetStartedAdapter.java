/*
 * Pages a ViewPager through five full-page images, inflating one page layout per position, adding
 * it to the pager and removing it again on destroy. Glide loads the drawable for the position into
 * the page's image view, using the same drawable as the placeholder.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import renbevel.com.renbevel.R;

public class GetStartedAdapter extends PagerAdapter {
    Context context;
    Activity activity;

    int[] images = {R.mipmap.splash_bg, R.mipmap.splash_bg, R.mipmap.splash_bg, R.mipmap.splash_bg, R.mipmap.splash_bg};

    View view;

    public GetStartedAdapter(Context context) {
        this.context = context;
        // Passing any Context that is not an Activity throws ClassCastException here; the activity
        // is later used for the window manager and for Glide.
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object is cast to RelativeLayout here and in destroyItem, so whatever
        // instantiateItem returns must be one, or a ClassCastException follows.
        return arg0 == ((RelativeLayout) arg1);
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        view = ((LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.getstarted_listitem, null);

        RelativeLayout pager_lay = (RelativeLayout) view.findViewById(R.id.pager_lay);
        // Gives the page a view id equal to its position.
        pager_lay.setId(position);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Stops at i == position, so this loads images[position]; position 2 loads the third
        // entry.
        for (int i = 0; i < images.length; i++) {
            if (i == position) {
                ImageView image = (ImageView) view.findViewById(R.id.getstarted_image);

                Glide.with(activity).load(images[i]).placeholder(images[i]).into(image);

                break;
            }
        }

        ((ViewPager) collection).addView(pager_lay);

        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((RelativeLayout) view);
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, so the adapter saves nothing for the pager to restore.
        return null;
    }
}
