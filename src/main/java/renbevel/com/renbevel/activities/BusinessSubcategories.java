/*
 * Fetches the merchant business categories from the API and shows them in a grid, inserting a
 * placeholder cell for some list sizes. onCreate builds the retry dialog and starts GetCategories,
 * which enqueues a Retrofit call and keeps it in categoriesCall. onResponse fills four parallel
 * lists (id, name, image, search options). It then picks a layout mode of 2 or 3 for
 * BusinessCategoriesAdapeter and stores the raw data in the static categorybean. Failed or
 * non-success replies show the dialog, whose retry button runs GetCategories again, and an empty
 * list shows a toast and leaves after two seconds. Closing or going back writes page,
 * businesscategory and searchoptions to PrefManager.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.adaper.BusinessCategoriesAdapeter;
import renbevel.com.renbevel.models.request.BusinesscategoriesRequestPojo;
import renbevel.com.renbevel.models.response.BusinessCategoriesResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BusinessSubcategories extends AppCompatActivity {
    GridView grid_view;
    ImageView close_icon;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    BusinessCategoriesAdapeter adapter;
    PrefManager prefmanager, prefManager;
    /**
     * The four lists stay index-aligned, so one index is one grid cell. A placeholder cell holds
     * "emptyid", "emptytext", "emptyimage" and "emptysearch".
     */
    ArrayList<String> category_id,category_name ,category_image,category_search;
    Context mContext = this;
    /**
     * Static, so it outlives this screen; it holds the data list of the latest success reply.
     */
    public static ArrayList<BusinessCategoriesResponsePojo.DataBean> categorybean;
    Dialog connectionDialog;
    Button cancelButton, retryButton;
    TextView checkNetworkMsgTextView;
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    /** The open category request, cancelled in onDestroy. */
    Call<BusinessCategoriesResponsePojo> categoriesCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_subcategories);
        customProgressDialog = new CustomProgressDialog(mContext);
        grid_view = (GridView) findViewById(R.id.grid_view);
        close_icon = (ImageView) findViewById(R.id.close_icon);
        prefManager=new PrefManager(mContext);
        customToast=new CustomToast(mContext);
        category_name = new ArrayList<>();
        category_id = new ArrayList<>();
        category_search = new ArrayList<>();
        category_image = new ArrayList<>();
        prefmanager = new PrefManager(mContext);
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);
        cancelButton.setText(R.string.cancelString);
        // Cancel only closes the dialog. The screen stays with no grid and no new request until
        // the user leaves.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });
        GetCategories();
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the same preferences as onBackPressed, then uses Onback, which skips that
                // override, so they are written once.
                prefmanager.setString("page", "business_categories");
                prefmanager.setString("businesscategory", " ");
                prefmanager.setString("searchoptions", " ");
                Onback();
                finish();
            }
        });
    }

    /**
     * Shows the progress dialog and enqueues one category request. The reply is handled on the
     * callback, either building the grid or showing the retry dialog, and every retry comes back
     * through this method.
     */
    private void GetCategories() {

        try {
           customProgressDialog.show();
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            BusinesscategoriesRequestPojo categoriesRequestPojo = new BusinesscategoriesRequestPojo("merchant");
            Call<BusinessCategoriesResponsePojo> call = apiService.getcategories(categoriesRequestPojo);
            // Kept so onDestroy can cancel it. Each retry replaces it with the newer call.
            categoriesCall = call;

            call.enqueue(new Callback<BusinessCategoriesResponsePojo>() {
                @Override
                public void onResponse(Call<BusinessCategoriesResponsePojo> call, Response<BusinessCategoriesResponsePojo> response) {
                    // Only HTTP 200 reads the body. Code 0 gets the network message and any other
                    // code the server error message.
                    if (response.code() == 200) {
                        BusinessCategoriesResponsePojo businessCategoriesResponsePojo = response.body();
                        // A null body or null status gives a null status. A null body goes to the
                        // servererror branch, while a non-null body with a status other than
                        // "success" goes to the checkServerTryAgain branch.
                        String status = businessCategoriesResponsePojo != null && businessCategoriesResponsePojo.getStatus() != null
                                ? businessCategoriesResponsePojo.getStatus().toLowerCase() : null;
                        if (businessCategoriesResponsePojo != null) {
                            if (status != null && status.equalsIgnoreCase("success")) {
                                // Stored before the size check, so an empty success reply still
                                // replaces categorybean with the empty list.
                                categorybean = businessCategoriesResponsePojo.getData();
                                int size = businessCategoriesResponsePojo.getData().size();


                                if (size > 0) {

                                    //The remainder of the given size+2
                                    int remainingsize = (size + 2) % 3;

                                    if (remainingsize == 0) {
                                        // Loop runs size + 1 times. Below size - 1 it copies item
                                        // i, at size - 1 it adds the placeholder, and at size it
                                        // copies item i - 1, the last item. For size 4 the cells
                                        // are items 0, 1, 2, placeholder, item 3.
                                        for (int i = 0; i < size + 1; i++) {
                                            if (i >= size - 1) {

                                                if (i == size - 1) {

                                                    category_name.add("emptytext");
                                                    category_image.add("emptyimage");
                                                    category_id.add("emptyid");
                                                    category_search.add("emptysearch");
                                                } else {
                                                    category_id.add(businessCategoriesResponsePojo.getData().get(i - 1).getId());
                                                    category_name.add(businessCategoriesResponsePojo.getData().get(i - 1).getName());
                                                    category_image.add(businessCategoriesResponsePojo.getData().get(i - 1).getImage());
                                                    category_search.add(businessCategoriesResponsePojo.getData().get(i - 1).getSearch_options());
                                                }
                                            } else {
                                                category_id.add(businessCategoriesResponsePojo.getData().get(i).getId());
                                                category_name.add(businessCategoriesResponsePojo.getData().get(i).getName());
                                                category_image.add(businessCategoriesResponsePojo.getData().get(i).getImage());
                                                category_search.add(businessCategoriesResponsePojo.getData().get(i).getSearch_options());
                                            }

                                        }
                                        BusinessCategoriesAdapeter adapter = new BusinessCategoriesAdapeter(BusinessSubcategories.this, category_id,category_name, category_image,category_search, 2);
                                        grid_view = (GridView) findViewById(R.id.grid_view);
                                        grid_view.setAdapter(adapter);
                                    } else {
                                        // Here size % 3 is 0 or 2. (size + 1) % 3 is non-zero only
                                        // for size % 3 == 0, which takes mode 3. So size 6 gives
                                        // six cells in mode 3 and size 5 gives five cells in mode
                                        // 2, with no placeholder in either.
                                        int rsize = (size + 1) % 3;
                                        if (rsize != 0) {
                                            for (int i = 0; i < size; i++) {
                                                category_id.add(businessCategoriesResponsePojo.getData().get(i).getId());
                                                category_name.add(businessCategoriesResponsePojo.getData().get(i).getName());
                                                category_image.add(businessCategoriesResponsePojo.getData().get(i).getImage());
                                                category_search.add(businessCategoriesResponsePojo.getData().get(i).getSearch_options());

                                            }
                                            BusinessCategoriesAdapeter adapter = new BusinessCategoriesAdapeter(BusinessSubcategories.this, category_id,category_name, category_image,category_search, 3);
                                            grid_view = (GridView) findViewById(R.id.grid_view);
                                            grid_view.setAdapter(adapter);
                                        } else {
                                            for (int i = 0; i < size; i++) {
                                                category_id.add(businessCategoriesResponsePojo.getData().get(i).getId());
                                                category_name.add(businessCategoriesResponsePojo.getData().get(i).getName());
                                                category_image.add(businessCategoriesResponsePojo.getData().get(i).getImage());
                                                category_search.add(businessCategoriesResponsePojo.getData().get(i).getSearch_options());

                                            }

                                            BusinessCategoriesAdapeter adapter = new BusinessCategoriesAdapeter(BusinessSubcategories.this, category_id,category_name, category_image, category_search,2);
                                            grid_view = (GridView) findViewById(R.id.grid_view);
                                            grid_view.setAdapter(adapter);
                                        }

                                    }
                                } else {
                                    // Empty success reply: after the toast, waits 2000 ms, then
                                    // runs the onBackPressed override, so its preference writes
                                    // happen, and finishes.
                                    customToast.show(getString(R.string.nodata));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBackPressed();
                                            finish();
                                        }
                                    }, 2000);
                                }
                            } else {
                                // Non-success status, for example an error status text, shows the
                                // checkServerTryAgain message with a retry that starts a fresh
                                // request.
                                customProgressDialog.dismiss();
                                checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                                if (connectionDialog != null && connectionDialog.isShowing())
                                    connectionDialog.dismiss();
                                connectionDialog.show();
                                // The listener is replaced on each failure, so one click runs
                                // GetCategories once.
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        GetCategories();
                                    }
                                });
                            }
                        } else {
                            customProgressDialog.dismiss();
                            checkNetworkMsgTextView.setText(R.string.servererror);
                            if (connectionDialog != null && connectionDialog.isShowing())
                                connectionDialog.dismiss();
                            connectionDialog.show();
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectionDialog.dismiss();
                                    GetCategories();
                                }
                            });
                        }
                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        if (connectionDialog != null && connectionDialog.isShowing())
                            connectionDialog.dismiss();
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetCategories();
                            }
                        });
                    } else {
                        // Any other HTTP code, such as 404 or 500, shows the servererror message.
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.servererror);
                        if (connectionDialog != null && connectionDialog.isShowing())
                            connectionDialog.dismiss();
                        connectionDialog.show();
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                GetCategories();

                            }
                        });
                    }
                    // Every onResponse path ends here, so the progress dialog closes also on the
                    // success and empty-list branches, which do not dismiss it themselves.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<BusinessCategoriesResponsePojo> call, Throwable t) {
                    // Cancelled in onDestroy: the screen is gone, so no toast or dialog is shown.
                    if (call.isCanceled()) {
                        return;
                    }
                    customProgressDialog.dismiss();
                    // The connection is checked again only to choose the toast. If a connection is
                    // present, the server message is shown, otherwise the network message. The
                    // dialog with retry is shown either way.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        customToast.show(getString(R.string.checkServerTryAgain));
                    } else {
                        customToast.show(getString(R.string.checkNetworkTryAgain));
                    }
                    if (connectionDialog != null && connectionDialog.isShowing())
                        connectionDialog.dismiss();
                    connectionDialog.show();
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            GetCategories();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call land here. The callbacks
            // run later, outside this try.
            Log.e("exception", e.toString());

        }

    }

    /**
     * Calls the framework back handling directly, skipping the preference writes in onBackPressed.
     */
    private void Onback() {

        super.onBackPressed();

    }


    @Override
    public void onBackPressed() {
        // Back stores "business_categories" as page and writes " " to businesscategory and
        // searchoptions before leaving.
        prefmanager.setString("page", "business_categories");
        prefmanager.setString("businesscategory", " ");
        prefmanager.setString("searchoptions", " ");
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A request still open when the screen goes is cancelled; Retrofit then answers onFailure,
        // which returns without showing the connection dialog on the gone window.
        if (categoriesCall != null) {
            categoriesCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
