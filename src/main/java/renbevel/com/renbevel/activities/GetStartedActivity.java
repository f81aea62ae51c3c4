/*
 * Shows the introductory ViewPager with a row of dot indicators, one per adapter page.
 * setReference attaches the adapter and this activity as the page listener, then builds the dots.
 * onPageSelected updates them as the user swipes. At page index 4 the dots are swapped for the
 * letsgo image. Tapping that image opens LoginActivity, stores "isgetstartedscreen" as true in
 * PrefManager and closes this screen.
 */
package renbevel.com.renbevel.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.GetStartedAdapter;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;

public class GetStartedActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    ViewPager getstarted_viewpager;
    TextView bluetooth_btn,loc_btn;
    LinearLayout viewPagerCountDots;
    ImageView letsgo_img;
    GetStartedAdapter getstartedadapter;
    private int dotsCount;
    private ArrayList<ImageView> dots;
    Context mcontext = this;
    PrefManager prefManager;
    private static final int REQUEST_ENABLE_BT = 1234;
    private BluetoothAdapter mBTAdapter;
    SingleTonMethods singleTonMethods;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started_activity);
        getstarted_viewpager = (ViewPager) findViewById(R.id.getstarted_viewpager);
        viewPagerCountDots = (LinearLayout)findViewById(R.id.viewPagerCountDots);
        letsgo_img=(ImageView)findViewById(R.id.letsgo_img);
        prefManager = new PrefManager(mcontext);
        letsgo_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetStartedActivity.this, LoginActivity.class);
                startActivity(intent);
                // The flag is stored when the user leaves through the letsgo image.
                prefManager.setBoolean("isgetstartedscreen",true);
                finish();
            }
        });

        setReference();
    }

    public void setReference(){
        getstartedadapter = new GetStartedAdapter(this);
        getstarted_viewpager.setAdapter(getstartedadapter);
        getstarted_viewpager.setCurrentItem(0);
        getstarted_viewpager.setOnPageChangeListener(this);
        // The dots are built after the adapter is set, because their number comes from the
        // adapter's getCount.
        setUiPageViewController();
    }
   private void setUiPageViewController() {
       // Clearing existing views first means a second call rebuilds the row instead of adding more
       // dots to it.
       viewPagerCountDots.removeAllViews();
       dotsCount = 0;
       dotsCount = getstartedadapter.getCount();
       dots = new ArrayList<ImageView>();
       dots.clear();

       for(int i = 0; i < dotsCount; i++){
           viewPagerCountDots.setVisibility(View.VISIBLE);
           letsgo_img.setVisibility(View.GONE);
           dots.add(new ImageView(this));

           dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

           // setMargins takes pixels, so there are 3 px on each side and 6 px between neighbouring
           // dots.
           params.setMargins(3, 0, 3, 0);

           viewPagerCountDots.addView(dots.get(i), params);

       }

       // The first dot starts selected to match setCurrentItem(0). This needs at least one page;
       // with zero pages get(0) throws IndexOutOfBoundsException.
       dots.get(0).setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }
    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 4 is the fifth page. Reaching it hides the indicator and shows the letsgo button
        // instead.
        if(position==4){
            viewPagerCountDots.setVisibility(View.GONE);
            letsgo_img.setVisibility(View.VISIBLE);
        }else
        {
            viewPagerCountDots.setVisibility(View.VISIBLE);
            letsgo_img.setVisibility(View.GONE);
            // Every dot is reset first and then only the current one is highlighted, so exactly
            // one dot is marked at a time. dots.get(position) needs position to be less than
            // dotsCount.
            for(int i = 0; i< dotsCount; i++){
                dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            dots.get(position).setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
