/*
 * Supplies ViewPager pages from an array of image strings. Each page inflates viewpager_listitem,
 * sizes its ImageView to the full display width at half that height, and loads the string with
 * Glide, or the placeholder when the entry is missing. Pages are attached in instantiateItem and
 * detached in destroyItem. Both casts, and the check in isViewFromObject, rely on the page root
 * being a LinearLayout.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import renbevel.com.renbevel.R;

public class ViewPagerAdapter extends PagerAdapter {

    private String[] mResources;
    private Activity mContext;

    public ViewPagerAdapter( Activity  context, String[] resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The returned page view is the key object, so a page matches its key only when they are
        // the same instance.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.viewpager_listitem, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Display display = mContext.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int width, height;

        display.getSize(size);
        width = size.x;
        // Fixes a 2:1 aspect ratio. A 1080-pixel-wide display gives a 1080 by 540 image.
        height = width/2;
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // PagerAdapter requires the page to be added to the container here, and destroyItem
        // removes the same view.
        container.addView(view);
        if(mResources[position]!=null && !mResources[position].equals("null") && !mResources[position].equals(""))
        {
            Glide.with(mContext)
                    .load(mResources[position])
                    .placeholder(R.drawable.businessdashboard_placeholder)
                    .into(imageView);
        }
        else {
            // A null, empty or "null" entry still goes through Glide, loading the placeholder
            // drawable itself so the page shows it.
            Glide.with(mContext)
                    .load(R.drawable.businessdashboard_placeholder)
                    .placeholder(R.drawable.businessdashboard_placeholder)
                    .into(imageView);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
