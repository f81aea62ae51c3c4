/*
 * Shows the details of one business to its owner and links out to the screens that edit it.
 * onCreate reads business_id from the launching intent and user_id from PrefManager, binds the
 * views and, when a user is signed in, calls BusinessDetail. BusinessDetail sends one Retrofit
 * request; its callback fills the views, builds the opening-hours rows and the two-column features
 * grid in code, and picks either an image pager with dot indicator or a single image. On any error
 * a shared retry dialog calls BusinessDetail again. The click handlers open the edit, features,
 * deals and bubbles screens, and each finishes this activity.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.ViewPagerAdapter;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.request.DashboardDetailRequestPojo;
import renbevel.com.renbevel.models.response.DashboardDetailResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Listens to its own ViewPager so that onPageSelected can move the highlighted dot under the image
 * pager.
 */
public class DashBoardDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it outlives this instance. It is assigned whenever the response body is non-null,
     * before the status check, so it can hold data from a response whose status is not success.
     */
    public static DashboardDetailResponsePojo.DataBean editdatabean;
    ImageView back_btn, share_img;
    ImageView business_image;
    ImageView signleimageview;
    TextView jings_count_text, jinzgers_count_text;
    TextView business_name, business_category, email_text, status_text, address_text, phno_text, website_text;
    String businessname;
    LinearLayout email_layout, address_layout, phone_layout, status_layout, features_layout, deals_layout, description_layout;
    LinearLayout website_layout, feature_main_layout, edit_features_layout;
    LinearLayout renewed_layout, plan_layout, edit_layout, total_hours_layout;
    RelativeLayout features_textview;
    TextView renewedon_text, plan_text, description_text, bubbles_status_text;
    TextView today_status_txtview, today_hours_txtview;
    /**
     * The activity itself, used as the Context for helpers, dialogs, intents and the views built
     * in code.
     */
    Context mContext = DashBoardDetailActivity.this;
    LinearLayout dot_indicator;
    private ViewPagerAdapter mAdapter;
    ViewPager myPager;
    String[] business_imgs;
    /**
     * These start as empty strings so the click handlers, such as the deals check on
     * businessstatus and plan, have a value before the detail response arrives. The response later
     * overwrites them.
     */
    String email = "", website = "", complete_address = "", profile_image = "", maplatitude = "", maplongitude = "", businessstatus = "", plan = "";
    String business_id, user_id;
    ListView features_listview;
    Boolean isInternetPresent = false;
    PrefManager prefManager;
    /**
     * istotalhours is the toggle state for the hours arrow and starts false. DetailAnnotations
     * says whether the first-run showcase has already been shown.
     */
    Boolean DetailAnnotations, istotalhours = false;
    ProgressBar bubbles_progress_bar;
    /**
     * One ImageView per pager page, rebuilt by setUiPageViewController. dotsCount bounds the loop
     * in onPageSelected.
     */
    private ArrayList<ImageView> dots;
    private int dotsCount;
    /**
     * A single dialog is reused by every error path of BusinessDetail. Each path sets its message
     * and replaces the retry listener before showing it.
     */
    Dialog connectionDialog;
    Button cancelButton, retryButton;
    TextView checkNetworkMsgTextView;
    ConnectionDetector cd;
    LinearLayout today_layout, arrow_layout, hours_complete_layout;
    ImageView arrow_img;
    /**
     * bmUri is set only by Shareimage after it writes the PNG. share_url comes from the response
     * and is what the share button sends.
     */
    Uri bmUri;
    String share_info, share_url;

    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    SingleTonMethods singleTonMethods;

    /**
     * Wraps the base context with Calligraphy, so its font handling applies to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The helpers and the retry dialog are created before BusinessDetail
        // can be reached, because its callback uses customProgressDialog and connectionDialog. All
        // views are bound before the request and before DetaildAnnotation, which focuses on
        // edit_layout and deals_layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_board_detail);
        prefManager = new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        customToast = new CustomToast(mContext);

        // With no extras, getExtras returns null and the call throws. The catch only logs it, so
        // business_id stays null and the request is still sent with a null id.
        try {
            Bundle extras = getIntent().getExtras();
            business_id = extras.getString("business_id");
        } catch (Exception e) {
            Log.e("Exception", "Business", e);
        }
        // Built once here, with no title and not cancelable by back or an outside touch, so the
        // user must press cancel or retry.
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        // Cancel only dismisses the dialog and leaves the screen with whatever was already filled
        // in.
        cancelButton.setText(R.string.cancelString);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });

        user_id = prefManager.getString("user_id");
        DetailAnnotations = prefManager.getBoolean("DetailAnnotations");
        back_btn = (ImageView) findViewById(R.id.back_btn);
        share_img = (ImageView) findViewById(R.id.share_img);
        business_image = (ImageView) findViewById(R.id.business_image);
        signleimageview = (ImageView) findViewById(R.id.imageview);
        jings_count_text = (TextView) findViewById(R.id.jings_count_text);
        jinzgers_count_text = (TextView) findViewById(R.id.jinzgers_count_text);
        business_name = (TextView) findViewById(R.id.business_name);
        business_category = (TextView) findViewById(R.id.business_category);
        address_text = (TextView) findViewById(R.id.address_text);
        phno_text = (TextView) findViewById(R.id.phno_text);
        email_text = (TextView) findViewById(R.id.email_text);
        website_text = (TextView) findViewById(R.id.website_text);
        status_text = (TextView) findViewById(R.id.status_text);
        myPager = (ViewPager) findViewById(R.id.detail_viewpager);
        renewedon_text = (TextView) findViewById(R.id.renewedon_text);
        plan_text = (TextView) findViewById(R.id.plan_text);
        bubbles_status_text = (TextView) findViewById(R.id.bubbles_status_text);
        description_text = (TextView) findViewById(R.id.description_text);
        dot_indicator = (LinearLayout) findViewById(R.id.dot_indicator);
        bubbles_progress_bar = (ProgressBar) findViewById(R.id.bubbles_progress_bar);

        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        email_layout = (LinearLayout) findViewById(R.id.email_layout);
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        website_layout = (LinearLayout) findViewById(R.id.website_layout);
        status_layout = (LinearLayout) findViewById(R.id.status_layout);
        features_layout = (LinearLayout) findViewById(R.id.features_layout);
        renewed_layout = (LinearLayout) findViewById(R.id.renewed_layout);
        plan_layout = (LinearLayout) findViewById(R.id.plan_layout);
        edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
        deals_layout = (LinearLayout) findViewById(R.id.deals_layout);
        description_layout = (LinearLayout) findViewById(R.id.description_layout);
        features_listview = (ListView) findViewById(R.id.features_listview);
        feature_main_layout = (LinearLayout) findViewById(R.id.feature_main_layout);
        edit_features_layout = (LinearLayout) findViewById(R.id.edit_features_layout);

        today_layout = (LinearLayout) findViewById(R.id.today_layout);
        today_status_txtview = (TextView) findViewById(R.id.today_status_txtview);
        today_hours_txtview = (TextView) findViewById(R.id.today_hours_txtview);
        arrow_img = (ImageView) findViewById(R.id.arrow_img);
        total_hours_layout = (LinearLayout) findViewById(R.id.total_hours_layout);
        features_textview = (RelativeLayout) findViewById(R.id.features_textview);
        hours_complete_layout = (LinearLayout) findViewById(R.id.hours_complete_layout);
        arrow_layout = (LinearLayout) findViewById(R.id.arrow_layout);

        // A null, empty or single-space user_id sends the user to the splash screen and finishes
        // without making any request.
        if ((user_id == null) || (user_id.equals("")) || (user_id.equals(" "))) {
            startActivity(new Intent(mContext, SplashScreenActivity.class));
            finish();
        } else {
            BusinessDetail();
        }
        // The showcase runs only while the stored flag is false. The flag is set to true right
        // after scheduling, so the showcase is never offered again, even if the activity finishes
        // before it appears.
        if (DetailAnnotations == false) {
            DetaildAnnotation();
            prefManager.setBoolean("DetailAnnotations", true);
        }

        // Back starts Dashboard explicitly and finishes, which is the same behaviour as
        // onBackPressed.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });

        // Checks connectivity at tap time. Before leaving, it stores the value featuredetail under
        // the featuredashboard key and passes business_id to the features screen.
        edit_features_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(mContext);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent == true) {
                    Intent intent = new Intent(mContext, FeaturesActivity.class);
                    intent.putExtra("business_id", business_id);
                    prefManager.setString("featuredashboard", "featuredetail");
                    startActivity(intent);
                    finish();
                } else {
                    customToast.show(getString(R.string.nointernet));
                }
            }
        });
        // istotalhours starts false, so the first tap takes the else branch: it shows today's row,
        // hides the full week list, sets the down arrow and flips the flag to true. The second tap
        // shows the week list with the up arrow. Taps keep alternating from there.
        arrow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (istotalhours == true) {
                    today_layout.setVisibility(View.GONE);
                    total_hours_layout.setVisibility(View.VISIBLE);
                    arrow_img.setImageDrawable(getResources().getDrawable(R.drawable.uparrow));
                    istotalhours = false;
                } else {
                    today_layout.setVisibility(View.VISIBLE);
                    total_hours_layout.setVisibility(View.GONE);
                    arrow_img.setImageDrawable(getResources().getDrawable(R.drawable.downarrow));
                    istotalhours = true;
                }
            }
        });

        // Sends share_url as plain text through a chooser. Before the response arrives, share_url
        // is still null, so the extra text is null.
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, share_url);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Jinzgo Biz"));

            }
        });

        // Unlike the features and bubbles handlers, this one opens the edit screen without
        // checking connectivity.
        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditBusinessActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }
        });

        // The plan check comes first. A BE SEEN plan always gets the free-user alert, whatever its
        // status. Only an approved business on another plan reaches the deals list, and any other
        // status, such as pending, gets the admin-pending alert.
        deals_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("BE SEEN".equals(plan)) {
                    singleTonMethods.alert(getString(R.string.freeuserdeals), true);

                } else if (businessstatus.equals("approved")) {
                    Intent intent = new Intent(mContext, DealsListActivity.class);
                    intent.putExtra("business_id", business_id);
                    startActivity(intent);
                    finish();

                } else {
                    singleTonMethods.alert(getString(R.string.adminpending), true);
                }

            }
        });
        // The progress bar itself is the tap target for the bubbles screen. It stores the value
        // dashboarddetail under the bubblesdashboard key, passes business_id and finishes.
        bubbles_progress_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(mContext);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent == true) {
                    Intent intent = new Intent(mContext, BusinessBubblesViewActivity.class);
                    intent.putExtra("business_id", business_id);
                    prefManager.setString("bubblesdashboard", "dashboarddetail");
                    startActivity(intent);
                    finish();
                } else {
                    customToast.show(getString(R.string.nointernet));
                }
            }
        });
    }

    /**
     * Builds two showcase views, the edit button and then the deals button, and queues them so
     * they appear one after the other in that order.
     */
    private void DetaildAnnotation() {

        final FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView.Builder(DashBoardDetailActivity.this)
                .title("Tap to edit your business")
                .focusOn(edit_layout)
                .build();
        final FancyShowCaseView fancyShowCaseView2 = new FancyShowCaseView.Builder(DashBoardDetailActivity.this)
                .title("Tap to add deals")
                .focusOn(deals_layout)
                .build();

        // The Runnable is posted on edit_layout and runs 500 ms later on the UI thread. The
        // isFinishing check skips the showcase when the activity was finished in the meantime, for
        // instance after the redirect to the splash screen.
        edit_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DashBoardDetailActivity.this.isFinishing()) {
                    new FancyShowCaseQueue()
                            .add(fancyShowCaseView1)
                            .add(fancyShowCaseView2)
                            .show();
                }
            }
        }, 500);

    }

    /**
     * The request is asynchronous, so this method returns at once. The progress dialog shown here
     * is dismissed by whichever callback runs. Hours rows and feature rows are appended to their
     * containers without clearing them, so the method expects to fill the screen once per
     * successful load. Retry buttons call it again only from paths that added no rows.
     */
    private void BusinessDetail() {

        try {
            customProgressDialog.show();
            // Sends user_id and business_id in the request body. The try only covers building and
            // enqueuing the call; exceptions thrown later inside the callback are not caught by
            // it.
            APIClient.getClient().create(Apiinterface.class).detailrequest(new DashboardDetailRequestPojo(user_id, business_id))
                    .enqueue(new Callback<DashboardDetailResponsePojo>() {
                        @Override
                        public void onResponse(Call<DashboardDetailResponsePojo> call, Response<DashboardDetailResponsePojo> response) {

                            // HTTP 200 is handled in full here. Code 0 and every other code go to
                            // the branches further down.
                            if (response.code() == 200) {
                                DashboardDetailResponsePojo dashboardDetailResponsePojo = response.body();
                                // result is null when the body is null, so the null body case
                                // falls through to the servererror branch below.
                                String result = dashboardDetailResponsePojo != null ? dashboardDetailResponsePojo.getStatus() : null;

                                if (dashboardDetailResponsePojo != null) {
                                    editdatabean = dashboardDetailResponsePojo.getData();
                                    // equalsIgnoreCase accepts any casing, so SUCCESS or Success
                                    // also pass.
                                    if (result != null && result.equalsIgnoreCase("success")) {
                                        if (dashboardDetailResponsePojo.getData() != null) {

                                            String jings = dashboardDetailResponsePojo.getData().getJings();
                                            String jingers = dashboardDetailResponsePojo.getData().getJingers();
                                            businessname = dashboardDetailResponsePojo.getData().getName();
                                            String category_name = dashboardDetailResponsePojo.getData().getCategory_name();
                                            String address_line1 = dashboardDetailResponsePojo.getData().getAddress_line1();
                                            String address_line2 = dashboardDetailResponsePojo.getData().getAddress_line2();
                                            String city = dashboardDetailResponsePojo.getData().getCity();
                                            String state = dashboardDetailResponsePojo.getData().getState();
                                            String zipcode = dashboardDetailResponsePojo.getData().getZipcode();
                                            String country = dashboardDetailResponsePojo.getData().getCountry();
                                            String description = dashboardDetailResponsePojo.getData().getDescription();
                                            String phone_number = dashboardDetailResponsePojo.getData().getPhone_number();
                                            website = dashboardDetailResponsePojo.getData().getWebsite();
                                            email = dashboardDetailResponsePojo.getData().getEmail();
                                            businessstatus = dashboardDetailResponsePojo.getData().getStatus();
                                            String renewed_on = dashboardDetailResponsePojo.getData().getRenewed_on();
                                            String expired_on = dashboardDetailResponsePojo.getData().getExpired_on();
                                            plan = dashboardDetailResponsePojo.getData().getPlan();
                                            maplatitude = dashboardDetailResponsePojo.getData().getLatitude();
                                            maplongitude = dashboardDetailResponsePojo.getData().getLongitude();
                                            double percentage = dashboardDetailResponsePojo.getData().getPercentage();
                                            profile_image = dashboardDetailResponsePojo.getData().getProfile_image();
                                            share_url = dashboardDetailResponsePojo.getData().getShare_url();
                                            String hours_status = dashboardDetailResponsePojo.getData().getHours_status();
                                            String hours = dashboardDetailResponsePojo.getData().getHours();

                                            // The sizes of the hours list and the features list,
                                            // together with hours_status, decide which of the
                                            // sections below are shown.
                                            int totalhoursarray = dashboardDetailResponsePojo.getData().getHoursList().size();
                                            int featurearray = dashboardDetailResponsePojo.getData().getNew_features().size();

                                            // Joins name, a single address line and phone into
                                            // three text lines. address_line2 and country are not
                                            // included here, unlike complete_address below.
                                            share_info = businessname + "\nAddress: " + address_line1 + ", " + city
                                                    + ", " + state + ", " + zipcode + "\nPhone: " + phone_number;

                                            // An address_line2 that is missing, empty or the
                                            // literal text "null" is left out. Example: "1 Main St,
                                            // Springfield, IL, USA, 62701". Note that country
                                            // comes before zipcode here.
                                            if ((address_line2 == null) || (address_line2.equals("")) || (address_line2.equals("null"))) {
                                                complete_address = address_line1 + ", " + city + ", " + state + ", " + country + ", " + zipcode;
                                            } else {
                                                complete_address = address_line1 + ", " + address_line2 + ", " + city + ", " + state + ", " + country + ", " + zipcode;
                                            }

                                            /* display hours*/

                                            if ((featurearray > 0) || ("Open".equals(hours_status)) || (totalhoursarray > 0)) {
                                                // The features card is shown when there are
                                                // features, today is Open, or a week list exists. In
                                                // the else branch only the hours block is hidden;
                                                // features_layout keeps the visibility it has in the
                                                // layout file.
                                                features_layout.setVisibility(View.VISIBLE);
                                                // Example: hours_status Closed with an empty hours
                                                // list and two features makes the card visible but
                                                // hides the hours block. The features grid is then
                                                // the only part shown.
                                                if (("Open".equals(hours_status)) || (totalhoursarray > 0)) {
                                                    hours_complete_layout.setVisibility(View.VISIBLE);

                                                    // Any status other than null, the text null or Open
                                                    // shows the closed-today string. For example, Closed
                                                    // or an empty string both count as closed.
                                                    if ((hours_status != null) && (!hours_status.equals("null"))) {
                                                        today_layout.setVisibility(View.VISIBLE);
                                                        if (hours_status.equals("Open")) {
                                                            today_status_txtview.setText(R.string.opentoday);
                                                        } else {
                                                            today_status_txtview.setText(R.string.closedtoday);
                                                        }
                                                    } else {
                                                        today_layout.setVisibility(View.GONE);
                                                    }
                                                    // The hours text is hidden when it is null, empty or
                                                    // the literal text null. Any other value is shown as
                                                    // sent.
                                                    if ((hours != null) && (!hours.equals(""))) {
                                                        if (hours.equals("null")) {
                                                            today_hours_txtview.setVisibility(View.GONE);
                                                        } else {
                                                            today_hours_txtview.setVisibility(View.VISIBLE);
                                                            today_hours_txtview.setText(hours);
                                                        }
                                                    } else {
                                                        today_hours_txtview.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    hours_complete_layout.setVisibility(View.GONE);
                                                }

                                            } else {
                                                hours_complete_layout.setVisibility(View.GONE);
                                            }
                                            // The arrow and the week list exist only when the
                                            // hours list has entries. Otherwise both are hidden,
                                            // so the toggle has nothing to reveal.
                                            if (totalhoursarray > 0) {
                                                arrow_img.setVisibility(View.VISIBLE);

                                                // Each entry becomes one horizontal row: a day
                                                // column of fixed width and an hours column of
                                                // wrapped width. These rows stack inside
                                                // total_hours_layout.
                                                for (int i = 0; i < totalhoursarray; i++) {
                                                    String weekname = dashboardDetailResponsePojo.getData().getHoursList().get(i).getWeek_name();
                                                    String times = dashboardDetailResponsePojo.getData().getHoursList().get(i).getTimes();
                                                    LinearLayout horizontallayout;
                                                    LinearLayout verticalLayoutdayname;
                                                    LinearLayout verticalLayouthours;
                                                    TextView dayname_textview;
                                                    TextView hours_textview;

                                                    horizontallayout = new LinearLayout(mContext);
                                                    LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    horizontallayout.setLayoutParams(viewparam);
                                                    horizontallayout.setOrientation(LinearLayout.HORIZONTAL);

                                                    // 200 is raw pixels, not dp. The fixed width makes
                                                    // the hours column start at the same x position on
                                                    // every row.
                                                    LinearLayout.LayoutParams viewparamsdays = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    LinearLayout.LayoutParams viewparamshours = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    viewparamsdays.setMargins(5, 0, 10, 0);
                                                    viewparamshours.setMargins(0, 0, 10, 0);

                                                    verticalLayoutdayname = new LinearLayout(mContext);
                                                    verticalLayoutdayname.setLayoutParams(viewparamsdays);
                                                    verticalLayoutdayname.setOrientation(LinearLayout.VERTICAL);

                                                    verticalLayouthours = new LinearLayout(mContext);
                                                    verticalLayouthours.setLayoutParams(viewparamshours);
                                                    verticalLayouthours.setOrientation(LinearLayout.VERTICAL);

                                                    dayname_textview = new TextView(mContext);
                                                    dayname_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    dayname_textview.setTextColor(getResources().getColor(R.color.app_blue));
                                                    dayname_textview.setTextSize(13);

                                                    hours_textview = new TextView(mContext);
                                                    hours_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    hours_textview.setTextSize(13);

                                                    dayname_textview.setText(weekname);
                                                    hours_textview.setText(times);
                                                    hours_textview.setTextColor(getResources().getColor(R.color.black));

                                                    verticalLayoutdayname.addView(dayname_textview);
                                                    verticalLayouthours.addView(hours_textview);

                                                    horizontallayout.addView(verticalLayoutdayname);
                                                    horizontallayout.addView(verticalLayouthours);

                                                    total_hours_layout.addView(horizontallayout);

                                                }

                                            } else {
                                                arrow_img.setVisibility(View.GONE);
                                                total_hours_layout.setVisibility(View.GONE);
                                            }

                                            /*Display Features*/
                                            if (featurearray > 0) {

                                                // Each pass of the loop below adds one row holding
                                                // two question and answer pairs side by side.
                                                feature_main_layout.setVisibility(View.VISIBLE);
                                                // two features per row
                                                for (int i = 0; i < featurearray; i++) {
                                                    // The second pair is reset to empty on every pass so
                                                    // that an odd count leaves the right column blank.
                                                    // For three features: the first pass reads items 0
                                                    // and 1; the second pass starts at i=2, reads item
                                                    // 2, finds i=3 is not below 3 and leaves the right
                                                    // column empty.
                                                    String questiontext1 = "", questiontext2 = "";
                                                    String optionstext1 = "", optionstext2 = "";
                                                    questiontext1 = dashboardDetailResponsePojo.getData().getNew_features().get(i).getQuestion();
                                                    optionstext1 = dashboardDetailResponsePojo.getData().getNew_features().get(i).getAnswers();

                                                    // This increment, together with the for loop's own
                                                    // i++, moves i forward by two on each pass.
                                                    i++;
                                                    if (i < featurearray) {
                                                        questiontext2 = dashboardDetailResponsePojo.getData().getNew_features().get(i).getQuestion();
                                                        optionstext2 = dashboardDetailResponsePojo.getData().getNew_features().get(i).getAnswers();
                                                    }

                                                    LinearLayout horizontallayout;
                                                    LinearLayout verticalLayoutquestions;
                                                    LinearLayout verticalLayoutoptions;
                                                    TextView question_textview;
                                                    TextView options_textview;
                                                    TextView question_textview2;
                                                    TextView options_textview2;
                                                    // Widths are in pixels from the display size. For a
                                                    // width of 1080: tabscreenwidth is 1080-40=1040 and
                                                    // each column is 1040/2-15=505, before the margins
                                                    // set below.
                                                    Display display = DashBoardDetailActivity.this.getWindowManager().getDefaultDisplay();
                                                    Point size = new Point();
                                                    display.getSize(size);
                                                    int displaywidth = size.x;
                                                    int tabscreenwidth = displaywidth - 40;
                                                    int splitwidth = (tabscreenwidth / 2) - 15;

                                                    horizontallayout = new LinearLayout(mContext);
                                                    LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(tabscreenwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    horizontallayout.setLayoutParams(viewparam);
                                                    horizontallayout.setOrientation(LinearLayout.HORIZONTAL);

                                                    LinearLayout.LayoutParams viewparamsquestion = new LinearLayout.LayoutParams(splitwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    LinearLayout.LayoutParams viewparamsoptions = new LinearLayout.LayoutParams(splitwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    // The left column gets 10 px on both sides and the
                                                    // right column 10 px only on its right. Both get 5
                                                    // px above and 15 px below, which spaces the rows
                                                    // apart.
                                                    viewparamsquestion.setMargins(10, 5, 10, 15);
                                                    viewparamsoptions.setMargins(0, 5, 10, 15);

                                                    verticalLayoutquestions = new LinearLayout(mContext);
                                                    verticalLayoutquestions.setLayoutParams(viewparamsquestion);
                                                    verticalLayoutquestions.setOrientation(LinearLayout.VERTICAL);

                                                    verticalLayoutoptions = new LinearLayout(mContext);
                                                    verticalLayoutoptions.setLayoutParams(viewparamsoptions);
                                                    verticalLayoutoptions.setOrientation(LinearLayout.VERTICAL);

                                                    question_textview = new TextView(mContext);
                                                    question_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    question_textview.setTextColor(getResources().getColor(R.color.black));
                                                    question_textview.setTextSize(13);

                                                    options_textview = new TextView(mContext);
                                                    options_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    options_textview.setTextColor(getResources().getColor(R.color.app_blue));
                                                    options_textview.setTextSize(14);

                                                    question_textview2 = new TextView(mContext);
                                                    question_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    question_textview2.setTextColor(getResources().getColor(R.color.black));
                                                    question_textview2.setTextSize(13);

                                                    options_textview2 = new TextView(mContext);
                                                    options_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    options_textview2.setTextColor(getResources().getColor(R.color.app_blue));
                                                    options_textview2.setTextSize(14);

                                                    question_textview.setText(questiontext1);
                                                    options_textview.setText(optionstext1);
                                                    question_textview2.setText(questiontext2);
                                                    options_textview2.setText(optionstext2);

                                                    verticalLayoutquestions.addView(question_textview);
                                                    verticalLayoutquestions.addView(options_textview);

                                                    verticalLayoutoptions.addView(question_textview2);
                                                    verticalLayoutoptions.addView(options_textview2);

                                                    horizontallayout.addView(verticalLayoutquestions);
                                                    horizontallayout.addView(verticalLayoutoptions);

                                                    feature_main_layout.addView(horizontallayout);

                                                }

                                            } else {
                                                feature_main_layout.setVisibility(View.GONE);
                                            }

                                            // When the images list has entries, the pager and dots
                                            // replace the single image. When it is empty,
                                            // profile_image is shown instead.
                                            if (dashboardDetailResponsePojo.getData().getImages().size() > 0) {
                                                myPager.setVisibility(View.VISIBLE);
                                                dot_indicator.setVisibility(View.VISIBLE);
                                                business_image.setVisibility(View.GONE);
                                                Display display = DashBoardDetailActivity.this.getWindowManager().getDefaultDisplay();
                                                Point size = new Point();
                                                display.getSize(size);
                                                int width = size.x;
                                                // Both the pager and the single image are sized to
                                                // the full display width and half that height. For
                                                // example, 1080 wide gives 540 high.
                                                int height = width / 2;

                                                myPager.getLayoutParams().width = width;
                                                myPager.getLayoutParams().height = height;

                                                // Turns the list into a String array through its
                                                // text form. For example, the text [a.jpg, b.jpg]
                                                // becomes a.jpg,b.jpg and then splits into two
                                                // entries. Spaces are removed inside entries too,
                                                // and a comma inside an entry splits it.
                                                String business_images = dashboardDetailResponsePojo.getData().getImages().toString();
                                                business_images = business_images.replace("[", "");
                                                business_images = business_images.replace("]", "");
                                                business_images = business_images.replace("\"", "");
                                                business_images = business_images.replace("\\", "");
                                                business_images = business_images.replaceAll(" ", "");
                                                business_imgs = business_images.split(",");

                                                // setReference needs business_imgs, which is set
                                                // just above, because it builds the adapter from
                                                // that array.
                                                setReference();
                                            } else {
                                                // Any exception while sizing the view or starting
                                                // the Glide load is swallowed, which leaves the
                                                // image view as it was.
                                                try {

                                                    myPager.setVisibility(View.GONE);
                                                    dot_indicator.setVisibility(View.GONE);
                                                    business_image.setVisibility(View.VISIBLE);

                                                    Display display = DashBoardDetailActivity.this.getWindowManager().getDefaultDisplay();
                                                    Point size = new Point();
                                                    display.getSize(size);
                                                    int width = size.x;
                                                    int height = width / 2;

                                                    business_image.getLayoutParams().width = width;
                                                    business_image.getLayoutParams().height = height;
                                                    // Glide is given the application context, so this
                                                    // load follows the application's lifecycle rather
                                                    // than this activity's. The placeholder shows until
                                                    // the image arrives.
                                                    Glide.with(getApplicationContext()).load(profile_image)
                                                            .placeholder(R.drawable.businessdashboard_placeholder)
                                                            .into(business_image);
                                                } catch (Exception e) {

                                                }

                                            }

                                            // The same drawable object is filtered twice. The blue
                                            // MULTIPLY filter is replaced by the SRC_IN colour
                                            // chosen below, because setColorFilter replaces the
                                            // previous filter.
                                            Drawable progressDrawable = bubbles_progress_bar.getProgressDrawable();
                                            // set the color
                                            progressDrawable.setColorFilter(Color.BLUE, android.graphics.PorterDuff.Mode.MULTIPLY);
                                            bubbles_progress_bar.setProgressDrawable(progressDrawable);

                                            // The cast truncates toward zero. 49.9 becomes 49,
                                            // which is red; 75.8 becomes 75, which is yellow,
                                            // because 75 is inclusive; 76 is green.
                                            int totaloops = (int) percentage;

                                            if (totaloops < 50) {
                                                bubbles_progress_bar.setProgress(totaloops);
                                                progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
                                            } else if (totaloops >= 50 && totaloops <= 75) {
                                                bubbles_progress_bar.setProgress(totaloops);
                                                progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.yellow), android.graphics.PorterDuff.Mode.SRC_IN);
                                            } else {
                                                bubbles_progress_bar.setProgress(totaloops);
                                                progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
                                            }
                                            // Shows the truncated whole-number percentage, for
                                            // example 74 for a value of 74.9.
                                            bubbles_status_text.setText("Your Business Bubbles " + totaloops + "% completed");

                                            // A missing, empty or null-text count is shown as 0
                                            // rather than hiding the row.
                                            if ((jings != null) && (!jings.equals("") && !jings.equals("null"))) {
                                                jings_count_text.setText(jings);
                                            } else {
                                                jings_count_text.setText("0");
                                            }
                                            if ((jingers != null) && (!jingers.equals("") && !jingers.equals("null"))) {
                                                jinzgers_count_text.setText(jingers);
                                            } else {
                                                jinzgers_count_text.setText("0");
                                            }


                                            // An empty name or category leaves the text that the
                                            // layout already holds, rather than hiding the view.
                                            if (businessname != null && (!businessname.equals(""))) {
                                                business_name.setText(businessname);
                                            }
                                            if (category_name != null && (!category_name.equals(""))) {
                                                business_category.setText(category_name);
                                            }
                                            // complete_address always contains at least the ", "
                                            // separators, so this check always passes and the
                                            // address row is never hidden. Two leading spaces are
                                            // added before it.
                                            if (complete_address != null && (!complete_address.equals(""))) {
                                                address_text.setText("  " + complete_address);
                                            }
                                            // Phone, website, email, description and status each
                                            // hide their whole row when empty. The name and
                                            // category above only skip setting text.
                                            if (phone_number != null && (!phone_number.equals(""))) {
                                                phno_text.setText(phone_number);
                                            } else {
                                                phone_layout.setVisibility(View.GONE);

                                            }
                                            if (website != null && (!website.equals(""))) {
                                                website_text.setText(website);
                                            } else {
                                                website_layout.setVisibility(View.GONE);
                                            }
                                            if (email != null && (!email.equals(""))) {
                                                email_text.setText(email);
                                            } else {
                                                email_layout.setVisibility(View.GONE);
                                            }

                                            if (description != null && (!description.equals(""))) {
                                                description_text.setText(description);
                                            } else {
                                                description_layout.setVisibility(View.GONE);
                                            }
                                            // The status is shown as the server sends it, for
                                            // example approved. setInputType applies the cap-words
                                            // input type flags to this TextView.
                                            if (businessstatus != null && (!businessstatus.equals(""))) {
                                                status_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                                status_text.setText(businessstatus);
                                            } else {
                                                status_layout.setVisibility(View.GONE);
                                            }

                                            // expired_on is shown when it is non-empty, is not the
                                            // text null, and renewed_on is not 0000-00-00.
                                            // Otherwise a usable renewed_on is shown. If neither
                                            // holds, for example an empty expired_on with
                                            // renewed_on 0000-00-00, the whole row is hidden.
                                            if (expired_on != null && (!expired_on.equals("")) && (!expired_on.equals("null")) && (!"0000-00-00".equals(renewed_on))) {
                                                renewedon_text.setText(expired_on);

                                            } else if (renewed_on != null && (!renewed_on.equals("")) && (!renewed_on.equals("0000-00-00"))) {
                                                renewedon_text.setText(renewed_on);
                                            } else {
                                                renewed_layout.setVisibility(View.GONE);
                                            }
                                            if (plan != null && (!plan.equals(""))) {
                                                plan_text.setText(plan);

                                            } else {
                                                plan_layout.setVisibility(View.GONE);
                                            }

                                        } else {
                                            // Status was success but data was null. The user sees
                                            // the check-server message and can retry.
                                            customProgressDialog.dismiss();
                                            checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                            if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                                connectionDialog.dismiss();
                                            }
                                            // Dismissing first when the dialog is already showing
                                            // avoids stacking it. The retry listener is replaced
                                            // on every error, so a tap only re-runs the latest
                                            // BusinessDetail call.
                                            connectionDialog.show();
                                            retryButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    connectionDialog.dismiss();
                                                    BusinessDetail();
                                                }
                                            });
                                        }
                                    } else {
                                        // Body present but status not success, for example an
                                        // error status from the server. The user gets the same
                                        // check-server message and retry.
                                        customProgressDialog.dismiss();
                                        checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                        if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                            connectionDialog.dismiss();
                                        }
                                        connectionDialog.show();
                                        retryButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                connectionDialog.dismiss();
                                                BusinessDetail();
                                            }
                                        });
                                    }

                                } else {
                                    // A 200 with no body gets the generic server-error message
                                    // instead.
                                    customProgressDialog.dismiss();
                                    checkNetworkMsgTextView.setText(R.string.servererror);
                                    if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                        connectionDialog.dismiss();
                                    }
                                    connectionDialog.show();
                                    retryButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            connectionDialog.dismiss();
                                            BusinessDetail();
                                        }
                                    });
                                }
                            } else if (response.code() == 0) {
                                // Code 0 is treated as a network problem, so the message asks the
                                // user to check the connection rather than the server.
                                customProgressDialog.dismiss();
                                checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                                if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        BusinessDetail();
                                    }
                                });
                            } else {
                                // Any other HTTP code, such as 404 or 500, shows the server-error
                                // message. The progress dialog is closed by the dismiss after this
                                // block.
                                checkNetworkMsgTextView.setText(R.string.servererror);
                                if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        BusinessDetail();
                                    }
                                });
                            }
                            // Runs after every branch above, including the success path, which has
                            // no dismiss of its own.
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<DashboardDetailResponsePojo> call, Throwable t) {
                            // A transport failure, such as a timeout or unreachable host, lands
                            // here. It shows the check-server message and retry.
                            customProgressDialog.dismiss();
                            checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                            if ((connectionDialog != null) && (connectionDialog.isShowing())) {
                                connectionDialog.dismiss();
                            }
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    BusinessDetail();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the pager adapter from business_imgs, starts at page 0, registers this activity for
     * page changes and then builds one dot per page.
     */
    public void setReference() {
        mAdapter = new ViewPagerAdapter(this, business_imgs);
        myPager.setAdapter(mAdapter);
        myPager.setCurrentItem(0);
        myPager.setOnPageChangeListener(this);
        setUiPageViewController();
    }

    /**
     * Called from setReference. removeAllViews and a new list mean repeated calls replace the dots
     * instead of adding to them. Marking dot 0 as selected relies on the adapter reporting at
     * least one page.
     */
    private void setUiPageViewController() {
        dot_indicator.removeAllViews();
        dotsCount = 0;
        dotsCount = mAdapter.getCount();
        dots = new ArrayList<>();
        dots.clear();

        for (int i = 0; i < dotsCount; i++) {
            dots.add(new ImageView(this));
            dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // 7 px on each side gives 14 px between neighbouring dots.
            params.setMargins(7, 0, 7, 0);

            dot_indicator.addView(dots.get(i), params);
        }

        dots.get(0).setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Required by OnPageChangeListener; scrolling offsets need no handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to the unselected drawable and then marks the new position. An exception,
     * such as a position with no dot, is swallowed and leaves the dots as they are.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            for (int i = 0; i < dotsCount; i++) {
                dots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            dots.get(position).setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        } catch (Exception e) {

        }
    }

    /**
     * Required by OnPageChangeListener; scroll state changes need no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns null and prints the stack trace when the string is not a valid URL, for example an
     * empty or relative path.
     */
    private URL ConvertToUrl(String url) {
        try {
            URL url2 = new URL(url);
            return url2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads profile_image off the UI thread, saves it as a PNG on external storage and stores
     * its file Uri in bmUri. When the download or save fails, onPostExecute tells the user.
     */
    public class Shareimage extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on a background thread. A malformed profile_image makes ConvertToUrl return null,
         * so openStream throws and the inner catch only logs it, leaving bmUri unchanged.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                if (profile_image != null && !profile_image.equals("")) {
                    Bitmap mIcon_val;
                    try {
                        InputStream in = ConvertToUrl(profile_image).openStream();
                        mIcon_val = BitmapFactory.decodeStream(in);
                        in.close();
                        // The directory and the file are siblings. For an external storage root R,
                        // mkdirs creates R/Jinzgo Biz, but the image is written to R/Jinzgo
                        // Biz.png.
                        String fullPath = Environment.getExternalStorageDirectory().toString();
                        File dir = new File(fullPath + "/Jinzgo Biz");
                        dir.mkdirs();
                        File myFile = new File(fullPath + "/Jinzgo Biz" + ".png");
                        /* to delete previous image we are deleting the file and
                         * creating the another image in same name*/
                        if (myFile.exists()) {
                            // The new File points to the same path. Each run overwrites the single
                            // shared file instead of adding another one.
                            myFile.delete();
                            myFile = new File(fullPath + "/Jinzgo Biz" + ".png");
                        }
                        OutputStream fOut = null;
                        fOut = new FileOutputStream(myFile);
                        // PNG is lossless, so the quality value of 100 is ignored by compress for
                        // this format.
                        mIcon_val.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        // A file Uri to the saved PNG. It is set only after the stream has been
                        // flushed and closed.
                        bmUri = Uri.fromFile(myFile);
                    } catch (Exception e) {
                        // On failure bmUri is not cleared, so a value from an earlier successful
                        // run stays in place.
                        Log.d("Jinzgo Biz", e.toString());

                    }
                }
            } catch (Exception e1) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);

        }

        /**
         * Runs on the UI thread once doInBackground returns, so it can show the toast directly.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null bmUri means no file was written. The user is told, and the task is not
            // started again, as a failed download or write would only fail again.
            if (bmUri == null || bmUri.equals("") || bmUri.equals("null")) {
                customToast.show(getString(R.string.somethingwrong));
            }
        }
    }

    /**
     * Calls the default back behaviour from AppCompatActivity, bypassing the override below.
     */
    private void onBack() {
        super.onBackPressed();
    }

    /**
     * The system back key always opens Dashboard and finishes this screen, the same as the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, Dashboard.class));
        finish();
    }
}
