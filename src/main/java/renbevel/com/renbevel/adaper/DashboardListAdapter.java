/*
 * Binds BusinessListItem entries to dashboard rows through a ViewHolder, rebinding every row
 * whether it was inflated or recycled. Missing values fall back to "0" or a hidden line, and the
 * progress bar is coloured by its percentage. On the first bind a one-time hint over the progress
 * bar may be shown. Three listeners route taps: the row opens a screen chosen by status, the
 * progress bar opens the bubbles screen when online, and the share icon sends the share URL.
 * Fields such as business_status, payment_id, progressshown and bmUri belong to the adapter and
 * are shared by all rows. The Shareimage task and the file helpers turn an image URL or bitmap
 * into a file Uri for sharing.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.activities.BusinessBubblesViewActivity;
import renbevel.com.renbevel.activities.DashBoardDetailActivity;
import renbevel.com.renbevel.activities.FeaturesActivity;
import renbevel.com.renbevel.activities.PaymentActivity;
import renbevel.com.renbevel.activities.SubscriptionActivity;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.annotations.FocusShape;
import renbevel.com.renbevel.tools.BusinessListItem;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.ToastActivity;

public class DashboardListAdapter extends BaseAdapter {
    /**
     * Static, so it is reassigned by each new adapter and shared by all instances.
     */
    private static LayoutInflater inflater = null;
    int index = 0;
    String payment_id = "";
    /**
     * progressshown starts empty and is set to "yes" on the first getView call, so the hint check
     * runs at most once per adapter instance.
     */
    String business_status, progressshown = "";
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    ArrayList<String> share_info, share_url;
    String profileimage;
    ToastActivity toastActivity;
    private List<BusinessListItem> businessListItems;
    Context mContext;
    Activity activity;
    Bitmap image;
    Uri bmUri;
    PrefManager prefManager;
    Boolean isprogressannotation;
    CustomToast customToast;
    String share_data;
    String share_image;


    /**
     * The activity is used to build the hint and to finish the screen after navigating. The
     * context inflates rows, reads resources and starts activities. isprogressannotation is read
     * once here, so a change made later in getView does not affect this instance.
     */
    public DashboardListAdapter(Activity activity, Context context, ArrayList<BusinessListItem> businessListItems) {
        this.businessListItems = businessListItems;
        this.mContext = context;
        this.activity = activity;
        toastActivity = new ToastActivity(mContext);
        prefManager = new PrefManager(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isprogressannotation = prefManager.getBoolean("isprogressannotation");
        customToast=new CustomToast(mContext);

    }

    @Override
    public int getCount() {
        return businessListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return businessListItems.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        View vi = view;
        if (view == null) {
            vi = inflater.inflate(R.layout.dasboard_list_item, null);
            holder = new ViewHolder();
            holder.business_name_text = (TextView) vi.findViewById(R.id.business_name_text);
            holder.category_name_text = (TextView) vi.findViewById(R.id.category_name_text);
            holder.address_text = (TextView) vi.findViewById(R.id.address_text);
            holder.status_text = (TextView) vi.findViewById(R.id.status_text);
            holder.renual_date_text = (TextView) vi.findViewById(R.id.renual_date_text);
            holder.subscriptiontype_text = (TextView) vi.findViewById(R.id.subscriptiontype_text);
            holder.deals_count_text = (TextView) vi.findViewById(R.id.deals_count_text);
            holder.jingers_count_text = (TextView) vi.findViewById(R.id.jingers_count_text);
            holder.jings_count_text = (TextView) vi.findViewById(R.id.jings_count_text);
            holder.bubbles_text = (TextView) vi.findViewById(R.id.bubbles_text);
            holder.bubbles_progress_bar = (ProgressBar) vi.findViewById(R.id.bubbles_progress_bar);
            holder.profile_image = (ImageView) vi.findViewById(R.id.profile_image);
            holder.share_icon = (ImageView) vi.findViewById(R.id.share_icon);
            holder.reneuldate_layout = (LinearLayout) vi.findViewById(R.id.reneuldate_layout);
            holder.subscription_type_layout = (LinearLayout) vi.findViewById(R.id.subscription_type_layout);
            holder.list_background = (LinearLayout) vi.findViewById(R.id.list_background);
            holder.deals_layout = (LinearLayout) vi.findViewById(R.id.deals_layout);
            vi.setTag(holder);
            // Both lists are recreated only when a fresh row is inflated. Every bind then appends
            // one entry, so their order follows getView calls, not positions.
            share_info = new ArrayList<>();
            share_url = new ArrayList<>();

        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Unlike a bind-once adapter, everything below runs for recycled views too. Each setter
        // therefore sets both outcomes, so no value is left over from another position.
        BusinessListItem item = businessListItems.get(position);
        final String businessid = item.getBusiness_id();
        String businessname = item.getName();
        String status = item.getStatus();
        profileimage = item.getProfile_image();
        String address = item.getAddress();
        String category_name = item.getCategory_name();
        double progress = item.getPercentage();
        String deals = item.getDeals();
        String renuel_date = item.getRenewed_on();
        String exprired_date = item.getExpired_on();
        String plan = item.getPlan();
        String jings = item.getJings();
        String jingers = item.getJinzers();
        String phn_number = item.getPhnnumber();
        share_url.add(item.getShare_url());
        share_info.add(businessname + "\nAddress: " + address + "\n" + "Phone: " + phn_number);

        // The same drawable object gets the colour filter below, so the bar shows the colour
        // chosen for this row.
        Drawable progressDrawable =
                holder.bubbles_progress_bar.getProgressDrawable();

        holder.bubbles_progress_bar.setProgressDrawable(progressDrawable);

        // Rows alternate colours by index: even positions are white and odd positions use
        // light_background.
        if (position % 2 == 0) {
            holder.list_background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.list_background.setBackgroundColor(mContext.getResources().getColor(R.color.light_background));
        }
        holder.business_name_text.setText(businessname);
        holder.address_text.setText(address);
        holder.status_text.setText(status);
        holder.jings_count_text.setText(jings);
        holder.jingers_count_text.setText(jingers);
        holder.category_name_text.setText(category_name);
        // A count that is null, empty or the text "null" shows as "0". This replaces the raw
        // values set just above.
        if (deals != null && !deals.equals("") && !deals.equals("null")) {
            holder.deals_count_text.setText(deals);
        } else {
            holder.deals_count_text.setText("0");
        }
        if (jings != null && !jings.equals("") && !jings.equals("null")) {
            holder.jings_count_text.setText(jings);
        } else {
            holder.jings_count_text.setText("0");
        }
        if (jingers != null && !jingers.equals("") && !jingers.equals("null")) {
            holder.jingers_count_text.setText(jingers);
        } else {
            holder.jingers_count_text.setText("0");
        }
        // The date line is made visible first, because a recycled row may have hidden it. The
        // expiry date wins over the renewal date, and "0000-00-00" counts as missing. For example,
        // an expiry of "0000-00-00" with a renewal of "2020-01-05" shows the renewal date, and if
        // both are missing the line is hidden.
        holder.reneuldate_layout.setVisibility(View.VISIBLE);
        if (exprired_date != null && !exprired_date.equals("") && !exprired_date.equals("null") && !exprired_date.equals("0000-00-00")) {
            holder.renual_date_text.setText(exprired_date);
        } else if (renuel_date != null && !renuel_date.equals("") && !renuel_date.equals("null") && !renuel_date.equals("0000-00-00")) {
            holder.renual_date_text.setText(renuel_date);
        } else {
            holder.reneuldate_layout.setVisibility(View.GONE);
        }
        // Reset to visible for the same reason, then hidden when the plan is null, empty or
        // "null".
        holder.subscription_type_layout.setVisibility(View.VISIBLE);
        if (plan != null && !plan.equals("") && !plan.equals("null")) {
            holder.subscriptiontype_text.setText(plan);
        } else {
            holder.subscription_type_layout.setVisibility(View.GONE);
        }
        // profileimage is a field, so it holds the URL of the most recently bound row, not this
        // row's after later binds.
        if (profileimage != null && !profileimage.equals("") && !profileimage.equals("null")) {
            Picasso.with(mContext).load(profileimage).placeholder(R.drawable.dashboard_placeholder).into(holder.profile_image);
        } else {
            Picasso.with(mContext).load(R.drawable.dashboard_placeholder).into(holder.profile_image);
        }
        // The cast truncates the percentage, so 49.9 becomes 49 and is red. Values 50 to 75 are
        // yellow and 76 or more are green, so 75.9 becomes 75 and stays yellow.
        int percent = (int) progress;
        holder.bubbles_progress_bar.setProgress(percent);
        if (percent < 50) {
            progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.SRC_IN);
        } else if (percent >= 50 && percent <= 75) {
            progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.yellow), PorterDuff.Mode.SRC_IN);
        } else {
            progressDrawable.setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
        }
        holder.bubbles_text.setText("Your Business Bubbles " + percent + "%" + " completed");
        // The hint appears only on the first bind of this adapter and only if the preference was
        // false. The flag is saved right away, before the delayed show runs, so later adapters
        // skip it even if this one never reaches the screen.
        if (progressshown.equals("")) {
            progressshown = "yes";
            if (!isprogressannotation) {
                final FancyShowCaseView annotationView = new FancyShowCaseView.Builder(activity)
                        .title("Tap on the progress bar to edit your Business Bubbles ")
                        .focusOn(holder.bubbles_progress_bar)
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .roundRectRadius(500)
                        .build();
                // Posted to run 500 ms after getView returns, on the progress bar's queue.
                holder.bubbles_progress_bar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new FancyShowCaseQueue()
                                .add(annotationView)
                                .show();
                    }
                }, 500);
                prefManager.setBoolean("isprogressannotation", true);
            }
        }
        // The status is read from the list at tap time, not captured at bind time. "Business
        // Bubbles Pending", "Subscription Pending", "Payment Pending" and "Business Features
        // Pending" each open their own screen, and any other status opens the detail screen. Every
        // branch passes the business id and finishes the current activity.
        holder.list_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                business_status = businessListItems.get(position).getStatus();
                payment_id = businessListItems.get(position).getSubscriptionid();
                if (business_status.equals("Business Bubbles Pending")) {
                    Intent in = new Intent(mContext, BusinessBubblesViewActivity.class);
                    in.putExtra("business_id", businessid);
                    mContext.startActivity(in);
                    activity.finish();
                } else if (business_status.equals("Subscription Pending")) {
                    Intent in = new Intent(mContext, SubscriptionActivity.class);
                    in.putExtra("business_id", businessid);
                    mContext.startActivity(in);
                    activity.finish();
                } else if (business_status.equals("Payment Pending")) {
                    Intent in = new Intent(mContext, PaymentActivity.class);
                    in.putExtra("business_id", businessid);
                    // Only the payment route also saves the item's subscription id, under the key
                    // "payment_id".
                    prefManager.setString("payment_id", payment_id);
                    mContext.startActivity(in);
                    activity.finish();
                } else if (business_status.equals("Business Features Pending")) {
                    Intent in = new Intent(mContext, FeaturesActivity.class);
                    in.putExtra("business_id", businessid);
                    mContext.startActivity(in);
                    activity.finish();
                } else {
                    Intent in = new Intent(mContext, DashBoardDetailActivity.class);
                    in.putExtra("business_id", businessid);
                    mContext.startActivity(in);
                    activity.finish();
                }

            }
        });
        // Connectivity is checked at tap time, and offline taps only show the no-internet toast.
        // Both online branches open the bubbles screen. Only statuses other than the two pending
        // ones also set "bubblesdashboard" to "dashboard".
        holder.bubbles_progress_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(mContext);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    business_status = businessListItems.get(position).getStatus();
                    if (business_status.equals("Business Bubbles Pending") || business_status.equals("Business Features Pending")) {
                        Intent in = new Intent(mContext, BusinessBubblesViewActivity.class);
                        in.putExtra("business_id", businessid);
                        mContext.startActivity(in);
                        activity.finish();
                    } else {
                        Intent in = new Intent(mContext, BusinessBubblesViewActivity.class);
                        in.putExtra("business_id", businessid);
                        prefManager.setString("bubblesdashboard", "dashboard");
                        mContext.startActivity(in);
                        activity.finish();
                    }
                } else {
                    customToast.show(mContext.getString(R.string.nointernet));
                }

            }
        });

        // Shares the item's share URL as plain text through a chooser. The URL is read from the
        // list when tapped.
        holder.share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, businessListItems.get(position).getShare_url());
                sharingIntent.setType("text/plain");

                mContext.startActivity(Intent.createChooser(sharingIntent, "Jinzgo Biz"));

            }
        });

        return vi;

    }

    /**
     * notifyDataSetChanged makes the list call getView again for the rows on screen.
     */
    public void updateView(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    /**
     * Writes the bitmap as a PNG into the public Downloads folder. The current millisecond time is
     * in the name, so each call makes a new file. mkdirs creates the folder if it is absent.
     * Returns a file Uri, or null if the write throws an IOException. The quality argument does
     * not affect PNG output.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public class ViewHolder {
        private TextView business_name_text;
        private TextView category_name_text;
        private TextView address_text;
        private TextView status_text;
        private TextView renual_date_text;
        private TextView subscriptiontype_text;
        private TextView deals_count_text;
        private TextView jingers_count_text;
        private TextView jings_count_text;
        private TextView bubbles_text;
        private ProgressBar bubbles_progress_bar;
        private ImageView profile_image;
        private ImageView share_icon;
        private LinearLayout reneuldate_layout;
        private LinearLayout subscription_type_layout;
        private LinearLayout list_background;
        private LinearLayout deals_layout;

    }

    /**
     * Downloads the image at share_image in the background, saves it as a PNG at a fixed path at
     * the external storage root, and sets bmUri. onPostExecute then shares the image with
     * share_data as text. Both fields must be set before execute is called. The fixed name means
     * each run replaces the previous file.
     */
    public class Shareimage extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (share_image != null && !share_image.equals("")) {
                    try {

                        // ConvertToUrl returns null for a malformed URL, so openStream then
                        // throws. That exception, like a failed download or decode, is caught by
                        // the inner catch and logged.
                        InputStream in = ConvertToUrl(share_image).openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Jinzgo Biz");
                        myDir.mkdirs();
                        // Any existing file is deleted first, so the stream below writes a fresh
                        // file.
                        File file = new File(root + "/Jinzgo Biz.png");
                        if (file.exists())
                            file.delete();
                        file = new File(root + "/Jinzgo Biz.png");
                        OutputStream outStream = null;
                        outStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        // Set only after the bitmap has been compressed, flushed and closed
                        // without error.
                        bmUri = Uri.fromFile(file);
                    } catch (Exception e) {
                        Log.d("Jinzgo Biz", e.toString());
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When no file URI was produced, the user is told and the task is not started again,
            // as a failed download or save would only fail again.
            if (bmUri != null && !bmUri.equals("") && !bmUri.equals("null")) {
                // The intent sends both the text and the image stream, so the chooser offers apps
                // that accept images.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_data);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bmUri);
                sharingIntent.setType("image/*");
                mContext.startActivity(Intent.createChooser(sharingIntent, "Jinzgo Biz"));
            } else {
                customToast.show(mContext.getString(R.string.somethingwrong));
            }
        }
    }

    /**
     * Wraps the string in a URL and returns null, with a printed stack trace, when the string is
     * not a valid URL.
     */
    private URL ConvertToUrl(String ImagePath) {
        try {
            URL url = new URL(ImagePath);
            return url;
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return null;
    }

}
