/*
 * Shows one business's deals in a list loaded from a server, and lets the user add, edit, delete
 * or activate a deal. onCreate reads the business id from the launching intent and the user id
 * from preferences, builds one retry dialog, then calls GetDeals. DeleteDeal and DealActive call
 * GetDeals again on success, so the list is always rebuilt from the server's copy. The inner
 * adapter draws each DealListItem, and its row handlers either open the edit screen or show
 * confirm dialogs that lead into DeleteDeal and DealActive. The outer methods and the adapter
 * share the activity fields: the list, the dialogs, the retry button and the toast.
 */
package renbevel.com.renbevel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.items.DealListItem;
import renbevel.com.renbevel.models.request.DealActiveRequestPojo;
import renbevel.com.renbevel.models.request.DeleteDealRequestPojo;
import renbevel.com.renbevel.models.request.GetDealsRequestPojo;
import renbevel.com.renbevel.models.response.DealActiveResponsePojo;
import renbevel.com.renbevel.models.response.DeleteDealResponsePojo;
import renbevel.com.renbevel.models.response.GetDealsResponsePojo;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DealsListActivity extends AppCompatActivity {
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    PrefManager prefManager;
    /**
     * Set when the activity object is constructed, so it is this activity. It serves as the
     * Context for the dialogs, intents, toast and preferences.
     */
    Context mContext = this;
    TextView nodeals_text,checkNetworkMsgTextView;
    ImageView jinzgo_logo,adddeal_img,back_icon;
    ListView deals_listview;
    /**
     * business_id comes from the intent extras and user_id from preferences. getView overwrites
     * the deal* fields for each row it draws, so they hold the values of the most recently drawn
     * row, not of any selected deal.
     */
    String business_id,deal_id,dealtype,dealname,dealdescription,dealcode,dealstartdate,dealenddate,deallimit,dealstatus,dealexpired,user_id;
    DealsListAdapter dealsListAdapter;
    /**
     * connectionDialog is created once and reused by every network-failure path. delete_dialog and
     * active_dialog are replaced with a new Dialog on each tap.
     */
    Dialog logout_dialog,delete_dialog,active_dialog,connectionDialog;
    Button retryButton,cancelButton;
    /**
     * This same list instance is handed to each DealsListAdapter. Clearing or refilling it here is
     * therefore what the adapter sees once it is notified.
     */
    ArrayList<DealListItem> dealListItems = new ArrayList<>();
    /**
     * Read from preferences in onCreate. False means the add-deal showcase hint has not yet been
     * shown.
     */
    Boolean DealAnnotations;
    /**
     * Sets up views and helpers, then the shared retry dialog, then starts loading the deals and
     * wires the navigation icons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.deals_list);
        deals_listview = (ListView) findViewById(R.id.deals_listview);
        prefManager = new PrefManager(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        customToast = new CustomToast(mContext);
        adddeal_img = (ImageView) findViewById(R.id.adddeal_img);
        jinzgo_logo = (ImageView) findViewById(R.id.jinzgo_logo);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        nodeals_text = (TextView) findViewById(R.id.nodeals_text);
        DealAnnotations = prefManager.getBoolean("DealAnnotations");
        user_id = prefManager.getString("user_id");
        // Passing 0 for both animations turns off the transition animation when this screen opens.
        this.overridePendingTransition(0, 0);
        connectionDialog = new Dialog(mContext);
        // The retry dialog is neither cancelable nor closed by an outside touch, so only its two
        // buttons can dismiss it.
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        // The button with id startOverButton is relabelled as Cancel and only closes the dialog.
        // The retry button's listener is set later by whichever request failed.
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView)connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        cancelButton.setText(R.string.cancelString);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });
        // If the activity was started without extras, the exception is swallowed and business_id
        // stays null. It is then passed as-is to the requests and to the next screens.
        try{
            business_id = getIntent().getExtras().getString("business_id");
        }catch (Exception e){

        }
        // The load starts before the showcase check. The hint is posted with a delay, so it
        // appears over the list while the request is still running.
        GetDeals();
        // The flag is set to true right after scheduling the hint, so the hint is shown only while
        // the stored preference is false.
        if(!DealAnnotations){
            DealAnnotation();
            prefManager.setBoolean("DealAnnotations",true);
        }
        // Does the same as onBackPressed: opens the dashboard detail screen for this business and
        // finishes this one.
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id",business_id);
                startActivity(intent);
                finish();
            }
        });
        // Opens the add-deal screen for the same business. This activity finishes, so returning
        // means a fresh instance reloads the list.
        adddeal_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddDealActivity.class);
                intent.putExtra("business_id",business_id);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds a showcase that highlights the add-deal icon and shows it 500 ms later, posted on
     * that icon's view. The isFinishing check stops it from appearing if the activity started
     * finishing within that delay, for example after an immediate tap on add or back.
     */
    private void DealAnnotation() {
        final FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView.Builder(this)
                .title("Tap to add a deal")
                .focusOn(adddeal_img)
                .build();
        adddeal_img.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    new FancyShowCaseQueue()
                            .add(fancyShowCaseView1)
                            .show();
                }
            }
        }, 500);
    }

    private void GetDeals() {
        // The list is emptied before the request, so each successful load rebuilds it from the
        // server data. Refreshing after a delete or activation replaces the rows rather than
        // appending to them. An adapter already showing the list is told at once.
        dealListItems.clear();
        if (dealsListAdapter != null) dealsListAdapter.notifyDataSetChanged();
        try {
            // The progress dialog is dismissed in every error branch, once more at the end of
            // onResponse for the success paths, and in onFailure.
            customProgressDialog.show();
            APIClient.getClient().create(Apiinterface.class).get_deals(new GetDealsRequestPojo(user_id,business_id)).enqueue(new Callback<GetDealsResponsePojo>() {
                @Override
                public void onResponse(Call<GetDealsResponsePojo> call, Response<GetDealsResponsePojo> response) {
                    // Branches on the HTTP code. 200 parses the body, 0 shows the check-network
                    // message, and any other code shows the server-error message. Every error
                    // branch shows the shared retry dialog.
                    if (response.code() == 200) {
                        GetDealsResponsePojo getDealsResponsePojo = response.body();
                        if (getDealsResponsePojo != null) {
                            String status = getDealsResponsePojo.getStatus();
                            // Only a status equal to "success", ignoring case, is read as data.
                            // For example, "SUCCESS" passes, while "failed" or a missing status
                            // goes to the retry dialog.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                int count = getDealsResponsePojo.getData().size();
                                if (count > 0) {
                                    // Each server record becomes one DealListItem appended in
                                    // server order. The list and empty-text visibility is set on
                                    // every pass, which has the same effect as setting it once.
                                    for (int i = 0; i < count; i++) {
                                        nodeals_text.setVisibility(View.GONE);
                                        deals_listview.setVisibility(View.VISIBLE);
                                        String deal_id = getDealsResponsePojo.getData().get(i).getDeal_id();
                                        String type = getDealsResponsePojo.getData().get(i).getType();
                                        String deal_name = getDealsResponsePojo.getData().get(i).getDeal_name();
                                        String deal_desciption = getDealsResponsePojo.getData().get(i).getDeal_desciption();
                                        String code = getDealsResponsePojo.getData().get(i).getCode();
                                        String start_date = getDealsResponsePojo.getData().get(i).getStart_date();
                                        String end_date = getDealsResponsePojo.getData().get(i).getEnd_date();
                                        String deal_limit = getDealsResponsePojo.getData().get(i).getDeal_limit();
                                        String deal_status = getDealsResponsePojo.getData().get(i).getStatus();
                                        String expired = getDealsResponsePojo.getData().get(i).getExpired();

                                        DealListItem items = new DealListItem(deal_id, type, deal_name, deal_desciption, code, start_date, end_date, deal_limit,deal_status,expired);
                                        dealListItems.add(items);

                                    }
                                    // A new adapter is created and bound after each successful
                                    // load. It wraps the same dealListItems list that GetDeals
                                    // cleared at its start.
                                    dealsListAdapter = new DealsListAdapter(mContext, dealListItems);
                                    deals_listview.setAdapter(dealsListAdapter);
                                } else {
                                    // An empty data list shows the "no deals" text and hides the
                                    // list view instead.
                                    nodeals_text.setVisibility(View.VISIBLE);
                                    deals_listview.setVisibility(View.GONE);
                                }
                            } else {
                                customProgressDialog.dismiss();
                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                // A dialog already on screen is dismissed before being shown again
                                // with the new message, so one instance is visible. The retry
                                // listener is reassigned every time, so retry always runs GetDeals
                                // again.
                                if (connectionDialog != null && connectionDialog.isShowing()) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        GetDeals();
                                    }
                                });
                            }

                        } else {
                            customProgressDialog.dismiss();
                            checkNetworkMsgTextView.setText(R.string.servererror);
                            if (connectionDialog != null && connectionDialog.isShowing()) {
                                connectionDialog.dismiss();
                            }
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    GetDeals();
                                }
                            });
                        }
                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetDeals();
                            }
                        });
                    } else {
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.servererror);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetDeals();
                            }
                        });
                    }
                    // Covers the success paths, which do not dismiss the progress dialog
                    // themselves. In the error branches it runs a second time after their own
                    // dismiss.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetDealsResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        connectionDialog.dismiss();
                    }
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            GetDeals();
                        }
                    });
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends a delete for one deal id, without a progress dialog. Only the status "delete_success",
     * ignoring case, counts as success, and it triggers a full reload through GetDeals. A 200
     * response with no body does nothing.
     */
    private void DeleteDeal(String dealid) {
        try {
            APIClient.getClient().create(Apiinterface.class).deletedeal(new DeleteDealRequestPojo(dealid)).enqueue(new Callback<DeleteDealResponsePojo>() {
                @Override
                public void onResponse(Call<DeleteDealResponsePojo> call, Response<DeleteDealResponsePojo> response) {
                    if (response.code() == 200) {
                        DeleteDealResponsePojo deleteDealResponsePojo = response.body();
                        if (deleteDealResponsePojo != null) {
                            String status = deleteDealResponsePojo.getStatus();
                            if (status != null && status.equalsIgnoreCase("delete_success")) {
                                GetDeals();
                            } else {
                                customToast.show(getString(R.string.servererror));
                            }
                        }
                    } else if (response.code() == 0) {
                        // For code 0, a toast is shown instead of the retry dialog that GetDeals
                        // uses.
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customToast.show(getString(R.string.servererror));
                    }
                }
                @Override

                public void onFailure(Call<DeleteDealResponsePojo> call, Throwable t) {
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * The parameters shadow the activity fields of the same names. The adapter passes in the
     * activity's business_id and the tapped row's deal id.
     */
    private void DealActive(String business_id,String deal_id) {
        try {
            APIClient.getClient().create(Apiinterface.class).dealactive(new DealActiveRequestPojo(business_id,deal_id)).enqueue(new Callback<DealActiveResponsePojo>() {
                @Override
                public void onResponse(Call<DealActiveResponsePojo> call, Response<DealActiveResponsePojo> response) {
                    if (response.code() == 200) {
                        DealActiveResponsePojo dealActiveResponsePojo = response.body();
                        if (dealActiveResponsePojo != null) {
                            String status = dealActiveResponsePojo.getStatus();
                            // On success the whole list is reloaded, so the row's color and status
                            // come from the server rather than being changed locally.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                GetDeals();
                            } else {
                                customToast.show(getString(R.string.servererror));
                            }
                        }
                    } else if (response.code() == 0) {
                        // For code 0, the shared retry dialog is shown. Its retry button reloads
                        // the list through GetDeals; it does not resend the activation.
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            connectionDialog.dismiss();
                        }
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetDeals();
                            }
                        });
                    } else {
                        customToast.show(getString(R.string.servererror));
                    }
                }
                @Override
                public void onFailure(Call<DealActiveResponsePojo> call, Throwable t) {
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds DealListItem rows to the deals_list_item layout and attaches per-row edit, delete and
     * activate handlers. Those handlers call back into the activity's methods and fields.
     */
    public class DealsListAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        private List<DealListItem> dealListItems;
        Context mContext;
        /**
         * Starts at -1. updateItem stores a position here before asking for a redraw.
         */
        int index = -1;
        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        ViewHolder holder;

        /**
         * Besides storing the list and inflater, this replaces the activity's customToast and
         * prefManager with new instances built from the given context.
         */
        public DealsListAdapter(Context context, ArrayList<DealListItem> dealListItems) {
            this.dealListItems = dealListItems;
            mContext = context;
            customToast = new CustomToast(mContext);
            prefManager = new PrefManager(mContext);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count reads the shared list directly. After GetDeals clears it and notifies the
            // adapter, the list shows zero rows until the reload finishes.
            return dealListItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dealListItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across reloads.
            return position;

        }

        public void updateItem(int position) {
            index = position;
            DealsListAdapter.this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each call but is thrown away when a recycled view exists,
            // because the holder stored in its tag is used instead.
            holder = new ViewHolder();
            if (convertView == null) {
                // Each newly inflated row caches its child views in a ViewHolder stored as the
                // view's tag, so recycled rows skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.deals_list_item, null);
                holder.active_layout = (RelativeLayout) convertView.findViewById(R.id.active_layout);
                holder.deal_name_text = (TextView) convertView.findViewById(R.id.deal_name_text);
                holder.deal_description_text = (TextView) convertView.findViewById(R.id.deal_description_text);
                holder.couponcode_text = (TextView) convertView.findViewById(R.id.couponcode_text);
                holder.start_date_text = (TextView) convertView.findViewById(R.id.start_date_text);
                holder.end_date_text = (TextView) convertView.findViewById(R.id.end_date_text);
                holder.edit_layout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
                holder.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
                holder.enddate_layout = (LinearLayout) convertView.findViewById(R.id.enddate_layout);
                holder.type_layout = (LinearLayout)convertView.findViewById(R.id.type_layout);
                holder.start_image=(ImageView)convertView.findViewById(R.id.start_image);
                holder.active_layout = (RelativeLayout)convertView.findViewById(R.id.active_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Held as a final local so that this row's click listeners refer to this item. All
            // listeners are set again on every bind, so a recycled row never keeps the previous
            // item's handlers.
            final DealListItem items = dealListItems.get(position);

            deal_id = items.getDeal_id();
            dealtype = items.getType();
            dealname = items.getDeal_name();
            dealdescription = items.getDeal_desciption();
            dealcode = items.getCode();
            dealstartdate = items.getStart_date();
            dealenddate = items.getEnd_date();
            deallimit = items.getDeal_limit();
            dealstatus = items.getStatus();
            dealexpired = items.getExpired();

            // A recycled row is first reset to its inflated state: no texts, the type and end-date
            // rows shown. A value that is null, empty or the literal string "null" is then skipped.
            holder.deal_name_text.setText("");
            holder.deal_description_text.setText("");
            holder.couponcode_text.setText("");
            holder.start_date_text.setText("");
            holder.end_date_text.setText("");
            holder.type_layout.setVisibility(View.VISIBLE);
            holder.enddate_layout.setVisibility(View.VISIBLE);
            if (dealname != null) {
                if (!dealname.isEmpty() && !dealname.equals("null")) {
                    holder.deal_name_text.setText(dealname);
                }
            }
            if (dealdescription != null) {
                if (!dealdescription.isEmpty() && !dealdescription.equals("null")) {
                    holder.deal_description_text.setText(dealdescription);
                }
            }
            if (dealcode != null) {
                if (!dealcode.isEmpty() && !dealcode.equals("null")) {
                    holder.couponcode_text.setText(dealcode);
                }
            }
            // The type decides what the middle section shows. "date" shows start and end dates.
            // "limit" shows the claim count and hides the end-date row when there is no end date.
            // Any other type hides the whole section. For example, type "limit" with limit "50"
            // and end date "null" shows "No of Claims: 50" and no end-date row.
            if (dealtype.equals("date")) {
                holder.start_image.setImageResource(R.drawable.deal_start_date);
                if (dealstartdate != null) {
                    if (!dealstartdate.isEmpty() && !dealstartdate.equals("null")) {
                        holder.start_date_text.setText("Start date:\n"+dealstartdate);
                    }
                }
                if (dealenddate != null) {
                    if (!dealenddate.isEmpty() && !dealenddate.equals("null")) {
                        holder.end_date_text.setText("End date:\n"+dealenddate);
                    }
                }
            } else if (dealtype.equals("limit")) {
                holder.start_image.setImageResource(R.drawable.deal_claims);
                if (deallimit != null) {
                    if (!deallimit.isEmpty() && !deallimit.equals("null")) {
                        holder.start_date_text.setText("No of Claims: "+deallimit);
                    }
                }
                if (dealenddate != null && !dealenddate.isEmpty() && !dealenddate.equals("null")) {
                    holder.end_date_text.setText("End date:\n"+dealenddate);
                }else{
                    holder.enddate_layout.setVisibility(View.GONE);
                }
            }else{
                holder.type_layout.setVisibility(View.GONE);
            }
            // Only a status exactly equal to "Active" (case-sensitive) gets the green background.
            // Any other value, including a missing one, gets the dropdown color.
            if (dealstatus != null && !dealstatus.equals("") && !dealstatus.equals("null")) {
                if(dealstatus.equals("Active")){
                    holder.active_layout.setBackgroundColor(getResources().getColor(R.color.active_green));
                }else{
                    holder.active_layout.setBackgroundColor(getResources().getColor(R.color.dropdown_color));
                }
            }
            else {
                holder.active_layout.setBackgroundColor(getResources().getColor(R.color.dropdown_color));
            }
            // Passes the row's stored fields to the edit screen as extras and finishes this
            // activity. Edits are therefore seen through a fresh load when the user comes back.
            holder.edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditDealActivity.class);
                    intent.putExtra("deal_id", items.getDeal_id());
                    intent.putExtra("business_id", business_id);
                    intent.putExtra("type", items.getType());
                    intent.putExtra("deal_name", items.getDeal_name());
                    intent.putExtra("deal_description", items.getDeal_desciption());
                    intent.putExtra("deal_code", items.getCode());
                    intent.putExtra("start_date", items.getStart_date());
                    intent.putExtra("end_date", items.getEnd_date());
                    intent.putExtra("deal_limit", items.getDeal_limit());
                    startActivity(intent);
                    finish();
                }
            });
            // Opens a confirm dialog built from the logout dialog layout with delete wording. Yes
            // closes it and calls DeleteDeal with this row's deal id. No only closes it.
            holder.delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        delete_dialog = new Dialog(mContext);
                        delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        delete_dialog.setCancelable(true);
                        delete_dialog.setCanceledOnTouchOutside(false);
                        delete_dialog.setContentView(R.layout.logout_dialog);
                        Button nobutton = (Button) delete_dialog.findViewById(R.id.nobutton);
                        Button yesbutton = (Button) delete_dialog.findViewById(R.id.yesbutton);
                        final TextView confirm_text = (TextView)delete_dialog.findViewById(R.id.confirm_text);
                        confirm_text.setText("Are you sure want to delete the deal?");
                        nobutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete_dialog.dismiss();
                            }
                        });
                        yesbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete_dialog.dismiss();
                                DeleteDeal(items.getDeal_id());
                            }
                        });
                        delete_dialog.show();
                    } catch (Exception ignored) {
                    }
                }
            });
            holder.active_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Three cases. Expired "1" with status "In-active" only shows the expired
                    // toast. Expired "0" with status "Active" does nothing. Every other pair asks
                    // for confirmation. For example, expired "1" with status "Active" still
                    // reaches the activate dialog.
                    if(items.getExpired().equals("1") && items.getStatus().equals("In-active")){
                        customToast.show(getString(R.string.dealexpired));
                    }else if(items.getExpired().equals("0") && items.getStatus().equals("Active")){
                        // already active: nothing to do
                    }else {
                        try {
                            active_dialog = new Dialog(mContext);
                            active_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            active_dialog.setCancelable(true);
                            active_dialog.setCanceledOnTouchOutside(false);
                            active_dialog.setContentView(R.layout.logout_dialog);
                            Button nobutton = (Button) active_dialog.findViewById(R.id.nobutton);
                            Button yesbutton = (Button) active_dialog.findViewById(R.id.yesbutton);
                            final TextView confirm_text = (TextView) active_dialog.findViewById(R.id.confirm_text);
                            confirm_text.setText("Are you sure want to activate this deal?");
                            nobutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    active_dialog.dismiss();
                                }
                            });
                            yesbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    active_dialog.dismiss();
                                    // Closes the dialog before sending the request. On success,
                                    // DealActive reloads the list, which redraws the row's color.
                                    DealActive(business_id, items.getDeal_id());
                                }
                            });
                            active_dialog.show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, kept in the row view's tag.
         */
        public class ViewHolder {
            private TextView deal_name_text, deal_description_text, couponcode_text, start_date_text, end_date_text;
            ViewHolder holder;
            private LinearLayout edit_layout, delete_layout, enddate_layout,type_layout;
            private ImageView start_image;
            private RelativeLayout active_layout;
        }
    }
    /**
     * Wraps the base context with Calligraphy so that its font settings apply to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Runs the default back behavior of the superclass, skipping the override below.
     */
    private void OnBack() {
        super.onBackPressed();
    }
    /**
     * Back does not return to the previous screen on the stack. It starts the dashboard detail
     * screen for the current business and finishes this activity, the same as the back icon.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
        intent.putExtra("business_id",business_id);
        startActivity(intent);
        finish();
    }
}
