/*
 * Shows one list row per MembershipItem. Each row gets tick or cross feature icons chosen by the
 * item id, price and description text chosen by the item name, and a detail section that can
 * expand. The index field holds the single expanded position. toggleDetail changes it and calls
 * notifyDataSetChanged so getView binds the rows again. The subscribe button either sends an
 * add-membership request through Retrofit (id "1") or stores payment_id and opens PaymentActivity.
 * Both routes then finish the host activity. user_id is read from PrefManager once, in the
 * constructor, and used by every request this adapter makes.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.activities.BusinessOwnerProfileBubbles;
import renbevel.com.renbevel.activities.PaymentActivity;
import renbevel.com.renbevel.models.items.MembershipItem;
import renbevel.com.renbevel.models.request.AddMembershipRequestPojo;
import renbevel.com.renbevel.models.response.AddMembershipResponsePojo;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipAdapter extends BaseAdapter
{
    private ArrayList<MembershipItem> membershipItems;
    Context mContext;
    /**
     * Position of the row whose detail section is shown. -1 means none is open, and at most one
     * row is open at a time.
     */
    int index = -1;
    PrefManager prefManager;
    SingleTonMethods singleTonMethods;
    CustomProgressDialog customProgressDialog;
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with an
     * inflater from its own context.
     */
    private static LayoutInflater inflater = null;
    String user_id,business_id;
    /**
     * The screen that hosts the list. It is finished after either subscribe route starts the next
     * screen, so back does not return to it.
     */
    Activity activity;

    //Constructor to initialize values
    public MembershipAdapter(Activity activity,Context context, ArrayList<MembershipItem> membershipItems, int index,String business_id) {

        // The caller's list is kept by reference, not copied. Edits to it appear once
        // notifyDataSetChanged is called.
        this.membershipItems = membershipItems;
        this.mContext = context;
        this.index = index;
        prefManager=new PrefManager(mContext);
        singleTonMethods = new SingleTonMethods(mContext);
        customProgressDialog=new CustomProgressDialog(mContext);
        // user_id is captured here, so a later change to the stored value is not seen by this
        // adapter's requests.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         user_id=prefManager.getString("user_id");
        this.business_id=business_id;
        this.activity=activity;
    }

    @Override
    public int getCount()
    {
        return membershipItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return membershipItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when updateAdapter swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // Views are looked up only when a row is first inflated and cached in a ViewHolder stored
        // as the tag. Recycled rows read the holder back instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscription_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.membership_name=(TextView)convertView.findViewById(R.id.membership_name);
            viewHolder.membership_price=(TextView) convertView.findViewById(R.id.membership_price);
            viewHolder.radius_count=(TextView)convertView.findViewById(R.id.radius_count);
            viewHolder.notification_count=(TextView)convertView.findViewById(R.id.notification_count);
            viewHolder.featurebusiness_txt=(TextView)convertView.findViewById(R.id.featurebusiness_txt);
            viewHolder.list_detail_layout=(LinearLayout)convertView.findViewById(R.id.list_detail_layout);
            viewHolder.listitem_layout=(LinearLayout)convertView.findViewById(R.id.listitem_layout);
            viewHolder.susbscribe_btn=(Button)convertView.findViewById(R.id.susbscribe_btn);
            viewHolder.custom_notification_img=(ImageView)convertView.findViewById(R.id.custom_notification_img);
            viewHolder.user_statistics_img=(ImageView)convertView.findViewById(R.id.user_statistics_img);
            viewHolder.multiple_stores_img=(ImageView)convertView.findViewById(R.id.multiple_stores_img);
            viewHolder.roi_img=(ImageView)convertView.findViewById(R.id.roi_img);
            viewHolder.priority_img=(ImageView)convertView.findViewById(R.id.priority_img);
            viewHolder.push_noti_img=(ImageView)convertView.findViewById(R.id.push_noti_img);
            viewHolder.push_radius_img=(ImageView)convertView.findViewById(R.id.push_radius_img);
            convertView.setTag(viewHolder);
        } else {
            // view holder is already created. so get it from convertview
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MembershipItem membershipItem=membershipItems.get(position);
        String name   = membershipItem.getName();
        String price = membershipItem.getPrice();
        final String currency = membershipItem.getCurrency();
        final String id= membershipItem.getId();
        String noti = membershipItem.getPush_notifications();
        String radius = membershipItem.getPush_radius();

        // Each branch sets all five feature icons and the visibility of the push icons and counts,
        // because a recycled row still carries the previous row's settings. For example, id "2"
        // gives crosses on the first three icons, ticks on roi and priority, and shows both
        // counts.
        if(id.equals("3"))
        {
            viewHolder.custom_notification_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.user_statistics_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.multiple_stores_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.roi_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.priority_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.radius_count.setVisibility(View.VISIBLE);
            viewHolder.notification_count.setVisibility(View.VISIBLE);
            viewHolder.push_radius_img.setVisibility(View.GONE);
            viewHolder.push_noti_img.setVisibility(View.GONE);
            viewHolder.radius_count.setVisibility(View.VISIBLE);
            viewHolder.notification_count.setVisibility(View.VISIBLE);
        }
        else if(id.equals("2"))
        {

            viewHolder.push_radius_img.setVisibility(View.GONE);
            viewHolder.push_noti_img.setVisibility(View.GONE);
            viewHolder.custom_notification_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.user_statistics_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.multiple_stores_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.roi_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.priority_img.setImageResource(R.drawable.subscription_tick);
            viewHolder.radius_count.setVisibility(View.VISIBLE);
            viewHolder.notification_count.setVisibility(View.VISIBLE);
        }
        else if(id.equals("1"))
        {

            viewHolder.push_radius_img.setVisibility(View.VISIBLE);
            viewHolder.push_noti_img.setVisibility(View.VISIBLE);
            viewHolder.push_radius_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.push_noti_img.setImageResource(R.drawable.subscription_cross);

            viewHolder.roi_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.priority_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.custom_notification_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.user_statistics_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.multiple_stores_img.setImageResource(R.drawable.subscription_cross);
            viewHolder.radius_count.setVisibility(View.GONE);
            viewHolder.notification_count.setVisibility(View.GONE);
        }

        // Values that are null, empty or the literal text "null" are skipped, and that view keeps
        // its current text.
        if(name!=null && !name.equals("") && !name.equals("null"))
        {
            viewHolder.membership_name.setText(name);
        }
        // Price text is written only when both price and currency are present, and the name picks
        // the wording. "BE SEEN" ignores the price and shows fixed text. With currency "$" and
        // price "9", "BE ENGAGED" shows "$9 / Monthly". Any other name writes neither view.
        if(price!=null && !price.equals("") && !price.equals("null") && currency!=null  && !currency.equals("") && !currency.equals("null"))
        {
            if(name.equals("BE SEEN"))
            {
                viewHolder.membership_price.setText("Free / Forever");
                viewHolder.featurebusiness_txt.setText("Link to website, phone number, and address");
            }
            else if(name.equals("BE ENGAGED"))
            {
                viewHolder.membership_price.setText(currency+price+" / Monthly");
                viewHolder.featurebusiness_txt.setText("Link to website, phone number, address, menu, 1 photo, see match to business, match to other Jinzers, and # of Jings");
            }
            else if(name.equals("FULLY ENGAGED"))
            {
                viewHolder.membership_price.setText(currency+price+" / Monthly");
                viewHolder.featurebusiness_txt.setText("App exclusive deal, customized banner design (template), owners personal description, 360 degree view or photo album");
            }

        }

        if(noti!=null && !noti.equals("") && !noti.equals("null"))
        {
            viewHolder.notification_count.setText(noti);
        }

        if(radius!=null && !radius.equals("") && !radius.equals("null"))
        {
            viewHolder.radius_count.setText(radius);
        }

        // Set click listener for list item
        viewHolder.listitem_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail(position);
            }
        });

        // Toggle visibility
        if (index == position)
        {
            viewHolder.list_detail_layout.setVisibility(View.VISIBLE);
        }
        else  {
            viewHolder.list_detail_layout.setVisibility(View.GONE);
        }

      // id is captured per bind. Id "1" subscribes straight away with no payment step. Any other
      // id stores it as payment_id, sets firstbusiness to "yes" and passes business_id to
      // PaymentActivity, which reads them from there.
      viewHolder.susbscribe_btn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(id.equals("1"))
              {
                  AddMembership(id);
              }
              else
              {
                  Intent intent = new Intent(mContext, PaymentActivity.class);
                  prefManager.setString("payment_id", id);
                  intent.putExtra("business_id", business_id);
                  prefManager.setString("firstbusiness","yes");
                  mContext.startActivity(intent);
                  activity.finish();
              }
          }
      });
        return convertView;
    }

    /**
     * Tapping the open row closes it, and tapping another row moves the expansion there. With
     * index 2, tapping 2 gives -1, and tapping 4 gives 4. notifyDataSetChanged rebinds the visible
     * rows so the detail sections match the new index.
     */
    public void toggleDetail(int position) {
        //Open details for selected list item
        if(index == position) {
            // If list item is already open, close it
            index = -1;
        }
        else {
            index = position;
        }
        notifyDataSetChanged();
    }

   /**
    * index is left as it was, so the same position stays expanded after the list is replaced.
    */
   public void updateAdapter(ArrayList<MembershipItem> business_items_list) {
        membershipItems=business_items_list;
        notifyDataSetChanged();
    }




    /**
     * Shows the progress dialog, then sends user_id, business_id and the plan id as an
     * AddMembershipRequestPojo. enqueue runs the call in the background, and Retrofit on Android
     * delivers the callbacks on the main thread, so the UI calls inside them can run directly.
     */
    private void AddMembership(String id) {
        try {
            customProgressDialog.show();
            Apiinterface apiInterface = APIClient.getClient().create(Apiinterface.class);
            Call<AddMembershipResponsePojo> call = apiInterface.addmembership(new AddMembershipRequestPojo(user_id,business_id, id));
            call.enqueue(new Callback<AddMembershipResponsePojo>() {
                @Override
                public void onResponse(Call<AddMembershipResponsePojo> call, Response<AddMembershipResponsePojo> response) {
                    // Only HTTP 200 with a parsed body is examined further. A "success" status
                    // opens BusinessOwnerProfileBubbles and finishes the host screen.
                    if (response.code() == 200) {
                        AddMembershipResponsePojo addMembershipResponsePojo = response.body();
                        if (addMembershipResponsePojo != null) {
                            String status = addMembershipResponsePojo.getStatus();
                            String reason = addMembershipResponsePojo.getReason();
                            String membership_id = addMembershipResponsePojo.getMembership_id();

                            if (status != null && status.equalsIgnoreCase("success")) {
                                Intent i= new Intent(mContext, BusinessOwnerProfileBubbles.class);
                                mContext.startActivity(i);
                                activity.finish();
                            }
                            else {
                                // A failed status whose reason contains any of these words is
                                // treated as an existing membership. The server's membership_id is
                                // stored as payment_id, and the flow goes on to the profile. Any
                                // other reason, or none, only dismisses the dialog.
                                if(reason!=null && ((reason.contains("Already"))
                                        || (reason.contains("Added"))
                                        || (reason.contains("membership"))
                                        || (reason.contains("your"))))
                                {
                                    prefManager.setString("payment_id", membership_id);
                                    Intent i= new Intent(mContext, BusinessOwnerProfileBubbles.class);
                                    mContext.startActivity(i);
                                    activity.finish();
                                }
                            }
                        } else {
                            // HTTP 200 with no body that could be parsed is reported as a server
                            // error.
                            singleTonMethods.alert(mContext.getString(R.string.servererror), true);
                        }

                    }
                    else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        singleTonMethods.alert(mContext.getString(R.string.nointernet), true);
                    }
                    else {
                        customProgressDialog.dismiss();
                        singleTonMethods.alert(mContext.getString(R.string.servererror), true);
                    }
                    // Runs after every branch above, so the dialog is closed on every response
                    // even where a branch already dismissed it.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<AddMembershipResponsePojo> call, Throwable t) {
                    // Called for network errors or a response that could not be converted. It is
                    // not called for non-200 codes, which arrive in onResponse.
                    customProgressDialog.dismiss();
                    singleTonMethods.alert(mContext.getString(R.string.somethingwrong), true);
                }
            });
        } catch (Exception e) {

        }
    }

    // ViewHolder class to store the views for each List view item
    public class ViewHolder
    {
        /**
         * One holder per inflated row, filled once in getView and reused whenever that row view is
         * recycled.
         */
        private TextView membership_name,membership_price,radius_count,notification_count;
        private LinearLayout list_detail_layout,listitem_layout;
        private Button susbscribe_btn;
        private TextView featurebusiness_txt;
        private ImageView custom_notification_img,user_statistics_img, multiple_stores_img,roi_img,
                priority_img,push_noti_img,push_radius_img;

    }
}
