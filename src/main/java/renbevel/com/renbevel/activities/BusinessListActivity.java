/*
 * Reads a saved business name, address and search option from PrefManager, runs a Places text
 * search with them and shows the matches in a list. It then asks the server about one place at a
 * time whether it is already claimed, and redraws the row buttons as each answer arrives. Tapping
 * Claim records the chosen place id. A logged-in user goes straight to the membership check;
 * anyone else is sent to login, and onResume picks the claim up again through the Loginrequest
 * flag. When the membership id allows it, a Places details request is parsed into b_ keys in
 * PrefManager and AddBusinessActivity is opened. The tasks and callbacks pass data through the
 * activity's fields rather than through return values, so each step must write its field before
 * the next one reads it.
 */
package renbevel.com.renbevel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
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
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/*
*@desc - Searches places for the entered business and lists them with their
*        claim status, so the user can claim one of them
* screen
*/
public class BusinessListActivity extends Activity {

    /**
     * Field initializers run on the constructed instance, so this already refers to the activity;
     * the dialog and toast helpers are built from it in onCreate.
     */
    Context mContext = this;
    ImageView back_icon;


    //LOCAL VARIABLES
    TextView cantfind_txtview,noresults_text;
    /**
     * One dialog is shared by every request on this screen, so each call shows it and each reply
     * or failure dismisses it.
     */
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    ListView business_listview;
    /**
     * Most of these start as empty strings, so the equals checks and prefs writes below see ""
     * rather than null until a value is parsed. website, userplan, business_name and user_id start
     * as null. Loginrequest holds "ClaimBusiness" only while a login started from a Claim tap is
     * pending.
     */
    String business_title="",business_type="",search_option="",business_placeid="",business_id="",membership_id="", business_add ="",
            places_response = "",placedetail_response = "",city= "",country = "",latitude = "",longitude = "",state = "",address1 = "",
            zipcode = "",phoneno = "",Loginrequest = "",website,userplan,business_name,user_id;
    PrefManager prefManager;
    /**
     * place_add, place_name, place_id and static_claim_status are filled together, one entry per
     * search result, so index i in each refers to the same place. address, address_long_name and
     * address_desc hold one entry per address component of the chosen place's details.
     */
    ArrayList<String> place_add, place_name, place_id, address,address_desc,address_long_name,static_claim_status,claim_status;
    BusinessListAdapter adapter;
    /**
     * Position of the place whose claim status is being fetched; ClaimService advances it after
     * each reply so only one request is in flight at a time.
     */
    int index = 0;

    @Override
    /*
        @para - Bundle
        @return - void
       @desc - onCreate
    */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.businesslist_layout);

        customProgressDialog = new CustomProgressDialog(mContext);

        business_listview = (ListView) findViewById(R.id.business_listview);
        cantfind_txtview  = (TextView) findViewById(R.id.cantfind_txtview);
        back_icon        = (ImageView) findViewById(R.id.back_icon);
        noresults_text = (TextView) findViewById(R.id.noresults_text);
        cantfind_txtview = (TextView) findViewById(R.id.cantfind_txtview);

        // The prefs wrapper is built on the application context, so it does not hold a reference
        // to this activity.
        prefManager = new PrefManager(getApplicationContext());
        customToast = new CustomToast(mContext);

        place_add = new ArrayList<String>();
        place_name = new ArrayList<String>();
        place_id = new ArrayList<String>();
        static_claim_status = new ArrayList<String>();
        claim_status = new ArrayList<String>();
        address = new ArrayList<String>();
        address_desc = new ArrayList<String>();
        address_long_name = new ArrayList<String>();

        // Read here for the Claim tap and read again in onResume, because a login finished in
        // another activity can change it.
        user_id = prefManager.getString("user_id");
        userplan = prefManager.getString("userplan");


        // The search inputs must be assigned before GetPlaces starts, since its background thread
        // reads business_title, business_add and search_option straight from these fields. The
        // pref key "business_name" is stored in business_title.
        try {
            business_add = prefManager.getString("business_add");
            business_type = prefManager.getString("business_type");
            business_title = prefManager.getString("business_name");
            search_option = prefManager.getString("search_option");
            new GetPlaces().execute();
        }catch(Exception e) {
            Log.e("exception", e.toString());
        }

        try{

            // Opens LookUpPage and finishes this screen, so pressing back there does not return to
            // this list.
            cantfind_txtview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent findintent = new Intent(BusinessListActivity.this, LookUpPage.class);
                    startActivity(findintent);
                    finish();
                }
            });
            // Routes through onBackPressed so the back icon behaves like the system back key.
            back_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                    finish();
                }
            });
        }catch(Exception e){
            Log.e("exception", e.toString());
        }

    }

    /*
     @func-name - CheckMembership()
     @request - valules
     @desc - Get request for checkmembership API
  */

    private void CheckMembership() {
        // Both "success" and "fail" statuses are handled the same way: only the membership id
        // decides the next step. Any non-null id other than "1" or "4" starts GetPlaceDetails for
        // business_placeid, which the Claim tap must set first. For example, "2" loads the
        // details, while "1", "4" or null show a toast and return to Dashboard. Any other status
        // shows a server error toast.
        try {
            customProgressDialog.show();
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            Call<CheckMembershipResponsePojo> call = apiService.checkmembership(new CheckMembershipRequestPojo(user_id, "merchant"));
            call.enqueue(new Callback<CheckMembershipResponsePojo>() {
                @Override
                public void onResponse(Call<CheckMembershipResponsePojo> call, Response<CheckMembershipResponsePojo> response) {
                    if (response.code() == 200) {
                        CheckMembershipResponsePojo checkMembershipResponsePojo = response.body();
                        if (checkMembershipResponsePojo != null) {
                            String stat = checkMembershipResponsePojo.getStatus();
                            // Stored on the field before the status is checked, so the value from
                            // the latest reply replaces any earlier one.
                            membership_id = checkMembershipResponsePojo.getMembership_id();
                            if (stat != null && stat.equalsIgnoreCase("success")) {

                                if (membership_id != null && !membership_id.equals("1") && !membership_id.equals("4")) {
                                    new GetPlaceDetails().execute();
                                }else{
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    // The delay keeps the toast on screen for about 2.3 seconds
                                    // before Dashboard replaces this screen; the fail branch below
                                    // waits 2 seconds.
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BusinessListActivity.this ,Dashboard.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            , 2300);
                                }

                            } else if (stat != null && stat.equalsIgnoreCase("fail")) {

                                if (membership_id != null && !membership_id.equals("1") && !membership_id.equals("4")) {
                                    new GetPlaceDetails().execute();
                                }else{
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BusinessListActivity.this ,Dashboard.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                            , 2000);
                                }

                            }else{
                                customToast.show(getString(R.string.servererror));
                            }
                        }
                        // Any non-200 code, whether 0 or not, shows the no-internet message; the
                        // dismiss at the end runs on every reply, whichever branch was taken.
                        customProgressDialog.dismiss();
                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<CheckMembershipResponsePojo> call, Throwable t) {
                    // Retrofit calls onFailure when no response is received, such as on a network
                    // or conversion error; the user sees a generic error and stays on the list.
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        }catch(Exception e){        }
    }
    /*
    @func-name - GetScreenToNavigate()
    @request - valules
    @desc - Get request for GetScreenToNavigate API
 */

    private void GetScreenToNavigate() {
        // Asks the server which step of business setup the user has reached and routes the user
        // there. A "success" status follows the same rule as the fallback branch: membership id
        // "1" goes to Dashboard, any other id loads place details. Any other status is matched on
        // the reason text instead.
        customProgressDialog.show();
        try {
            Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
            Call<GetScreenResponsePojo> call = apiService.getscreen(new GetScreenRequestPojo(user_id));
            call.enqueue(new Callback<GetScreenResponsePojo>() {
                @Override
                public void onResponse(Call<GetScreenResponsePojo> call, Response<GetScreenResponsePojo> response) {
                    if (response.code() == 200) {
                        GetScreenResponsePojo getScreenResponsePojo = response.body();

                        if (getScreenResponsePojo != null) {
                            String status = getScreenResponsePojo.getStatus();
                            String reason = getScreenResponsePojo.getReason();
                            // Both ids are saved to the fields before branching. The branches
                            // below copy them into the business_id and payment_id prefs for the
                            // screen they open.
                            business_id = getScreenResponsePojo.getBusiness_id();
                            membership_id = getScreenResponsePojo.getMembership_id();
                            if (status != null && status.equalsIgnoreCase("success")) {
                                prefManager.setString("payment_id",membership_id);
                                if (membership_id.equals("1")) {
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BusinessListActivity.this, Dashboard.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            },1000);
                                }else{
                                    new GetPlaceDetails().execute();
                                }

                            } else if(reason!=null && reason.equals("profile bubbles pending")){
                                prefManager.setString("payment_id",membership_id);
                                Intent intent = new Intent(BusinessListActivity.this, BusinessOwnerProfileBubbles.class);
                                startActivity(intent);
                                finish();
                            } else if (reason!=null && reason.equals("bubbles pending")) {
                                Intent intent = new Intent(BusinessListActivity.this, BusinessBubblesViewActivity.class);
                                startActivity(intent);
                                prefManager.setString("business_id", business_id);
                                prefManager.setString("payment_id", membership_id);
                                finish();

                            } else if (reason != null && reason.equals("payment pending")) {
                                prefManager.setString("payment_id",membership_id);
                                // With "payment pending": an empty or single-space membership id
                                // opens SubscriptionActivity, "1" shows the toast and goes to
                                // Dashboard after 1 second, and any other id such as "3" opens
                                // PaymentActivity.
                                if (membership_id.equals("") || membership_id.equals(" ") || membership_id.equals("1")) {
                                    if (membership_id.equals("1")) {
                                        customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        Intent intent = new Intent(BusinessListActivity.this, Dashboard.class);
                                                        startActivity(intent);
                                                        prefManager.setString("business_id", business_id);
                                                        finish();
                                                    }
                                                },1000);
                                    }else{
                                        Intent intent = new Intent(BusinessListActivity.this, SubscriptionActivity.class);
                                        startActivity(intent);
                                        prefManager.setString("business_id", business_id);
                                        finish();
                                    }

                                }else{
                                    Intent intent = new Intent(BusinessListActivity.this, PaymentActivity.class);
                                    startActivity(intent);
                                    prefManager.setString("business_id", business_id);
                                    prefManager.setString("payment_id", membership_id);
                                    finish();
                                }

                            } else if (reason != null && reason.equals("add business pending")) {

                                // The membership id may arrive as the text "null"; in that case,
                                // or when it is null, an empty payment_id is stored instead.
                                if (membership_id != null && !membership_id.equals("null")) {
                                    prefManager.setString("payment_id", membership_id);
                                }else{
                                    prefManager.setString("payment_id", "");
                                }

                                // b_place_id is written by GetPlaceDetails. If a place was saved
                                // earlier, AddBusinessActivity opens straight away with that saved
                                // data; otherwise the details for business_placeid are fetched
                                // first.
                                String b_placeid = prefManager.getString("b_place_id");
                                if (!b_placeid.equals("") && !b_placeid.equals(" ") && !b_placeid.equals("null")) {
                                    Intent intent = new Intent(BusinessListActivity.this, AddBusinessActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    new GetPlaceDetails().execute();
                                }

                            }else if(reason!=null && reason.equals("admin approval pending")){
                                prefManager.setString("payment_id",membership_id);
                                if (membership_id.equals("1")) {
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BusinessListActivity.this, Dashboard.class);
                                                    startActivity(intent);
                                                    prefManager.setString("business_id", business_id);
                                                    finish();
                                                }
                                            },1000);
                                }else{
                                    new GetPlaceDetails().execute();
                                }
                            }
                           else if(reason!=null && reason.equals("Invalid User")){
                                // nothing to do for an invalid user
                            }
                           else {
                                // Any reason not matched above is routed like a "success" status:
                                // id "1" goes back to Dashboard, any other id loads place details.
                                if (membership_id.equals("1")) {
                                    customToast.show(getString(R.string.erroradd_mutiplebusiness));
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    Intent intent = new Intent(BusinessListActivity.this, Dashboard.class);
                                                    startActivity(intent);
                                                    prefManager.setString("business_id", business_id);
                                                    finish();
                                                }
                                            },1000);
                                }else{
                                    new GetPlaceDetails().execute();
                                }

                            }
                        }
                    } else if (response.code() == 0) {
                        // The non-200 branches dismiss the dialog themselves before the shared
                        // dismiss at the end; dismissing twice just repeats the same call.
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetScreenResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.servererror));
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The base implementation finishes the activity by default; finish is then called as well.
        super.onBackPressed();
        finish();
    }

    /**
     * Calls the base back behaviour directly, skipping this class's override. GetPlaces uses it to
     * leave the screen after a failed search.
     */
    public void onBack(){
        super.onBackPressed();
    }

    @Override
    protected void onResume(){
        // Login happens in LoginActivity, which is expected to store user_id in prefs; it is
        // re-read here on return. The flag is cleared before the check so the membership request
        // runs once per Claim tap. business_placeid still holds the place tapped before the login.
        user_id = prefManager.getString("user_id");
        if((Loginrequest.equals("ClaimBusiness") && user_id!=null && !user_id.equals("") && !user_id.equals(null))){
            Loginrequest = "";
            CheckMembership();
        }
        super.onResume();
    }

    /**
     * @desc - BusinessListAdapter class get list of business and give to the
     * UI list view
     */
    public  class BusinessListAdapter extends BaseAdapter {

        /**
         * The adapter keeps references to the activity's lists, not copies, so entries added to
         * those lists appear after notifyDataSetChanged.
         */
        private Activity activity;
        ArrayList<String> place_id, title, address, claim_status;
        private LayoutInflater inflater = null;
        String business_type;
        /**
         * The lists are expected to be index-aligned. title decides the row count; a shorter list
         * makes get throw inside getView's try block.
         */
        public BusinessListAdapter(Activity a, ArrayList<String> place_id, ArrayList<String> title, ArrayList<String> address, ArrayList<String> claim_status, String business_type) {
            activity = a;
            this.place_id = place_id;
            this.title = title;
            this.address = address;
            this.business_type = business_type;
            this.claim_status = claim_status;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count comes from the name list; GetPlaces fills the other lists alongside it, so
            // they have the same length.
            return title.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the place data; callers needing data read
            // the lists directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
        *@para - position
        *@para - view
        *@desc - Business list adapter
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            ViewHolder holder;
            // Each position has its own view type (see getItemViewType), so ListView only offers a
            // recycled view back to the same position. State left on a view from an earlier bind
            // therefore belongs to the same row.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.business_listitem, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.description = (TextView) convertView.findViewById(R.id.address);
                holder.reclaim = (TextView) convertView.findViewById(R.id.reclaim);
                holder.claim_btn = (TextView) convertView.findViewById(R.id.claim_btn);
                holder.already_claimed = (TextView) convertView.findViewById(R.id.already_claimed);

                convertView.setTag(holder);
            }else {

                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Empty or null names and addresses leave the text that is already on the view.
                if (title.get(position) != null && !title.get(position).equals("")) {
                    holder.title.setText(title.get(position));
                }

                if (address.get(position) != null && !address.get(position).equals("")) {
                     holder.description.setText(address.get(position));
                }

                // "claimed" shows a disabled Already Claimed label and hides the button. "claim"
                // shows the button and hides the label. Any other value, including the initial
                // "static", leaves both views as the layout inflated them.
                if(claim_status.get(position) != null && claim_status.get(position).equals("claimed")){
                    holder.already_claimed.setEnabled(false);
                    holder.already_claimed.setText("Already Claimed");
                    holder.claim_btn.setVisibility(View.GONE);
                    holder.already_claimed.setVisibility(View.VISIBLE);
                }else if(claim_status.get(position) != null && claim_status.get(position).equals("claim")){
                    holder.claim_btn.setEnabled(true);
                    holder.claim_btn.setVisibility(View.VISIBLE);
                    holder.already_claimed.setVisibility(View.GONE);
                }

                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x/2;

            }catch(Exception e){
                Log.e("exception", e.toString());
            }


            // The listener is replaced on every bind and captures this position. The place id is
            // stored before the branch, so both the direct membership check and the check resumed
            // in onResume after login use the tapped place.
            holder.claim_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    business_placeid = place_id.get(position);
                    // A null, empty or single-space user id means no login, so the user is sent to
                    // LoginActivity with the claim recorded in Loginrequest.
                    if(user_id!=null && !user_id.equals("") && !user_id.equals(" ") && !user_id.equals(null)) {
                        CheckMembership();
                    }else {
                        // Records in prefs that the login was started from this list page.
                        prefManager.setString("inpage", "listpage");
                        Loginrequest = "ClaimBusiness";
                        Intent loginRegister = new Intent(BusinessListActivity.this, LoginActivity.class);
                        startActivity(loginRegister);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {

            private TextView title,description,reclaim,claim_btn,already_claimed;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {

            return getCount();
        }

        /**
         * Takes the status list and redraws every row; ClaimService calls this after each claim
         * reply.
         */
        public void updateStatus(ArrayList<String> claim_status) {
            this.claim_status = claim_status;
            notifyDataSetChanged();
        }
    }

    /**
     * @desc - Searches places for the business and fills the list, then
     * checks the claim status of each place
     */
    class GetPlaces extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Builds a Places text search URL from the saved inputs. The query is business_title + "
         * in " + business_add, encoded as UTF-8 form data: "Joe's Cafe" and "Austin" become
         * Joe%27s+Cafe+in+Austin. search_option is inserted between brackets without encoding. The
         * JSON text is stored in places_response for onPostExecute, which runs on the main thread;
         * the returned list stays empty.
         */
        @Override
        protected ArrayList<String> doInBackground(String... args) {
            Log.d("PlacesListActivity", "doInBackground");
            ArrayList<String> resultList = new ArrayList<String>();

            try {

                StringBuilder sb = new StringBuilder(Config.MAPS + "/maps/api/place/textsearch/json");
                sb.append("?query=" + URLEncoder.encode(business_title + " in " + business_add, "UTF-8"));
                sb.append("&types=["+search_option+"]&country=us");
                sb.append("&key=" + Config.PLACES_API);

                URL url = new URL(sb.toString());
                Log.d("PlacesListActivity", url.toString());
                URLConnection tc = url.openConnection();

                BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

                String line;
                StringBuffer response1 = new StringBuffer();
                while ((line = in.readLine()) != null) {
                    response1.append(line);
                }
                in.close();
                places_response = response1.toString();

            } catch (IOException e) {
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            } catch (Exception e) {
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            }

            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            Log.d("PlacesListActivity", "onPostExecute : " + result.size());
            try {
                // The results array is read as text; the text "[]" means no match and shows the
                // no-results message instead of the list.
                JSONObject jsobj = new JSONObject(places_response);
                String results = jsobj.getString("results");


                if(results!=null && !results.equals("") && !results.equals("[]")) {
                    JSONArray predsJsonArray = new JSONArray(results);

                    // Each result adds one entry to each of the four lists at the same index, and
                    // every row starts with the status "static".
                    for (int i = 0; i < predsJsonArray.length(); i++) {
                        JSONObject tmp = predsJsonArray.getJSONObject(i);
                        place_add.add(tmp.getString("formatted_address"));
                        place_name.add(tmp.getString("name"));
                        place_id.add(tmp.getString("place_id"));
                        static_claim_status.add("static");
                    }
                    // search_option is passed as the adapter's business type; the status list
                    // starts as all "static" until the claim replies arrive.
                    adapter = new BusinessListAdapter(BusinessListActivity.this, place_id, place_name, place_add, static_claim_status,search_option);
                    business_listview.setAdapter(adapter);
                    // Starts the claim status chain at the first place; the following places are
                    // requested from inside the callbacks. index starts at 0 and is not reset
                    // here.
                    ClaimService(0,place_id.get(0));
                }else{
                    noresults_text.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // Any parse error, including an empty response from a failed fetch, shows the
                // no-internet toast and then leaves the screen after 1.5 seconds.
                customToast.show(getString(R.string.nointernet));
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                onBack();
                            }
                        },1500);
            }
        }

        /**
         * Asks the server whether placeid can be claimed by a merchant. "fail" marks the row
         * "claimed", "success" marks it "claim", and any other status leaves it unchanged. Every
         * outcome, whether a reply, a non-200 code or a failure, advances index and requests the
         * next place until index reaches the number of places. For example, with 3 places the
         * calls run for index 0, 1 and 2, and the chain stops once index becomes 3.
         */
        public void ClaimService(final int value,final String placeid){
            try{
                customProgressDialog.show();
                Apiinterface apiService = APIClient.getClient().create(Apiinterface.class);
                Call<ClaimBusinessResPojo> call = apiService.claimreq(new ClaimBusinessReqPojo("merchant", placeid));
                call.enqueue(new Callback<ClaimBusinessResPojo>() {
                    @Override
                    public void onResponse(Call<ClaimBusinessResPojo> call, Response<ClaimBusinessResPojo> response) {
                        if(response.code()==200){
                            ClaimBusinessResPojo claimBusinessResPojo = response.body();
                            if(claimBusinessResPojo!=null){
                                String status = claimBusinessResPojo.getStatus().toLowerCase();
                                if(status.equals("fail")){
                                    try{
                                        static_claim_status.add(value,"claimed");
                                    }catch (Exception e){
                                        Log.d("failure","failure");
                                    }
                                    Log.d("success","failure");
                                    // Passes the status list back to the adapter so the rows
                                    // redraw with the new value.
                                    adapter.updateStatus(static_claim_status);
                                }else if(status.equals("success")){
                                    try{
                                        static_claim_status.add(value,"claim");
                                        adapter.updateStatus(static_claim_status);
                                    }catch (Exception e){
                                        Log.d("Exc",e.toString());
                                    }
                                }else{
                                    Log.d("s else","failure");
                                }
                            }
                            else{
                                Log.d("null","failure");
                            }
                            // index is advanced only when a reply has arrived, so the requests run
                            // one after another in list order.
                            index = index+1;
                            if(index<place_id.size()){
                                ClaimService(index,place_id.get(index));
                            }
                        }
                        else{
                            Log.d("else","failure");
                            // A non-200 reply skips this place, as a network failure does, and goes
                            // on to the next one; the row stays "static".
                            index = index+1;
                            if(index<place_id.size()){
                                ClaimService(index,place_id.get(index));
                            }
                        }
                        customProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ClaimBusinessResPojo> call, Throwable t) {
                        // A network failure is treated like a reply with no status: the row stays
                        // "static" and the chain moves on.
                        customProgressDialog.dismiss();
                        Log.d("failure",t.toString());
                        index = index+1;
                        if(index<place_id.size()){
                            ClaimService(index,place_id.get(index));
                        }
                    }
                });
            }catch(Exception e){
                // This catch only covers building and queueing the call; errors inside the
                // callbacks happen later on another call stack.
                customProgressDialog.dismiss();
                Log.d("Exc1",e.toString());
            }
        }
    }

    /*
    @desc - get place details of the selected place
     */
    class GetPlaceDetails extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Fetches Places details for business_placeid, which is appended without URL encoding,
         * using the API key from string resources. The JSON text is stored in placedetail_response
         * for onPostExecute.
         */
        @Override
        protected ArrayList<String> doInBackground(String... args) {
            Log.d("PlacesListActivity", "doInBackground");
            ArrayList<String> resultList = new ArrayList<String>();

            try {

                StringBuilder sb = new StringBuilder(Config.MAPS + "/maps/api/place/details/json");
                sb.append("?placeid=" + business_placeid);
                sb.append("&key=" + getResources().getString(R.string.googleAPIKey));

                URL url = new URL(sb.toString());
                Log.d("PlacesListActivity", url.toString());

                URLConnection tc = url.openConnection();

                BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream()));

                String line;
                StringBuffer response1 = new StringBuffer();
                while ((line = in.readLine()) != null) {
                    response1.append(line);
                }
                in.close();
                placedetail_response = response1.toString();

            } catch (IOException e) {
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            } catch (Exception e) {
                Log.e("PlacesListActivity", "GetPlaces : doInBackground", e);
            }

            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Clearing the lists first keeps list index i equal to the loop index below when the
            // task runs a second time; the loop reads entries back by i.
            address.clear();
            address_long_name.clear();
            address_desc.clear();

            Log.d("PlacesListActivity", "onPostExecute : " + result.size());
            try {

                JSONObject jsobj = new JSONObject(placedetail_response);
                String status = jsobj.getString("status");
                // Anything other than an "ok" status, compared case-insensitively, shows a generic
                // error and keeps the user on the list.
                if (status != null && status.toLowerCase().equals("ok")) {
                    String results = jsobj.getString("result");
                    JSONObject resultsobj = new JSONObject(results);

                    if(results!=null && !results.equals("") && !results.equals("{}")) {

                        String addresscomponent = resultsobj.getString("address_components");
                        // These checks search the raw result text, so website falls back to ""
                        // when the word does not appear anywhere in it.
                        if (results.contains("website")) {
                            website = resultsobj.getString("website");
                        } else {
                            website = "";
                        }

                        if (results.contains("name")) {
                            business_name = resultsobj.getString("name");
                        }

                        if(addresscomponent!=null && !addresscomponent.equals("") && !addresscomponent.equals("[]")){
                            JSONArray addresscomponentarray = new JSONArray(addresscomponent);

                            // Each component adds its long name, short name and the JSON text of
                            // its types array at index i. The first matching branch wins: types
                            // ["locality","political"] set city. ["postal_code_suffix"] also
                            // contains "postal_code", so it enters that branch, but the inner
                            // check keeps it out of zipcode. The route uses the short name for
                            // address1.
                            for(int i=0;i<addresscomponentarray.length();i++) {
                                JSONObject tmp = addresscomponentarray.getJSONObject(i);
                                address.add(tmp.getString("long_name"));
                                address_long_name.add(tmp.getString("short_name"));
                                address_desc.add(tmp.getString("types"));

                                if(address_desc.get(i).contains("administrative_area_level_1")){
                                    state = address.get(i);
                                }else if(address_desc.get(i).contains("locality")){
                                    city = address.get(i);
                                }else if(address_desc.get(i).contains("country")){
                                    country =  address.get(i);
                                }else if(address_desc.get(i).contains("route")){
                                    address1 = address_long_name.get(i);
                                }else if(address_desc.get(i).contains("postal_code")) {
                                    if (!address_desc.get(i).contains("postal_code_suffix")) {
                                        zipcode = address.get(i);
                                    }
                                }
                            }
                                // country holds the component's long name, such as "United
                                // States". For any country not matching either spelling, city and
                                // state are cleared before saving.
                                if (!country.equals("United States") && !country.equals("US")) {
                                    city="";
                                    state="";
                                }
                            }

                        try {
                            // The coordinates are kept as strings. Any parse error is logged and
                            // latitude and longitude keep their earlier values, "" at first.
                            String geometry = resultsobj.getString("geometry");
                            if (geometry!=null && !geometry.equals("") && !geometry.equals("null")) {
                                JSONObject geomateryobj = new JSONObject(geometry);
                                String location = geomateryobj.getString("location");
                                if (location!=null && !location.equals("") && !location.equals("null")) {
                                    JSONObject locationobj = new JSONObject(location);
                                    latitude = locationobj.getString("lat");
                                    longitude = locationobj.getString("lng");
                                }
                            }
                        }catch (Exception e) {
                            Log.e("exception", e.toString());
                        }

                        try{
                            // The phone number is optional; a missing key makes getString throw,
                            // and an empty string is stored instead.
                            phoneno = resultsobj.getString("formatted_phone_number");
                        }catch (Exception e){
                            phoneno = "";
                        }

                        // Every parsed field is saved under a b_ key before AddBusinessActivity
                        // starts. b_place_id is the key that GetScreenToNavigate's "add business
                        // pending" branch checks. business_type comes from prefs, not from the
                        // place details.
                        Intent intent = new Intent(BusinessListActivity.this, AddBusinessActivity.class);
                        prefManager.setString("b_place_id", business_placeid);
                        prefManager.setString("b_place_name", business_name);
                        prefManager.setString("b_address1", address1);
                        prefManager.setString("b_city", city);
                        prefManager.setString("b_state", state);
                        prefManager.setString("b_zipcode", zipcode);
                        prefManager.setString("b_phoneno", phoneno);
                        prefManager.setString("b_latitude", latitude);
                        prefManager.setString("b_longitude", longitude);
                        prefManager.setString("b_website", website);
                        prefManager.setString("b_business_type", business_type);
                        BusinessListActivity.this.startActivity(intent);
                        finish();
                    }

                }  else {

                    customToast.show(getString(R.string.somethingwrong));
                }


            } catch (Exception e) {
                Log.d("Exc",e.toString());
                customToast.show(getString(R.string.somethingwrong));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy applies its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
