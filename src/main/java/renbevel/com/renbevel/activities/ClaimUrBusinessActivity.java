/*
 * Shows a place whose id, name and address were saved in preferences, asks the server whether that
 * place can still be claimed, and lets the user start adding it as their business. Tapping the
 * add-business row either checks the signed-in user's membership or sends the user to login first,
 * and onResume picks the check up again when they come back. When the membership allows it, the
 * inner AsyncTask fetches place details from the Maps web service for place_id, pulls out the
 * address parts, coordinates, website and phone, writes them to preferences under "b_" keys and
 * opens AddBusinessActivity. State passes between these steps through fields: place_id feeds every
 * request, Loginrequest marks a pending login, and places_response carries the raw JSON from the
 * background thread to onPostExecute. Retrofit callbacks and onPostExecute run on the main thread,
 * so they update views directly.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.CheckMembershipRequestPojo;
import renbevel.com.renbevel.models.request.ClaimBusinessReqPojo;
import renbevel.com.renbevel.models.request.GetScreenRequestPojo;
import renbevel.com.renbevel.models.response.CheckMembershipResponsePojo;
import renbevel.com.renbevel.models.response.ClaimBusinessResPojo;
import renbevel.com.renbevel.models.response.GetScreenResponsePojo;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SingleTonMethods;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This Activity used for claiming a business.
 */

public class ClaimUrBusinessActivity extends AppCompatActivity {
    ImageView back_icon;
    /**
     * addbusiness_layout is the row that ClaimService enables or disables and whose click starts
     * the claim flow.
     */
    LinearLayout business_list_layout, cantfind_layout, addbusiness_layout;
    ListView business_listview;
    TextView business_name, business_address;
    TextView business_phn;
    TextView notbusiness_text;
    /**
     * Read from preferences in onCreate. place_id goes into the claim request and the
     * place-details URL, and GetPlaces copies place_id and place_name into the "b_" preference
     * keys.
     */
    String place_id, place_name, place_add;

    PrefManager prefmanager;
    Button claim_button;
    /**
     * Set when the activity is constructed, so it is ready when onCreate uses it as the context
     * for preferences, dialogs and toasts.
     */
    Context mContext = this;

    /**
     * Made visible when the claim check answers "fail" and hidden when it answers "success".
     */
    TextView already_claim_text;

    /**
     * Raw place-details JSON. doInBackground writes it and onPostExecute parses it. It stays null
     * if no fetch has ever completed, which makes the parse throw into the generic error alert.
     */
    String places_response;

    /**
     * All default to empty and keep that value when the matching part of the place details is
     * absent, so the "b_" preferences get "" rather than null.
     */
    String latitude = "", longitude = "", website = "";
    String city = "", state = "", address1 = "", zipcode = "", phoneno = "";
    /**
     * Filled in step by the loop in onPostExecute: entry i of each list comes from address
     * component i (long_name, short_name, and the text of types).
     */
    ArrayList<String> address, address_desc, address_long_name;

    /**
     * May be null, empty, a single space or the text "null" when no user is signed in; the
     * add-business click tests all four.
     */
    String user_id;

    SingleTonMethods singleTonMethods;

    CustomProgressDialog customProgressDialog;

    /**
     * One dialog is reused for every network or server error. Each error path sets its message and
     * installs a fresh Retry listener before showing it.
     */
    Dialog connectionDialog;

    Button cancelButton, retryButton;

    TextView checkNetworkMsgTextView;

    CustomToast customToast;

    /**
     * Loginrequest holds "Businessname" only while a login started from this screen is pending.
     * business_id and membership_id are overwritten by each server response that carries them.
     */
    String Loginrequest = "", userplan = "", business_id = "", membership_id = "";

    /**
     * Binds the views, builds the error dialog, loads the user and place from preferences, and
     * starts the claim check before wiring the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claim_ur_business);

        back_icon = (ImageView) findViewById(R.id.back_icon);

        business_list_layout = (LinearLayout) findViewById(R.id.business_list_layout);
        cantfind_layout = (LinearLayout) findViewById(R.id.cantfind_layout);
        addbusiness_layout = (LinearLayout) findViewById(R.id.addbusiness_layout);
        business_listview = (ListView) findViewById(R.id.business_listview);

        business_name = (TextView) findViewById(R.id.business_name);
        business_address = (TextView) findViewById(R.id.business_address);
        business_phn = (TextView) findViewById(R.id.business_phn);

        notbusiness_text = (TextView) findViewById(R.id.notbusiness_text);

        claim_button = (Button) findViewById(R.id.claim_button);
        already_claim_text = (TextView) findViewById(R.id.already_claim_text);

        prefmanager = new PrefManager(mContext);

        singleTonMethods = new SingleTonMethods(mContext);

        customToast = new CustomToast(mContext);

        customProgressDialog = new CustomProgressDialog(mContext);

        // The dialog cannot be dismissed by back or an outside touch, so it closes only through
        // Cancel or Retry.
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);

        cancelButton = (Button) connectionDialog.findViewById(R.id.startOverButton);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);

        // Set cancel button text
        cancelButton.setText(R.string.cancelString);

        // Cancel only closes the dialog. The add-business row keeps whatever state it had before
        // the error.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                connectionDialog.dismiss();
            }
        });

        // The lists start empty here, which keeps entry i in step with component i on the first
        // place-details parse.
        address = new ArrayList<String>();
        address_desc = new ArrayList<String>();
        address_long_name = new ArrayList<String>();

        user_id = prefmanager.getString("user_id");

        userplan = prefmanager.getString("userplan");

        // An exception while loading the place or starting the request is only logged, and the
        // screen stays as the layout left it.
        try {

            place_id = prefmanager.getString("place_id");
            place_name = prefmanager.getString("place_name");
            place_add = prefmanager.getString("place_add");

            business_name.setText(place_name);
            business_address.setText(place_add);

            // The request is asynchronous, so until the answer arrives the add-business row keeps
            // its layout default.
            ClaimService();

        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // onBack runs the base back handling and finish then closes this screen, returning to the
        // previous one.
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
                finish();
            }
        });

        // Opens the lookup screen without finishing this one, so back returns here.
        notbusiness_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ClaimUrBusinessActivity.this,
                        LookUpPage.class);
                startActivity(intent);

            }
        });

        addbusiness_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Treats the user as signed in only when user_id is non-null and not "", " " or
                // "null". For example, a stored "null" text still sends the user to login.
                if (user_id != null && !user_id.equals("") && !user_id.equals(" ") && !user_id.equals("null")) {
                    CheckMembership();
                } else {
                    // Marks the pending login so that onResume, run after LoginActivity returns,
                    // can continue with CheckMembership.
                    prefmanager.setString("inpage", "cliampage");
                    Loginrequest = "Businessname";
                    Intent intent2 = new Intent(ClaimUrBusinessActivity.this, LoginActivity.class);
                    startActivity(intent2);
                }

            }
        });

    }

    /**
     * Asks the server whether place_id can still be claimed and gates the add-business row on the
     * answer. A "fail" status shows the already-claimed text and disables the row. A "success"
     * status hides the text and enables it. Any other non-null status shows the server error in
     * the connection dialog, whose Retry sends the request again. A null body leaves the view as
     * it was.
     */
    public void ClaimService() {
        // Every branch below dismisses this dialog, either inside the branch or through the final
        // dismiss at the end of onResponse.
        customProgressDialog.show();
        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            // The request carries the fixed role "merchant" and the current place_id.
            ClaimBusinessReqPojo req = new ClaimBusinessReqPojo("merchant", place_id);
            Call<ClaimBusinessResPojo> call = apiService.claimreq(req);
            call.enqueue(new Callback<ClaimBusinessResPojo>() {
                @Override
                public void onResponse(Call<ClaimBusinessResPojo> call, Response<ClaimBusinessResPojo> response) {
                    // Only HTTP 200 reads the body. A null body falls through to the final dismiss
                    // without changing any view.
                    if (response.code() == 200) {
                        ClaimBusinessResPojo claimBusinessResPojo = response.body();
                        if (claimBusinessResPojo != null) {
                            String status = claimBusinessResPojo.getStatus();
                            if (status.equalsIgnoreCase("fail")) {
                                already_claim_text.setVisibility(View.VISIBLE);
                                addbusiness_layout.setEnabled(false);
                            } else if (status.equalsIgnoreCase("success")) {
                                already_claim_text.setVisibility(View.GONE);
                                addbusiness_layout.setEnabled(true);
                            }
                            else {
                                customProgressDialog.dismiss();
                                checkNetworkMsgTextView.setText(R.string.servererror);
                                connectionDialog.show();
                                // The Retry listener is replaced on each error, so one tap sends
                                // exactly one new request.
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectionDialog.dismiss();
                                        ClaimService();
                                    }
                                });
                            }
                        }

                    }else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        // Check the status of the custom dialog
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            // If it is showing, dismiss it
                            connectionDialog.dismiss();
                        }

                        // Show custom dialog
                        connectionDialog.show();

                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                ClaimService();
                            }
                        });
                    }

                    else {
                        customProgressDialog.dismiss();
                        checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
                        // Check the status of the custom dialog
                        if (connectionDialog != null && connectionDialog.isShowing()) {
                            // If it is showing, dismiss it
                            connectionDialog.dismiss();
                        }

                        // Show custom dialog
                        connectionDialog.show();

                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectionDialog.dismiss();
                                ClaimService();
                            }
                        });
                    }
                    // Runs after every branch, including success and fail, which do not dismiss
                    // the progress dialog themselves.
                    customProgressDialog.dismiss();

                }

                // Retrofit calls this when no HTTP response was obtained, for example on a network
                // error. The message then uses the server-specific text instead of the network
                // one.
                @Override
                public void onFailure(Call<ClaimBusinessResPojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    checkNetworkMsgTextView.setText(R.string.checkServerTryAgain);
                    // Check the status of the custom dialog
                    if (connectionDialog != null && connectionDialog.isShowing()) {
                        // If it is showing, dismiss it
                        connectionDialog.dismiss();
                    }

                    // Show custom dialog
                    connectionDialog.show();

                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectionDialog.dismiss();
                            ClaimService();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call reach here. Errors
            // inside the callbacks are not caught by this block.
            Log.e("exception", e.toString());
        }
    }

    /**
     * Asks the server for the membership of user_id as a merchant. A "success" or "fail" status
     * with a membership_id other than "1" or "4" runs GetPlaces. A null, "1" or "4" id shows a
     * toast and, after a delay, opens Dashboard and finishes. For example, "2" fetches the place
     * details and "4" ends on Dashboard. Any other status shows a server-error toast. No progress
     * dialog is shown here.
     */
    private void CheckMembership() {
        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            CheckMembershipRequestPojo pojo = new CheckMembershipRequestPojo(user_id, "merchant");
            Call<CheckMembershipResponsePojo> call = apiService.checkmembership(pojo);
            call.enqueue(new Callback<CheckMembershipResponsePojo>() {
                @Override
                public void onResponse(Call<CheckMembershipResponsePojo> call, Response<CheckMembershipResponsePojo> response) {
                    if (response.code() == 200) {
                        CheckMembershipResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            // Stored before the status is checked, so the field holds the newest
                            // id even when the status is not recognised.
                            membership_id = responsePojo.getMembership_id();
                            if (status != null && status.equalsIgnoreCase("success")) {
                                if (membership_id != null && !membership_id.equals("1") && !membership_id.equals("4")) {
                                    new	GetPlaces().execute();
                                } else {
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    // Created on the main thread, where Retrofit delivers this
                                    // callback, so the delayed navigation also runs there after
                                    // 2000 ms.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    },2000);
                                }
                            }
                            else if (status != null && status.equalsIgnoreCase("fail")) {
                                if (membership_id != null && !membership_id.equals("1") && !membership_id.equals("4")) {
                                    new	GetPlaces().execute();
                                } else {
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    // Same outcome as the success branch, except the delay before
                                    // Dashboard is 2300 ms.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    },2300);
                                }
                            }
                            else {
                                customToast.show(getString(R.string.servererror));
                            }
                        }
                    }else if (response.code() == 0) {
                        // A non-200 code of any kind shows the no-internet toast. A 200 reply with
                        // a null body shows nothing.
                        customToast.show(getString(R.string.nointernet));
                    }else {
                        customToast.show(getString(R.string.nointernet));
                    }
                }

                @Override
                public void onFailure(Call<CheckMembershipResponsePojo> call, Throwable t) {
                    // Called when no HTTP response was obtained; only a generic toast is shown,
                    // with no retry.
                    customToast.show(getString(R.string.somethingwrong));

                }
            });
        } catch (Exception e) {

        }


    }


    /**
     * <h>GetPlaces</h>
     * <p>
     * GetPlaces is a an AsyncTask that loads the place details in background
     * and stores them for adding the business.
     */
    class GetPlaces extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * <h>doInBackground</h>
         * <p>
         * doInBackground() method is used to receive the place details response from the server.
         * </p>
         *
         * @param params - unused.
         * @return an empty list.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            Log.d("PlacesListActivity", "doInBackground");

            // Never filled. onPostExecute uses it only to log its size and reads places_response
            // for the data.
            ArrayList<String> predictionsArr = new ArrayList<String>();

            try {

                // The Place Details endpoint under the Config.MAPS base, queried for place_id with
                // the Config.PLACES_API key.
                String place_url = Config.MAPS + "/maps/api/place/details/json?placeid=" + place_id + "&key=" + Config.PLACES_API;
                URL googlePlaces = new URL(place_url);

                Log.d("PlacesListActivity", "placeid=" + place_id);

                // Blocking network I/O, which is allowed here because doInBackground runs off the
                // main thread.
                URLConnection tc = googlePlaces.openConnection();

                // Read the response
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        tc.getInputStream()));

                String line;
                StringBuffer sb = new StringBuffer();

                // readLine drops line breaks, so the joined text is the JSON on one line, which
                // the JSON parser accepts.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
                // Assigned only after the whole body has been read, so a failed read leaves the
                // previous value in place.
                places_response = sb.toString();

            } catch (IOException e) {
                // Both catches only log. The empty list is still returned and onPostExecute goes
                // on to parse whatever places_response holds.
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            } catch (Exception e) {
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            }

            return predictionsArr;
        }

        /**
         * <h>onPostExecute</h>
         * <p>
         * onPostExecute() method is called after doInBackground() method and parses the place details response.
         * </p>
         *
         * @param result - list returned by doInBackground().
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Always logs 0, because doInBackground returns an empty list.
            Log.d("PlacesListActivity", "onPostExecute : " + result.size());

            try {
                // This parses the field set in the background, not the result. A missing or
                // unparsable response ends in the catch below, which shows the generic error alert
                // and opens no screen.
                JSONObject jsonObj = new JSONObject(places_response);

                // getString throws when "status" is missing, which leads to the outer catch and
                // the generic alert. Only "OK", in any letter case, continues.
                String Status = jsonObj.getString("status");
                if (Status != null && Status.toLowerCase().equals("ok")) {
                    String results_obj = jsonObj.getString("result");

                    // Parsed before the emptiness check below. A result of "{}" parses, then skips
                    // the whole block, so no screen opens and no alert is shown.
                    JSONObject object = new JSONObject(results_obj);

                    if (results_obj != null && !results_obj.equals("") && !results_obj.equals("{}")) {
                        // getString throws when the result has no address_components, which ends
                        // in the outer catch and the generic alert.
                        String address_comp_obj = object.getString("address_components");

                        if (address_comp_obj != null && !address_comp_obj.equals("") && !address_comp_obj.equals("[]")) {
                            JSONArray jsonarray = new JSONArray(address_comp_obj);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject innerObj = jsonarray.getJSONObject(i);

                                address.add(innerObj.getString("long_name"));
                                address_long_name.add(innerObj.getString("short_name"));
                                // types is a JSON array, so getString returns its text, for
                                // example ["locality","political"], and the contains checks below
                                // match substrings of that text.
                                address_desc.add(innerObj.getString("types"));

                                // The first matching test wins for each component, and a later
                                // component overwrites an earlier one. Because matching is by
                                // substring, types text with "sublocality" also contains
                                // "locality" and sets city.
                                if (address_desc.get(i).contains("administrative_area_level_1")) {
                                    state = address.get(i);
                                } else if (address_desc.get(i).contains("locality")) {
                                    city = address.get(i);
                                } else if (address_desc.get(i).contains("route")) {
                                    // The street line takes the short_name value held in
                                    // address_long_name, not the long_name value.
                                    address1 = address_long_name.get(i);
                                } else if (address_desc.get(i).contains("postal_code")) {
                                    zipcode = address.get(i);
                                }
                            }
                        }

                        try {
                            // Coordinates are optional. Any missing key or bad value throws into
                            // the catch below, which resets both to "" so no partial pair is kept.
                            String geometry_str = object.getString("geometry");
                            if (geometry_str != null && !geometry_str.equals("") && !geometry_str.equals("null")) {
                                JSONObject geometry_obj = new JSONObject(geometry_str);

                                String location_str = geometry_obj.getString("location");
                                if (location_str != null && !location_str.equals("") && !location_str.equals("null")) {
                                    JSONObject location_obj = new JSONObject(location_str);

                                    // getString turns a JSON number into its text, so a lat of
                                    // 12.5 is stored as "12.5".
                                    latitude = location_obj.getString("lat");
                                    longitude = location_obj.getString("lng");
                                }
                            }
                        } catch (Exception e) {
                            latitude = "";
                            longitude = "";
                        }

                        try {
                            // getString throws when the key is absent, and the catch stores ""
                            // instead. The phone number below is handled the same way.
                            website = object.getString("website");
                        } catch (Exception e) {
                            website = "";
                        }
                        try {
                            phoneno = object.getString("formatted_phone_number");
                        } catch (Exception e) {
                            phoneno = "";
                        }

                        Intent intent = new Intent(ClaimUrBusinessActivity.this, AddBusinessActivity.class);
                        // The preferences are written before the activity starts so
                        // AddBusinessActivity can read them. b_business_type is reset to "" on
                        // every run.
                        prefmanager.setString("b_place_id", place_id);
                        prefmanager.setString("b_place_name", place_name);
                        prefmanager.setString("b_address1", address1);
                        prefmanager.setString("b_city", city);
                        prefmanager.setString("b_state", state);
                        prefmanager.setString("b_zipcode", zipcode);
                        prefmanager.setString("b_phoneno", phoneno);
                        prefmanager.setString("b_latitude", latitude);
                        prefmanager.setString("b_longitude", longitude);
                        prefmanager.setString("b_website", website);
                        prefmanager.setString("b_business_type", "");

                        // This activity is not finished, so back from AddBusinessActivity returns
                        // here.
                        startActivity(intent);

                    }

                } else {
                    // Any status other than "OK" ends in the generic alert, and no screen opens.
                    singleTonMethods.alert(getString(R.string.somethingwrong), true);
                }

            } catch (Exception e) {
                Log.d("Exc", e.toString());
                singleTonMethods.alert(getString(R.string.somethingwrong), true);
            }
        }
    }


    /**
     * Asks the server which setup step is pending for user_id and routes on the reply. A "success"
     * status, "admin approval pending", or any other reason except "Invalid User" sends membership
     * "1" to Dashboard after an alert and runs GetPlaces for every other id. The other named
     * reasons open the profile-bubbles, bubbles, payment, subscription or add-business screen.
     */
    private void GetScreenToNavigate() {
        customProgressDialog.show();

        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            GetScreenRequestPojo pojo = new GetScreenRequestPojo(user_id);
            Call<GetScreenResponsePojo> call = apiService.getscreen(pojo);
            call.enqueue(new Callback<GetScreenResponsePojo>() {
                @Override
                public void onResponse(Call<GetScreenResponsePojo> call, Response<GetScreenResponsePojo> response) {
                    if (response.code() == 200) {
                        GetScreenResponsePojo responsePojo = response.body();

                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            String reason = responsePojo.getReason();
                            // Both ids are copied into fields first, and the branches below write
                            // them to the payment_id and business_id preferences as each screen
                            // needs.
                            business_id = responsePojo.getBusiness_id();
                            membership_id = responsePojo.getMembership_id();

                            if (status != null && status.equalsIgnoreCase("success")) {
                                prefmanager.setString("payment_id", membership_id);

                                // Membership "1" gets the multiple-business alert and, 1000 ms
                                // later, Dashboard; any other id fetches the place details.
                                if (membership_id.equals("1")) {
                                    singleTonMethods.alert(getString(R.string.erroradd_mutiplebusiness), true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    new GetPlaces().execute();
                                }

                            } else if (reason != null && reason.equals("profile bubbles pending")) {
                                prefmanager.setString("payment_id", membership_id);
                                Intent intent = new Intent(ClaimUrBusinessActivity.this, BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason != null && reason.equals("bubbles pending")) {
                                Intent intent = new Intent(ClaimUrBusinessActivity.this, BusinessBubblesViewActivity.class);
                                startActivity(intent);
                                prefmanager.setString("business_id", business_id);
                                prefmanager.setString("payment_id", membership_id);
                                finish();
                            } else if (reason != null && reason.equals("payment pending")) {

                                prefmanager.setString("payment_id", membership_id);

                                // A non-blank id other than "1" goes to payment, "1" goes to
                                // Dashboard after the alert, and "" or " " goes to
                                // SubscriptionActivity.
                                if (!membership_id.equals("") && !membership_id.equals(" ") && !membership_id.equals("1")) {
                                    Intent intent = new Intent(ClaimUrBusinessActivity.this, PaymentActivity.class);
                                    startActivity(intent);
                                    prefmanager.setString("business_id", business_id);
                                    prefmanager.setString("payment_id", membership_id);
                                    finish();
                                } else if (membership_id.equals("1")) {
                                    singleTonMethods.alert(getString(R.string.erroradd_mutiplebusiness), true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            prefmanager.setString("business_id", business_id);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    Intent intent = new Intent(ClaimUrBusinessActivity.this, SubscriptionActivity.class);
                                    startActivity(intent);
                                    prefmanager.setString("business_id", business_id);
                                    finish();
                                }
                            } else if (reason != null && reason.equals("add business pending")) {
                                // A null id or the text "null" is stored as "" so later readers of
                                // payment_id get an empty value.
                                if (membership_id != null && !membership_id.equals("null")) {
                                    prefmanager.setString("payment_id", membership_id);
                                } else {
                                    prefmanager.setString("payment_id", "");
                                }


                                // This local shadows the field. It is the b_place_id that a
                                // previous GetPlaces run saved. When it is set,
                                // AddBusinessActivity opens directly without fetching the place
                                // details again.
                                String place_id = prefmanager.getString("b_place_id");

                                if (!place_id.equals("") && !place_id.equals(" ") && !place_id.equals("null")) {
                                    Intent intent = new Intent(ClaimUrBusinessActivity.this, AddBusinessActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    new GetPlaces().execute();
                                }

                            } else if (reason != null && reason.equals("admin approval pending")) {
                                prefmanager.setString("payment_id", membership_id);
                                if (membership_id.equals("1")) {
                                    singleTonMethods.alert(getString(R.string.erroradd_mutiplebusiness), true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    new GetPlaces().execute();
                                }

                            } else if (reason == null || !reason.equals("Invalid User")) {
                                if (membership_id.equals("1")) {
                                    singleTonMethods.alert(getString(R.string.erroradd_mutiplebusiness), true);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(ClaimUrBusinessActivity.this, Dashboard.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 1000);
                                } else {
                                    new GetPlaces().execute();
                                }

                            }
                        }
                    } else if (response.code() == 0) {
                        // Code 0 shows the no-internet alert, and any other non-200 code shows the
                        // server-error alert.
                        customProgressDialog.dismiss();
                        singleTonMethods.alert(getString(R.string.nointernet),true);
                    } else {
                        customProgressDialog.dismiss();
                        singleTonMethods.alert(getString(R.string.servererror),true);
                    }
                    // Runs after every branch of onResponse, so the progress dialog closes even
                    // when a branch has already dismissed it.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetScreenResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    singleTonMethods.alert(getString(R.string.somethingwrong), true);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {

        // Re-read because LoginActivity may have stored a user while this screen was in the
        // background.
        user_id = prefmanager.getString("user_id");

        // True only after a login started from the add-business row. Loginrequest is cleared
        // before the check so a later resume does not run it again.
        if (Loginrequest.equals("Businessname") && user_id != null && !user_id.equals("")) {

            Loginrequest = "";
            CheckMembership();

        }


        super.onResume();
    }

    /**
     * Lets the click listener in onCreate run the base back handling, skipping the override below.
     */
    private void onBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The base handling already finishes this activity; the explicit finish makes that step
        // visible here.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get its
        // configured custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
