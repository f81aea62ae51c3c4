/*
 * Shows the signed-in merchant's businesses in a list fetched from the server, and wires a sliding
 * side menu to search, user profile, plan, profile-bubble and logout actions. onCreate binds the
 * views, reads two showcase flags from PrefManager, builds one reusable no-title connection
 * dialog, attaches the click handlers, reads user_id and then starts GetBusinessList. The
 * asynchronous Retrofit callback fills businessListItems and uses the first business to set
 * beseen_Businessid, subscription_plan and the profile-bubble menu item. It then shows or hides
 * the add and upgrade controls according to the plan. Every error path reuses connectionDialog
 * with a matching message and rewires its retry button to run the fetch again. Most values passed
 * to the next screen go through PrefManager keys rather than intent extras.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.DashboardListAdapter;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.request.GetBusinessListRequestPojo;
import renbevel.com.renbevel.models.response.GetBusinessListResponsePojo;
import renbevel.com.renbevel.tools.BusinessListItem;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SlideHolder;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Dashboard extends AppCompatActivity {
    /**
     * Holds the activity itself from construction. The prefs helper, toast, progress dialog and
     * both dialogs are all built on this context.
     */
    Context mContext=this;
    SlideHolder sidemenuholder;
    ImageView addbusiness_btn,sidemenu_image,jinzgo_logo;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    LinearLayout search_seplayout,side_business_search_layout,side_logout_layout,nobusiness_text,side_user_profile_layout,side_profilebubbles_layout,side_changeplan_layout,profilebubbles_seperator,clickhere_layout;
    Dialog logout_dialog,connectionDialog;
    /**
     * After a fetch, plan and business_status hold the values of the last business in the
     * response. beseen_Businessid and subscription_plan hold those of the first. Both empty-string
     * defaults stay in place until a successful response arrives.
     */
    String plan="",user_id,business_status="",beseen_Businessid="",subscription_plan="";
    /**
     * GetBusinessList appends one item per business to this list. After each successful response,
     * the list is handed to a new DashboardListAdapter.
     */
    ArrayList<BusinessListItem> businessListItems=new ArrayList<BusinessListItem>();
    DashboardListAdapter dashboardListAdapter;
    PrefManager prefManager;
    RelativeLayout upgrade_layout;
    ListView business_list;
    String share_info;
    /**
     * Both flags are read from PrefManager in onCreate. isDashboardAnnotations decides whether the
     * side-menu showcase still needs to run when the business list comes back empty.
     */
    Boolean islistannotation,isDashboardAnnotations;
    /*
    * check network dialog*/
    ConnectionDetector cd;
    Button cancelButton,retryButton;
    TextView checkNetworkMsgTextView;
    /**
     * Refreshed from a new ConnectionDetector each time just before it is tested, so its stored
     * value only reflects the most recent check.
     */
    Boolean isInternetPresent=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before any layout or handler, so LoginManager can be
        // used later in the logout handler.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_dashboard);
        prefManager= new PrefManager(mContext);
        customToast=new CustomToast( mContext);
        customProgressDialog=new CustomProgressDialog(mContext);
        addbusiness_btn = (ImageView)findViewById(R.id.addbusiness_img);
        sidemenuholder = (SlideHolder) findViewById(R.id.slideHolder);
        sidemenu_image=(ImageView)findViewById(R.id.sidemenu_image);
        side_business_search_layout=(LinearLayout)findViewById(R.id.side_business_search_layout);
        side_user_profile_layout=(LinearLayout)findViewById(R.id.side_user_profile_layout);
        side_changeplan_layout=(LinearLayout)findViewById(R.id.side_changeplan_layout);
        side_profilebubbles_layout=(LinearLayout)findViewById(R.id.side_profilebubbles_layout);
        side_logout_layout=(LinearLayout)findViewById(R.id.side_logout_layout);
        search_seplayout=(LinearLayout)findViewById(R.id.search_seplayout);
        jinzgo_logo=(ImageView)findViewById(R.id.jinzgo_logo);
        upgrade_layout=(RelativeLayout) findViewById(R.id.upgrade_layout);
        nobusiness_text=(LinearLayout)findViewById(R.id.nobusiness_text);
        clickhere_layout=(LinearLayout)findViewById(R.id.clickhere_layout);
        profilebubbles_seperator=(LinearLayout)findViewById(R.id.profilebubbles_seperator);
        // These keys are written elsewhere. The dashboard flag is set to true here once the
        // showcase has been queued, so later launches skip it.
        isDashboardAnnotations = prefManager.getBoolean("isDashboardAnnotations");
        islistannotation=prefManager.getBoolean("islistannotation");
        /*
        * check internet connection dialog*/
        connectionDialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView. The dialog cannot be
        // closed by the back key or an outside tap, so only its buttons dismiss it.
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        // The button found under the start-over id is relabeled as Cancel and only closes the
        // dialog. The retry button gets its listener later, from whichever GetBusinessList path
        // shows the dialog.
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        cancelButton.setText(R.string.cancelString);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });
        sidemenu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while toggling the menu is swallowed, so a tap on the icon
                // never crashes the screen.
                try {
                    sidemenuholder.toggle();
                }catch (Exception e){
                }


            }
        });
        side_business_search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before LookUpPage opens, and the dashboard then finishes, so
                // back from the search screen does not return here.
                sidemenuholder.toggle();
                Intent intent=new Intent(getApplicationContext(),LookUpPage.class);
                startActivity(intent);
                finish();
            }
        });
        // This menu item is shown or hidden by GetBusinessList according to the first business's
        // status.
        side_profilebubbles_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sidemenuholder.toggle();
                cd = new ConnectionDetector(mContext);
                isInternetPresent = cd.isConnectingToInternet();
                // Connectivity is checked only at tap time. With no connection, a toast appears
                // and the dashboard stays open. Otherwise "dashboard" is stored under the inpage
                // key before the profile-bubbles screen starts and this activity finishes.
                if (isInternetPresent) {
                    Intent intent=new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                    prefManager.setString("inpage","dashboard");
                    startActivity(intent);
                    finish();
                } else {
                    customToast.show(getString(R.string.nointernet));
                }

            }
        });
        side_user_profile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike search and profile bubbles, this action and the change-plan action leave
                // the dashboard running, so back from those screens returns to it.
                sidemenuholder.toggle();
                Intent intent=new Intent(getApplicationContext(),UserProfileActivity.class);
                startActivity(intent);
            }
        });
        side_changeplan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sidemenuholder.toggle();
                Intent intent=new Intent(getApplicationContext(),SubscriptionActivity.class);
                startActivity(intent);
            }
        });
        side_logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new dialog is built on every tap. Back can cancel it, but an outside tap
                    // cannot.
                    logout_dialog = new Dialog(mContext);
                    logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    logout_dialog.setCancelable(true);
                    logout_dialog.setCanceledOnTouchOutside(false);
                    logout_dialog.setContentView(R.layout.logout_dialog);
                    Button nobutton=(Button)logout_dialog.findViewById(R.id.nobutton);
                    Button yesbutton=(Button)logout_dialog.findViewById(R.id.yesbutton);
                    nobutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout_dialog.dismiss();
                        }
                    });
                    yesbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first, so it is not left attached to the
                            // activity that finishes at the end of this handler.
                            logout_dialog.dismiss();
                            /* To Logout  */
                            try {
                                // The Facebook session is ended only when the stored registration
                                // type is "facebook". Any exception here is swallowed, so the
                                // local logout below still runs.
                                if(prefManager.getString("reg_type").equals("facebook")){
                                    LoginManager.getInstance().logOut();
                                }
                            }catch (Exception e){}
                            // These keys are overwritten with a single space rather than removed,
                            // and then PrefManager's own logoutUser runs.
                            prefManager.setString("user_id"," ");
                            prefManager.setString("userplan"," ");
                            prefManager.setString("b_place_id"," ");
                            prefManager.logoutUser();
                            // CLEAR_TASK combined with NEW_TASK empties the back stack before the
                            // splash screen starts. After logout, back cannot reach any signed-in
                            // screen.
                            Intent Spintent = new Intent(mContext, SplashScreenActivity.class);
                            Spintent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                            Spintent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                            startActivity(Spintent);
                            finish();
                        }
                    });
                    logout_dialog.show();

                }catch (Exception e){}
            }
        });
        addbusiness_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddBusinessActivity.class);
                // "plus" is recorded as the source page, and every b_ business key is reset to a
                // single space. No values from an earlier business stay under those keys when
                // AddBusinessActivity opens. The dashboard then finishes.
                prefManager.setString("frompage","plus");
                prefManager.setString("b_place_id"," ");
                prefManager.setString("b_place_name"," ");
                prefManager.setString("b_address1"," ");
                prefManager.setString("b_city"," ");
                prefManager.setString("b_state"," ");
                prefManager.setString("b_zipcode"," ");
                prefManager.setString("b_phoneno"," ");
                prefManager.setString("b_latitude"," ");
                prefManager.setString("b_longitude"," ");
                prefManager.setString("b_website"," ");
                prefManager.setString("b_business_type"," ");
                startActivity(intent);
                finish();
            }
        });
        business_list=(ListView)findViewById(R.id.business_list);

        // user_id must be read before GetBusinessList, because the request object is built from
        // this field.
        user_id = prefManager.getString("user_id");
        /*
        api calling*/
        GetBusinessList();
        // The upgrade banner is visible only when GetBusinessList finds the "BE SEEN" plan with an
        // approved status. The tap passes the first business's id as an extra and sets payment_id
        // to "1" and upgradekey to "upgrade" in prefs.
        upgrade_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),PaymentActivity.class);
                prefManager.setString("payment_id","1");
                intent.putExtra("business_id",beseen_Businessid);
                prefManager.setString("upgradekey","upgrade");
                startActivity(intent);
            }
        });
    }
    /**
     * Builds a single-step showcase that highlights the side-menu icon with a hint to tap it. This
     * is called only from the empty-list branch of GetBusinessList.
     */
    private void DashboardAnnotation(){
        FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView.Builder(Dashboard.this)
                .title("Tap for more business options")
                .focusOn(sidemenu_image)
                .build();
        // The queue is started from a Runnable posted on the icon 500 ms later. The isFinishing
        // check skips it if the activity began closing during that delay.
        sidemenu_image.postDelayed(new Runnable() {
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
    /**
     * Shows the progress dialog and sends user_id with the fixed type "merchant". The result is
     * handled asynchronously in the callback below. Exceptions thrown while building or enqueuing
     * the call are swallowed. In that case nothing dismisses the progress dialog from this method.
     */
    private void GetBusinessList(){
        try {
            customProgressDialog.show();

            Apiinterface apiinterface= APIClient.getClient().create(Apiinterface.class);;
            GetBusinessListRequestPojo getBusinessListRequestPojo=new GetBusinessListRequestPojo(user_id,"merchant");
            apiinterface.getbusinesslist(getBusinessListRequestPojo).enqueue(new Callback<GetBusinessListResponsePojo>() {
                @Override
                public void onResponse(Call<GetBusinessListResponsePojo> call, Response<GetBusinessListResponsePojo> response) {
                    // Only HTTP 200 is parsed. Inside it, a null body, a status other than
                    // "success" (in any letter case) and a null data list each lead to the error
                    // dialog.
                    if (response.code() == 200) {
                        GetBusinessListResponsePojo getBusinessListResponsePojo = response.body();
                        // Status is read only when the body is non-null, so the null-body case
                        // reaches the servererror branch instead of throwing.
                        String status = getBusinessListResponsePojo != null ? getBusinessListResponsePojo.getStatus() : null;
                        if (getBusinessListResponsePojo != null) {
                            if (status != null && status.equalsIgnoreCase("success")) {
                                if (getBusinessListResponsePojo.getData() != null) {
                                    int data_length = getBusinessListResponsePojo.getData().size();
                                    // A non-empty list shows the ListView and hides the
                                    // no-business panel. The zero-length case is handled by the
                                    // else branch further down.
                                    if (data_length > 0) {
                                        business_list.setVisibility(View.VISIBLE);
                                        nobusiness_text.setVisibility(View.GONE);
                                        for (int i = 0; i < data_length; i++) {
                                            String businessid = getBusinessListResponsePojo.getData().get(i).getBusiness_id();
                                            String businessname = getBusinessListResponsePojo.getData().get(i).getName();
                                            // Overwritten on every pass through the loop. After
                                            // the loop, it holds the last business's status, and
                                            // that value is used in the upgrade check below.
                                            business_status = getBusinessListResponsePojo.getData().get(i).getStatus();
                                            String profileimage = getBusinessListResponsePojo.getData().get(i).getProfile_image();
                                            String businessaddress = getBusinessListResponsePojo.getData().get(i).getAddress();
                                            String businesscategory = getBusinessListResponsePojo.getData().get(i).getCategory_name();
                                            String jings = getBusinessListResponsePojo.getData().get(i).getJings();
                                            String jingers = getBusinessListResponsePojo.getData().get(i).getJingers();
                                            String category_id = getBusinessListResponsePojo.getData().get(i).getCategory_id();
                                            double percentage=getBusinessListResponsePojo.getData().get(i).getPercentage();
                                            // Also overwritten on every pass. With businesses A on
                                            // "BE SEEN" and B on "X", the userplan pref receives
                                            // "X" while the add and upgrade checks use A's "BE
                                            // SEEN" through subscription_plan.
                                            plan=getBusinessListResponsePojo.getData().get(i).getPlan();
                                            String no_questions=getBusinessListResponsePojo.getData().get(i).getQuecnt();
                                            String no_answers=getBusinessListResponsePojo.getData().get(i).getAnsCount();
                                            String deals = getBusinessListResponsePojo.getData().get(i).getDeals();
                                            String joined_on=getBusinessListResponsePojo.getData().get(i).getRenewed_on();
                                            String expired_on = getBusinessListResponsePojo.getData().get(i).getExpired_on();
                                            String phoneno=getBusinessListResponsePojo.getData().get(i).getPhone_number();
                                            String subscriptionId = getBusinessListResponsePojo.getData().get(i).getSubscription_id();
                                            String s_share_url=getBusinessListResponsePojo.getData().get(i).getShare_url();
                                            // Builds text such as "Cafe\nAddress: 1 Main
                                            // St\nPhone: 555". The field keeps only the last
                                            // business's text after the loop.
                                            share_info=businessname+"\n"+"Address: "+businessaddress+"\n"+"Phone: "+phoneno;
                                            // Only the first business in the response sets the
                                            // upgrade target id, the plan used for the controls,
                                            // and whether the profile-bubbles menu item shows.
                                            if(i==0){
                                                // the first business drives the side menu and plan state
                                                beseen_Businessid = businessid;
                                                subscription_plan=plan;
                                                // "Approval Pending" must match exactly, while
                                                // "approved" is compared without regard to case. Any
                                                // other status, including a different casing of the
                                                // first one, hides the menu item and its separator.
                                                if(business_status.equals("Approval Pending") || business_status.equalsIgnoreCase("approved")){
                                                    side_profilebubbles_layout.setVisibility(View.VISIBLE );
                                                    profilebubbles_seperator.setVisibility(View.VISIBLE);
                                                }else {
                                                    side_profilebubbles_layout.setVisibility(View.GONE );
                                                    profilebubbles_seperator.setVisibility(View.GONE);
                                                }
                                            }
                                            BusinessListItem bListItem = new BusinessListItem(businessid, businessname, business_status, profileimage, businessaddress, businesscategory,
                                                    category_id,no_questions, no_answers, percentage, deals, joined_on, plan, jings,jingers,expired_on,phoneno,subscriptionId,s_share_url);
                                            businessListItems.add(bListItem);
                                        }
                                        // The literal text "null" is treated like a missing plan
                                        // and leaves the add button as it was. For "BE SEEN" the
                                        // button is hidden. For any other value it is shown,
                                        // except that an empty plan is first set visible and then
                                        // hidden again by the check below.
                                        if (subscription_plan != null && !subscription_plan.equals("null")) {
                                            prefManager.setString("userplan", plan);
                                            if (subscription_plan.equals("BE SEEN")) {
                                                addbusiness_btn.setVisibility(View.GONE);
                                            } else {
                                                addbusiness_btn.setVisibility(View.VISIBLE);
                                            }
                                            if (subscription_plan.equals("")) {
                                                addbusiness_btn.setVisibility(View.GONE);
                                            }

                                        }
                                        // Combines the first business's plan with the last
                                        // business's status. With a single business, both come
                                        // from the same entry.
                                        if (subscription_plan != null && subscription_plan.equals("BE SEEN") && business_status.equalsIgnoreCase("approved")) {
                                            upgrade_layout.setVisibility(View.VISIBLE);
                                        } else {
                                            upgrade_layout.setVisibility(View.GONE);
                                        }

                                    }else{
                                        // Empty list: the profile-bubbles item and separator are
                                        // hidden. The side-menu showcase runs once, and its flag
                                        // is saved as true so it is not queued again on later
                                        // empty loads.
                                        profilebubbles_seperator.setVisibility(View.GONE);
                                        side_profilebubbles_layout.setVisibility(View.GONE);
                                        if(!isDashboardAnnotations) {
                                            DashboardAnnotation();
                                            prefManager.setBoolean("isDashboardAnnotations",true);
                                        }
                                        customToast.show(getString(R.string.business_listempty));
                                        nobusiness_text.setVisibility(View.VISIBLE);
                                        business_list.setVisibility(View.GONE);
                                    }

                                    // A new adapter is created even for an empty list, so the
                                    // ListView is always rebound after a successful status with
                                    // non-null data.
                                    dashboardListAdapter = new DashboardListAdapter(Dashboard.this, mContext, businessListItems);
                                    business_list.setAdapter(dashboardListAdapter);
                                } else {
                                    // Success status with null data is reported as a server
                                    // problem, using the same reusable dialog as the other error
                                    // paths.
                                    customProgressDialog.dismiss();
                                    checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                    // Dismissing before showing keeps a single visible instance.
                                    // The retry listener is replaced each time and reruns
                                    // GetBusinessList, which shows the progress dialog again.
                                    if (connectionDialog != null && connectionDialog.isShowing())
                                        connectionDialog.dismiss();
                                    connectionDialog.show();
                                    retryButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            connectionDialog.dismiss();
                                            GetBusinessList();
                                        }
                                    });
                                }
                            } else {
                                // A non-success status from the server gets the check-server
                                // message and the same retry wiring.
                                customProgressDialog.dismiss();
                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                if (connectionDialog != null && connectionDialog.isShowing())
                                    connectionDialog.dismiss();
                                connectionDialog.show();
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        GetBusinessList();
                                    }
                                });
                            }
                        } else {
                            // A 200 response with no parsable body gets the generic server-error
                            // text instead of the check-server text.
                            customProgressDialog.dismiss();
                            checkNetworkMsgTextView.setText(R.string.servererror);
                            if (connectionDialog != null && connectionDialog.isShowing())
                                connectionDialog.dismiss();
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    GetBusinessList();
                                }
                            });
                        }

                    } else if (response.code() == 0) {
                        // A response code of 0 is treated as a connectivity problem, so the
                        // network message is shown instead of the server one.
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing())
                            connectionDialog.dismiss();
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetBusinessList();
                            }
                        });
                    } else {
                        // Any other HTTP code, such as 404 or 500, falls through to the
                        // server-error message.
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.servererror);
                        if (connectionDialog != null && connectionDialog.isShowing())
                            connectionDialog.dismiss();
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetBusinessList();
                            }
                        });
                    }
                    // Dismisses the progress dialog after every branch. This is the only dismissal
                    // on the success paths, and a repeat on the error paths.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetBusinessListResponsePojo> call, Throwable t) {
                    // Network or conversion failures end here. A fresh connectivity check chooses
                    // between the server and network messages before the dialog and its retry
                    // handler are set up.
                    customProgressDialog.dismiss();
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    } else {
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                    }
                    if (connectionDialog != null && connectionDialog.isShowing())
                        connectionDialog.dismiss();
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            GetBusinessList();
                        }
                    });
                }
            });
        }catch (Exception e){}
    }

    /*
    * fonts*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so its font
        // handling applies to the views this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Overridden without calling super, so the back key does nothing on this screen. Leaving it
     * requires the menu actions or logout.
     */
    @Override
    public void onBackPressed() {
    }
}
