/*
 * Shows the membership plans the server returns for the stored user, and offers a reusable
 * untitled dialog with cancel and retry when a load fails. onCreate binds the views, reads the
 * user id from preferences and the business id from the launching intent, builds the dialog and
 * then calls GetMemberships. GetMemberships enqueues a Retrofit call, and its callback either
 * fills membershipItems and the list adapter or shows the dialog. A new load starts only from
 * onCreate or from a retry button. The hardware back key does nothing; the back icon leaves
 * through the superclass, and the close icon opens Dashboard.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.MembershipAdapter;
import renbevel.com.renbevel.models.items.MembershipItem;
import renbevel.com.renbevel.models.request.GetMembershipRequestPojo;
import renbevel.com.renbevel.models.response.GetMembershipResponsePojo;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SubscriptionActivity extends AppCompatActivity{

    Context mContext = this;
    ListView membership_list;
    ImageView back_icon,close_icon;
    PrefManager prefManager;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    String user_id;
    MembershipAdapter membershipAdapter;
    ArrayList<MembershipItem> membershipItems = new ArrayList<>();
    /**
     * Passed unchanged to the adapter; nothing in this class modifies it.
     */
    int index = -1;
    Button cancelButton,retryButton;
    Dialog connectionDialog;
    TextView checkNetworkMsgTextView;
    /**
     * getStringExtra yields null when the intent has no such extra, so this can become null rather
     * than staying empty.
     */
    String business_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_activity);

        back_icon = (ImageView)findViewById(R.id.back_icon);
        membership_list = (ListView)findViewById(R.id.membership_list);
        close_icon = (ImageView)findViewById(R.id.close_icon);

        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);

        // Sent as the only field of the membership request.
        user_id = prefManager.getString("user_id");
        try {
            Intent intent = getIntent();
            business_id = intent.getStringExtra("business_id");
        } catch (Exception e) {
            Log.e("Exception","Business",e);
        }



        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the dialog, so the user has to choose cancel or
        // retry.
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);

        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);

        // Cancel only dismisses the dialog, so the list stays empty until another load succeeds.
        cancelButton.setText(R.string.cancelString);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });

        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the start removes this screen from the back stack, so back from
                // Dashboard does not return here.
                Intent login = new Intent(getApplicationContext(),Dashboard.class);
                startActivity(login);
                finish();

            }
        });

        // Starts the first load; the dialog, message view and retry button that its callbacks use
        // are already bound by this point.
        GetMemberships();

        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Shows the spinner, posts the user id and handles the reply asynchronously; an HTTP 200 with
     * a body and a "success" status fills the list, and every other outcome shows the retry dialog
     * with a server or network message.
     */
    private void GetMemberships(){

        try {
            customProgressDialog.show();
            Apiinterface RestService = APIClient.getClient().create(Apiinterface.class);

            GetMembershipRequestPojo getMembershipRequestPojo = new GetMembershipRequestPojo(user_id);

            Call<GetMembershipResponsePojo> call = RestService.getmemberships(getMembershipRequestPojo);
            call.enqueue(new Callback<GetMembershipResponsePojo>() {
                @Override
                public void onResponse(Call<GetMembershipResponsePojo> call, Response<GetMembershipResponsePojo> response) {

                    // Only 200 is parsed. Code 0 and every other code, for example 404 or 500,
                    // both show the network message.
                    if (response.code() == 200) {
                        GetMembershipResponsePojo mResponsePojo = response.body();
                        if (mResponsePojo!= null) {
                            String status = mResponsePojo.getStatus();
                            // The status is compared ignoring case, so "Success" is also accepted;
                            // a null status goes to the server-error branch.
                            if (status != null && status.equalsIgnoreCase("success")) {
                                // For example, three entries append three items in server order,
                                // and one adapter is then built over the whole list.
                                int size = mResponsePojo.getData().size();
                                if (size > 0) {
                                    for (int i=0; i<size; i++){

                                        String id = mResponsePojo.getData().get(i).getId();
                                        String name = mResponsePojo.getData().get(i).getName();
                                        String price = mResponsePojo.getData().get(i).getPrice();
                                        String currency = mResponsePojo.getData().get(i).getCurrency();
                                        String push_notifications = mResponsePojo.getData().get(i).getPush_notifications();
                                        String push_radius = mResponsePojo.getData().get(i).getPush_radius();

                                        MembershipItem membershipItem = new MembershipItem(id,name,price,currency,push_notifications,push_radius);
                                        membershipItems.add(membershipItem);

                                    }

                                    // The adapter gets the activity, the list, the unchanged index
                                    // and the business id from the intent.
                                    membershipAdapter = new MembershipAdapter(SubscriptionActivity.this,mContext,membershipItems,index,business_id);
                                    membership_list.setAdapter(membershipAdapter);
                                }
                                else
                                {
                                    // Zero entries only shows a toast, and the list is left
                                    // without an adapter.
                                    customToast.show(getString(R.string.nodata));
                                }
                            } else {

                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                // Closing any open dialog before show leaves at most one visible
                                // copy with the new message.
                                if (connectionDialog != null && connectionDialog.isShowing()) {
                                    connectionDialog.dismiss();
                                }
                                connectionDialog.show();

                                // Each failure replaces the retry listener, so only the latest one
                                // runs; it closes the dialog and loads again.
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        GetMemberships();
                                    }
                                });
                            }
                        } else {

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
                                    GetMemberships();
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
                                GetMemberships();
                            }
                        });

                    } else {

                        // Any status other than 200 or 0 takes this branch.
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
                                GetMemberships();
                            }
                        });
                    }

                    // Runs after every branch, which also closes the spinner on success and on
                    // empty data.
                    customProgressDialog.dismiss();

                }

                @Override
                public void onFailure(Call<GetMembershipResponsePojo> call, Throwable t) {
                    // Reached when no HTTP response is processed, such as a connection or parsing
                    // error, and it reports it with the server message.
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
                            GetMemberships();
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * An empty override makes the hardware back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Calls the superclass directly to get past the empty onBackPressed override.
     */
    private void onBack() {
        super.onBackPressed();
    }
}
