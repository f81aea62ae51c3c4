/*
 * Collects a new deal (name, description, coupon code, and either a start and end date or a claim
 * count with an end date) and posts it to the server. Two tabs switch the mode by setting
 * dealtype, showing the inputs that mode needs and clearing the values the other mode would send.
 * Date pickers write MM/dd/yyyy text into the date views. A past pick becomes the day the screen
 * opened, and once a start is picked an end before it is refused. Submit checks the fields in a
 * fixed order, checks connectivity and calls AddDeal, which on success reopens the deals list for
 * the same business_id, as both back paths do.
 */
package renbevel.com.renbevel.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.AddDealRequestPojo;
import renbevel.com.renbevel.models.response.AddDealResponsePojo;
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

public class AddDealActivity extends AppCompatActivity {

    Context mContext = this;

    ImageView back_icon;
    Button submit_btn;
    /**
     * enddate_text and claims_text act as the two mode tabs, while startdate_edittext and
     * enddate_edittext only show picked dates and open the pickers when tapped.
     */
    TextView startdate_edittext, enddate_edittext, enddate_text, claims_text;
    /**
     * Captured once in onCreate. Its date seeds both pickers and stands for "today" when a past
     * pick is replaced, so a screen left open past midnight still uses the day it opened.
     */
    Calendar c;
    int year, month, day;
    EditText deal_name_text, deal_description_text, coupon_code_text, noclaims_edittext;

    /**
     * Never reassigned in this class, so the check in onCreate always takes the date-mode branch.
     */
    int Index = 0;
    /**
     * These start empty. Each is filled only when submit passes the branch that uses it, and
     * whatever they hold at send time goes into the request. Switching mode empties the start date
     * or claim count that the new mode does not send.
     */
    String deal_id = "", business_id, startdate = "", enddate = "", claimlimit = "", dealtype = "", user_id, dealdescription, dealname, dealcode;
    SimpleDateFormat format;
    /**
     * Last start date picked, parsed to midnight from MM/dd/yyyy. Claim-limit mode clears it with
     * the start date. While it is null, the end-date picker only clamps to today.
     */
    Date startfinaldate;
    /**
     * isInternetPresent is refreshed by a new ConnectionDetector before each send and again after
     * a failed call to choose the failure message.
     */
    Boolean isInternetPresent = false, addDealAnnotations;


    ConnectionDetector cd;
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    PrefManager prefManager;
    TableRow startdate_row;


    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_deal);

        back_icon = (ImageView) findViewById(R.id.back_icon);
        startdate_edittext = (TextView) findViewById(R.id.startdate_edittext);
        enddate_edittext = (TextView) findViewById(R.id.enddate_edittext);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        enddate_text = (TextView) findViewById(R.id.enddate_text);
        claims_text = (TextView) findViewById(R.id.claims_text);
        deal_name_text = (EditText) findViewById(R.id.deal_name_text);
        deal_description_text = (EditText) findViewById(R.id.deal_description_text);
        coupon_code_text = (EditText) findViewById(R.id.coupon_code_text);
        noclaims_edittext = (EditText) findViewById(R.id.noclaims_edittext);
        startdate_row = (TableRow) findViewById(R.id.startdate_row);

        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);

        // Sent unchanged in the request as the owner of the deal.
        user_id = prefManager.getString("user_id");
        addDealAnnotations = prefManager.getBoolean("addDealAnnotations");

        // Zero for both animations shows this screen without a transition.
        overridePendingTransition(0, 0);

        // With no extras getExtras() returns null, and the exception is only logged. business_id
        // then stays null and is passed as null to the request and to the list screen.
        try {
            business_id = getIntent().getExtras().getString("business_id");
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // Month is zero-based, as both Calendar.MONTH and DatePickerDialog use it, so these values
        // can seed the pickers directly.
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Index is 0 here, so the screen always starts in date mode with the end-date tab selected
        // and dealtype set to "date".
        if (Index == 0) {

            // The selected tab gets the blue background with white text, and the other gets the
            // deals background and text colours.
            enddate_text.setBackgroundResource(R.color.app_blue);
            claims_text.setBackgroundResource(R.color.deals_bg);
            enddate_text.setTextColor(getResources().getColor(R.color.white));
            claims_text.setTextColor(getResources().getColor(R.color.deal_textbg));

            noclaims_edittext.setVisibility(View.GONE);
            startdate_edittext.setVisibility(View.VISIBLE);
            startdate_row.setVisibility(View.VISIBLE);
            dealtype = "date";
        }

        // Claim-limit mode hides the start date and clears both date fields, so a date picked in
        // the other mode is neither submitted nor checked against. The end date stays visible and
        // is still required here.
        claims_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                enddate_text.setBackgroundResource(R.color.deals_bg);
                claims_text.setBackgroundResource(R.color.app_blue);
                enddate_text.setTextColor(getResources().getColor(R.color.deal_textbg));
                claims_text.setTextColor(getResources().getColor(R.color.white));

                noclaims_edittext.setVisibility(View.VISIBLE);
                startdate_edittext.setVisibility(View.GONE);
                startdate_row.setVisibility(View.GONE);
                enddate_edittext.setText("");
                startdate_edittext.setText("");
                startfinaldate = null;
                startdate = "";
                dealtype = "limit";
            }
        });

        // Switching back does not clear noclaims_edittext. Submit ignores it because dealtype
        // decides which fields are read, and a claim count kept from an earlier submit is emptied.
        enddate_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                enddate_text.setBackgroundResource(R.color.app_blue);
                claims_text.setBackgroundResource(R.color.deals_bg);
                enddate_text.setTextColor(getResources().getColor(R.color.white));
                claims_text.setTextColor(getResources().getColor(R.color.deal_textbg));

                noclaims_edittext.setVisibility(View.GONE);
                startdate_edittext.setVisibility(View.VISIBLE);
                startdate_row.setVisibility(View.VISIBLE);
                claimlimit = "";
                dealtype = "date";

            }
        });

        // Does the same as onBackPressed: starts DealsListActivity with business_id and finishes
        // this screen.
        back_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, DealsListActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }
        });


        // The dialog always opens on the day captured in onCreate, not on a date already picked.
        enddate_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(AddDealActivity.this, R.style.DialogTheme, new OnDateSetListener() {

                    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // The opening day as text, written when a past end date is replaced and no
                        // start is set.
                        String currentDateString = (new SimpleDateFormat("MM/dd/yyyy")).format(c.getTime());

                        try {

                            view.setMinDate(c.getTimeInMillis());
                            // cal keeps the current time of day with the picked date. Picking
                            // today therefore still compares as before the later
                            // Calendar.getInstance() and takes the replacing branch, which writes
                            // the same day anyway.
                            Calendar cal = Calendar.getInstance();
                            cal.set(year, monthOfYear, dayOfMonth);

                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            // The picker's month is zero-based, hence the +1. For example month 0,
                            // day 5 builds "1/5/<year>", which parses to midnight and formats back
                            // as "01/05/<year>".
                            Date endDate = sdf.parse((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);

                            // With a start set, a past end is compared rather than replaced.
                            // before() is strict, so an end on the start day is kept and one a day
                            // earlier is refused with a toast, leaving the field as it was. A
                            // start is never earlier than the opening day, so an accepted end
                            // never is either.
                            if (startfinaldate != null && !startfinaldate.equals("null")) {

                                if (endDate.before(startfinaldate)) {
                                    customToast.show(getString(R.string.enddatevalidation));
                                } else
                                    enddate_edittext.setText(sdf.format(endDate));

                            } else {
                                // Without a start (claim-limit mode, or none picked yet) any past
                                // day is replaced by the opening day.
                                if (cal.before(Calendar.getInstance()))
                                    enddate_edittext.setText(currentDateString);
                                else {
                                    enddate_edittext.setText(sdf.format(endDate));
                                }
                            }
                        } catch (Exception e) {
                            // Only logged. The end-date view keeps its previous text.
                            Log.e("exception", e.toString());
                        }

                    }
                }, year, month, day);

                datePickerDialog.show();

            }
        });

        startdate_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared on every tap, even if the dialog is then cancelled, so an end date
                // always has to be picked again and checked against the new start.
                enddate_edittext.setText("");

                final DatePickerDialog datePickerDialog = new DatePickerDialog(AddDealActivity.this, R.style.DialogTheme, new OnDateSetListener() {

                    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        String currentDateString = sdf.format(c.getTime());

                        try {

                            Calendar cal = Calendar.getInstance();
                            cal.set(year, monthOfYear, dayOfMonth);

                            // Same rule as the end picker: a past pick, or today through the
                            // time-of-day effect, stores the opening day.
                            if (cal.before(Calendar.getInstance())) {


                                // Parsing the formatted text sets startfinaldate to midnight of
                                // that day, the value the end picker compares against.
                                startfinaldate = sdf.parse(currentDateString);
                                startdate_edittext.setText(currentDateString);

                            } else {

                                SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
                                String going_date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;

                                // startfinaldate is midnight of the picked day, and the view shows
                                // it zero-padded as MM/dd/yyyy.
                                startfinaldate = dateformat.parse(going_date);
                                startdate_edittext.setText(dateformat.format(startfinaldate));
                            }
                        } catch (Exception e) {
                            Log.e("exception", e.toString());
                        }

                    }
                }, year, month, day);

                datePickerDialog.show();
            }
        });

        // Checks stop at the first failure, each with its own toast, in this order: name,
        // description, coupon code, then the start date or claim count for the mode, then the end
        // date. Only the first three are trimmed.
        submit_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Typed text "null" counts as empty, like an empty or blank field.
                if (deal_name_text.getText().toString() != null && !deal_name_text.getText().toString().trim().equals("") && !deal_name_text.getText().toString().equals("null")) {

                    // dealname, dealdescription and dealcode are stored as soon as each passes,
                    // even if a later check fails. The next submit overwrites them before anything
                    // is sent.
                    dealname = deal_name_text.getText().toString().trim();

                    if (deal_description_text.getText().toString() != null && !deal_description_text.getText().toString().trim().equals("") && !deal_description_text.getText().toString().equals("null")) {

                        dealdescription = deal_description_text.getText().toString().trim();

                        if (coupon_code_text.getText().toString() != null && !coupon_code_text.getText().toString().trim().equals("") && !coupon_code_text.getText().toString().equals("null")) {

                            dealcode = coupon_code_text.getText().toString().trim();

                            // dealtype is set to "date" in onCreate and only ever switched between
                            // "date" and "limit", so the switch always reaches one of its two
                            // cases.
                            if (!dealtype.equals("")) {

                                switch (dealtype) {

                                    case "date":

                                        if (startdate_edittext.getText().toString() != null && !startdate_edittext.getText().toString().equals("") && !startdate_edittext.getText().toString().equals("null")) {

                                            // The start sent is the view's MM/dd/yyyy text, not
                                            // startfinaldate.
                                            startdate = startdate_edittext.getText().toString();

                                            if (enddate_edittext.getText().toString() != null && !enddate_edittext.getText().toString().equals("") && !enddate_edittext.getText().toString().equals("null")) {

                                                enddate = enddate_edittext.getText().toString();

                                                // Connectivity is checked on each submit, right
                                                // before sending. Without it only a toast is shown
                                                // and no request is made.
                                                cd = new ConnectionDetector(getApplicationContext());
                                                isInternetPresent = cd.isConnectingToInternet();

                                                if (isInternetPresent) {
                                                    AddDeal();
                                                } else {
                                                    customToast.show(getString(R.string.nointernet));
                                                }

                                            } else {
                                                customToast.show(getString(R.string.enddate));
                                            }

                                        } else {
                                            customToast.show(getString(R.string.startdate));
                                        }

                                        break;

                                    case "limit":

                                        if (noclaims_edittext.getText().toString() != null && !noclaims_edittext.getText().toString().equals("") && !noclaims_edittext.getText().toString().equals("null")) {

                                            // The claim count is sent as the typed text. No
                                            // numeric check is made here.
                                            claimlimit = noclaims_edittext.getText().toString();

                                            if (enddate_edittext.getText().toString() != null && !enddate_edittext.getText().toString().equals("") && !enddate_edittext.getText().toString().equals("null")) {

                                                enddate = enddate_edittext.getText().toString();

                                                cd = new ConnectionDetector(getApplicationContext());
                                                isInternetPresent = cd.isConnectingToInternet();

                                                if (isInternetPresent) {
                                                    AddDeal();
                                                } else {
                                                    customToast.show(getString(R.string.nointernet));
                                                }

                                            } else {
                                                customToast.show(getString(R.string.enddate));
                                            }

                                        } else {
                                            customToast.show(getString(R.string.noofclaims));
                                        }

                                        break;

                                }
                            }
                        } else {
                            customToast.show(getString(R.string.couponcode));
                        }
                    } else {
                        customToast.show(getString(R.string.emptydescription));
                    }
                } else {
                    customToast.show(getString(R.string.dealname));
                }
            }
        });


    }

    /**
     * Packs the fields as they stand into one AddDealRequestPojo and enqueues the call, so the
     * result arrives later in the callback below. The progress dialog shown first is dismissed in
     * both callbacks.
     */
    private void AddDeal() {

        try {
            customProgressDialog.show();
            Apiinterface apiInterface = APIClient.getClient().create(Apiinterface.class);
            // Arguments must follow the AddDealRequestPojo constructor order. deal_id keeps its
            // initial value, since nothing in this class assigns it.
            AddDealRequestPojo jsonRequest = new AddDealRequestPojo(deal_id, user_id, business_id, dealtype, dealname, dealdescription, dealcode, startdate, enddate, claimlimit);
            Call<AddDealResponsePojo> jsonResponseCall = apiInterface.addDeal(jsonRequest);
            jsonResponseCall.enqueue(new Callback<AddDealResponsePojo>() {
                @Override
                public void onResponse(Call<AddDealResponsePojo> call, Response<AddDealResponsePojo> response) {
                    // Only HTTP 200 reads the body. A code of 0 is shown as no connection, and any
                    // other code as a server error.
                    if (response.code() == 200) {
                        AddDealResponsePojo pojo = response.body();
                        String status = pojo != null ? pojo.getStatus() : null;
                        String reason = pojo != null ? pojo.getReason() : null;

                        if (pojo != null) {

                            // status is compared ignoring case, but reason must match exactly, so
                            // any other wording falls through to the generic failure toast.
                            if (status != null && status.equalsIgnoreCase("insert_success")) {

                                customToast.show(getString(R.string.dealsuccess));

                                // On success the list reopens for the same business and this
                                // screen finishes, so back does not return to the filled form.
                                Intent intent = new Intent(mContext, DealsListActivity.class);
                                intent.putExtra("business_id", business_id);
                                startActivity(intent);
                                finish();

                            } else if (reason != null && reason.equals("Coupon code already exists")) {
                                customToast.show(getString(R.string.dealalready));
                            } else {
                                customToast.show(getString(R.string.dealfail));
                            }
                        } else {
                            // Server is not  reacting
                            customToast.show(getString(R.string.servererror));
                        }
                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    // Runs after every branch, so the 200 paths, which do not dismiss earlier,
                    // also close the dialog.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<AddDealResponsePojo> call, Throwable e) {
                    customProgressDialog.dismiss();
                    // Rechecks the connection after the failure to tell a network problem from a
                    // server one.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        customToast.show(getString(R.string.checkServerTryAgain));
                    } else {
                        customToast.show(getString(R.string.checkNetworkTryAgain));
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call land here. They are
            // logged and no toast is shown.
            Log.e("exception", e.toString());
        }
    }

    /**
     * Performs the default back behaviour, bypassing the override below that reopens the deals
     * list.
     */
    public void onBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always opens a deals list for business_id and finishes this screen, so the user
        // leaves through that list.
        Intent intent = new Intent(mContext, DealsListActivity.class);
        intent.putExtra("business_id", business_id);
        startActivity(intent);
        finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy library so its fonts apply to the views this
        // screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
