/*
 * Edits an existing deal and sends it back to the server. onCreate fills the form from the intent
 * extras and picks the date or claim-limit mode from the "type" extra. It also wires the date
 * pickers, the two mode tabs and the submit button. WithEnddate and WithDealcount switch the
 * visible fields and set dealtype, which decides what the submit checks. The submit copies the
 * form into the deal* fields and calls UpadateDeal, which posts them with deal_id and returns to
 * DealsListActivity on success. editstartdate is shared: the start picker sets it and the end
 * picker checks against it.
 */
package renbevel.com.renbevel.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditDealActivity extends AppCompatActivity {
    Context mContext = this;
    String business_id, dealdescription, deal_id, dealcouponcode;
    /**
     * These start empty and go out with every update. The submit fills only the fields its mode
     * needs, and each mode tab clears the other mode's field. So a date deal is sent with an empty
     * claim limit, and a limit deal with an empty start date.
     */
    String dealstartdate = "", dealenddate = "", dealclaimlimit = "";


    EditText edit_deal_edittext, edit_descp_edittext, edit_couponcode_edittext, edit_noclaims_edittext;
    TextView edit_enddate_text, edit_claims_text, no_deals_text, startdate_text;
    TextView edit_startdate_edittext, edit_enddate_edittext;
    TableRow edit_startdate_row;
    Button deal_submit_btn;
    ImageView back_icon;
    /**
     * Mode taken from the "type" extra: -1 for none, 0 for date, 1 for limit. It is read once,
     * after the extras, to call WithEnddate or WithDealcount; later tab clicks change dealtype but
     * not Index.
     */
    int Index = -1;
    /**
     * Today's year, 0-based month and day at the moment the screen opened; both pickers open on
     * this date, whatever the field already shows.
     */
    int month;
    int year;
    int day;
    PrefManager prefManager;
    /**
     * Captured once in onCreate and never refreshed. Its formatted text is the "today" that past
     * picks fall back to, even if the screen stays open past midnight.
     */
    Calendar c;
    String user_id, deal_name, deal_description, deal_code, deal_limit, start_date, end_date, deal_type, dealname;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    /**
     * Midnight of the deal's start date, taken from the extras or the start picker. While it is
     * null, the end picker only keeps end dates out of the past.
     */
    Date editstartdate;
    Boolean EditDealAnnotations;
    SimpleDateFormat format;
    String dealtype = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_deal);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        edit_enddate_text = (TextView) findViewById(R.id.edit_enddate_text);
        edit_claims_text = (TextView) findViewById(R.id.edit_claims_text);
        edit_deal_edittext = (EditText) findViewById(R.id.edit_deal_edittext);
        edit_descp_edittext = (EditText) findViewById(R.id.edit_descp_edittext);
        edit_couponcode_edittext = (EditText) findViewById(R.id.edit_couponcode_edittext);
        edit_enddate_edittext = (TextView) findViewById(R.id.edit_enddate_edittext);
        edit_noclaims_edittext = (EditText) findViewById(R.id.edit_noclaims_edittext);
        edit_startdate_edittext = (TextView) findViewById(R.id.edit_startdate_edittext);
        edit_startdate_row = (TableRow) findViewById(R.id.edit_startdate_row);
        no_deals_text = (TextView) findViewById(R.id.no_deals_text);
        startdate_text = (TextView) findViewById(R.id.startdate_text);
        deal_submit_btn = (Button) findViewById(R.id.deal_submit_btn);

        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        // Sent in the update request as the user making the change.
        user_id = prefManager.getString("user_id");
        EditDealAnnotations = prefManager.getBoolean("EditDealAnnotations");
        // Turns off the open animation for this screen.
        overridePendingTransition(0, 0);

        try {

            // With no extras this is null and the next line throws. The catch below swallows it,
            // so nothing is filled in and Index stays -1.
            Bundle bundle = getIntent().getExtras();
            deal_id = bundle.getString("deal_id");
            business_id = bundle.getString("business_id");

            deal_type = bundle.getString("type");
            deal_name = bundle.getString("deal_name");
            deal_description = bundle.getString("deal_description");
            deal_code = bundle.getString("deal_code");
            start_date = bundle.getString("start_date");
            end_date = bundle.getString("end_date");
            deal_limit = bundle.getString("deal_limit");

            // A value is shown only when present; the text "null" counts as absent, as in the
            // other checks here.
            if (deal_name != null && !deal_name.equals("") && !deal_name.equals("null"))
                edit_deal_edittext.setText(deal_name);

            if (deal_description != null && !deal_description.equals("") && !deal_description.equals("null"))
                edit_descp_edittext.setText(deal_description);

            if (deal_code != null && !deal_code.equals("") && !deal_code.equals("null"))
                edit_couponcode_edittext.setText(deal_code);

            if (deal_code != null && !deal_code.equals("") && !deal_code.equals("null"))
                edit_couponcode_edittext.setText(deal_code);


            // Only "date" and "limit" set Index. A missing or unknown type leaves dealtype as "", so
            // submit stops after the coupon check without sending anything.
            if (deal_type != null && !deal_type.equals("") && !deal_type.equals("null")) {

                if (deal_type.equals("date")) {
                    Index = 0;

                    if (start_date != null && !start_date.equals("") && !start_date.equals("null"))
                        edit_startdate_edittext.setText(start_date);
                    if (end_date != null && !end_date.equals("") && !end_date.equals("null"))
                        edit_enddate_edittext.setText(end_date);
                    // The loaded start date bounds the end date as a picked one does. One already
                    // past leaves it unset, so a past end date still becomes today; one missing or
                    // unreadable throws here, last in the try, and leaves it unset too.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    // Formatting and then parsing drops the time of day, so today becomes
                    // midnight. For example, 2:30 PM today becomes 12:00 AM today, and a start
                    // date of today is not before it.
                    Date today = sdf.parse(sdf.format(new Date()));
                    editstartdate = sdf.parse(start_date);
                    if (editstartdate.before(today)) editstartdate = null;

                } else if (deal_type.equals("limit")) {
                    Index = 1;

                    if (deal_limit != null && !deal_limit.equals("") && !deal_limit.equals("null"))
                        edit_noclaims_edittext.setText(deal_limit);
                    if (end_date != null && !end_date.equals("") && !end_date.equals("null"))
                        edit_enddate_edittext.setText(end_date);

                }
            } else {
                dealtype = "";
            }


        } catch (Exception ex) {

        }

        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh deals list for the same business and closes this screen, dropping
                // any unsaved edits.
                Intent intent = new Intent(mContext, DealsListActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }
        });


        // The mode method is what sets dealtype; until it runs, dealtype is still "" from its
        // field.
        if (Index == 0) {
            WithEnddate();
        } else if (Index == 1) {
            WithDealcount();
        }


        edit_startdate_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The end date is cleared as soon as the start picker opens, even if the dialog is
                // then cancelled, so the end has to be picked again after the start changes.
                edit_enddate_edittext.setText("");
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        EditDealActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                SimpleDateFormat sdf;
                                sdf = new SimpleDateFormat("MM/dd/yyyy");
                                String currentDateandTime = sdf.format(c.getTime());
                                try {
                                    Calendar calSelDate = Calendar.getInstance();
                                    calSelDate.set(year, month, day);
                                    Calendar current = Calendar.getInstance();

                                    // calSelDate keeps the current time of day, so picking today
                                    // is normally also before now. Past days and today both end
                                    // with today's date from c; for example, picking yesterday
                                    // shows today.
                                    if (calSelDate.before(current)) {
                                        // Parsed from the formatted text, so it holds midnight,
                                        // like the dates the end picker compares with it.
                                        editstartdate = sdf.parse(currentDateandTime);
                                        edit_startdate_edittext.setText(currentDateandTime);
                                    } else {
                                        SimpleDateFormat sdf1;
                                        sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                                        // Built without padding, and month is 0-based, hence the
                                        // +1. For example, month 0 and day 5 give "1/5/" plus the
                                        // year; formatting the parsed date shows the padded
                                        // "01/05/".
                                        String date1 = (month + 1) + "/" + day + "/" + year;
                                        // A start date that came in the extras is stored when the
                                        // screen opens; this picker replaces it.
                                        editstartdate = sdf1.parse(date1);
                                        edit_startdate_edittext.setText(sdf1.format(editstartdate));
                                    }

                                } catch (Exception ex) {
                                    Log.e("exception", ex.toString());
                                }
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        edit_enddate_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        EditDealActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                SimpleDateFormat sdf;
                                sdf = new SimpleDateFormat("MM/dd/yyyy");
                                // Today's text from c, the fallback for a past end date below.
                                String currentDateandTime = sdf.format(c.getTime());

                                try {
                                    view.setMinDate(c.getTimeInMillis());
                                    Calendar calSelDate = Calendar.getInstance();
                                    calSelDate.set(year, month, day);
                                    SimpleDateFormat sdf1;
                                    sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                                    String date1 = (month + 1) + "/" + day + "/" + year;
                                    // Parsing gives midnight of the picked day, so the comparison
                                    // with editstartdate ignores the time of day. An end equal to
                                    // the start passes, since before is strict.
                                    Date date2 = sdf1.parse(date1);

                                    // The start-date comparison applies only in date mode, once a
                                    // start date was loaded or picked. An earlier end date is then
                                    // rejected with a toast, and the field keeps its old text.
                                    if (editstartdate != null && !editstartdate.equals("null") && dealtype.equals("date")) {
                                        if (date2.before(editstartdate)) {
                                            customToast.show(getString(R.string.enddatevalidation));
                                        } else {
                                            edit_enddate_edittext.setText(sdf1.format(date2));
                                        }
                                    } else {
                                        // Without a start date in force, a past end date falls
                                        // back to today's date from c.
                                        Calendar current = Calendar.getInstance();
                                        if (calSelDate.before(current)) {
                                            edit_enddate_edittext.setText(currentDateandTime);
                                        } else
                                            edit_enddate_edittext.setText(sdf1.format(date2));
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Switching to claim-limit mode clears the end date, because each mode picks its end date
        // separately, and the start date kept from an earlier submit, which this mode does not send.
        edit_claims_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDealcount();
                edit_enddate_edittext.setText("");
                dealstartdate = "";
            }
        });

        // Switching to date mode clears the end date too, so it is re-picked alongside a start
        // date, and the claim count kept from an earlier submit.
        edit_enddate_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithEnddate();
                edit_enddate_edittext.setText("");
                dealclaimlimit = "";
            }
        });


        // Checks run in order: name, description, coupon code, then the fields of the current
        // mode. The first empty or blank field shows its toast and stops the submit, so only a
        // fully filled form reaches UpadateDeal.
        deal_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value counts as blank when it is empty after trimming. So a name of only
                // spaces is rejected, and the stored name is the trimmed text.
                if (edit_deal_edittext.getText().toString() != null && !edit_deal_edittext.getText().toString().trim().equals("") && !edit_deal_edittext.getText().toString().equals("null")) {
                    dealname = edit_deal_edittext.getText().toString().trim();
                    if (edit_descp_edittext.getText().toString() != null && !edit_descp_edittext.getText().toString().trim().equals("") && !edit_descp_edittext.getText().toString().equals("null")) {
                        dealdescription = edit_descp_edittext.getText().toString().trim();
                        if (edit_couponcode_edittext.getText().toString() != null && !edit_couponcode_edittext.getText().toString().trim().equals("") && !edit_couponcode_edittext.getText().toString().equals("null")) {
                            dealcouponcode = edit_couponcode_edittext.getText().toString().trim();
                            // With no mode chosen the click ends here with no toast.
                            if (!dealtype.equals("")) {

                                switch (dealtype) {

                                    case "date":

                                        // Unlike the name, description and coupon code, the date
                                        // and claim fields are not trimmed; they are sent as
                                        // displayed.
                                        if (edit_startdate_edittext.getText().toString() != null && !edit_startdate_edittext.getText().toString().equals("") && !edit_startdate_edittext.getText().toString().equals("null")) {
                                            dealstartdate = edit_startdate_edittext.getText().toString();

                                            if (edit_enddate_edittext.getText().toString() != null && !edit_enddate_edittext.getText().toString().equals("") && !edit_enddate_edittext.getText().toString().equals("null")) {
                                                dealenddate = edit_enddate_edittext.getText().toString();
                                                UpadateDeal();
                                            } else {
                                                customToast.show(getString(R.string.enddate));
                                            }
                                        } else {
                                            customToast.show(getString(R.string.startdate));
                                        }
                                        break;

                                    case "limit":

                                        if (edit_noclaims_edittext.getText().toString() != null && !edit_noclaims_edittext.getText().toString().equals("") && !edit_noclaims_edittext.getText().toString().equals("null")) {
                                            // The claim count is sent as the typed text; its form
                                            // is not checked here.
                                            dealclaimlimit = edit_noclaims_edittext.getText().toString();
                                            if (edit_enddate_edittext.getText().toString() != null && !edit_enddate_edittext.getText().toString().equals("") && !edit_enddate_edittext.getText().toString().equals("null")) {
                                                dealenddate = edit_enddate_edittext.getText().toString();
                                                UpadateDeal();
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
     * Claim-limit tab: highlights it, shows the claim count and hides the start date row. The
     * start date text and editstartdate are kept, so they reappear when date mode returns; the end
     * picker ignores them while dealtype is "limit".
     */
    private void WithDealcount() {
        edit_enddate_text.setBackgroundResource(R.color.deals_bg);
        edit_claims_text.setBackgroundResource(R.color.app_blue);
        edit_enddate_text.setTextColor(getResources().getColor(R.color.deal_textbg));
        edit_claims_text.setTextColor(getResources().getColor(R.color.white));
        edit_noclaims_edittext.setVisibility(View.VISIBLE);
        startdate_text.setVisibility(View.GONE);
        no_deals_text.setVisibility(View.VISIBLE);
        edit_startdate_edittext.setVisibility(View.GONE);
        edit_startdate_row.setVisibility(View.GONE);
        dealtype = "limit";
    }

    /**
     * Date tab, the mirror of WithDealcount. It shows the start date row and hides the claim
     * count, whose typed text stays in the field.
     */
    private void WithEnddate() {
        edit_enddate_text.setBackgroundResource(R.color.app_blue);
        edit_claims_text.setBackgroundResource(R.color.deals_bg);
        edit_enddate_text.setTextColor(getResources().getColor(R.color.white));
        edit_claims_text.setTextColor(getResources().getColor(R.color.deal_textbg));
        edit_noclaims_edittext.setVisibility(View.GONE);
        no_deals_text.setVisibility(View.GONE);
        edit_startdate_edittext.setVisibility(View.VISIBLE);
        startdate_text.setVisibility(View.VISIBLE);
        edit_startdate_row.setVisibility(View.VISIBLE);
        dealtype = "date";
    }

    /**
     * Posts deal_id, user_id, business_id, dealtype and the deal* fields through addDeal. The
     * progress dialog shown here is dismissed on every response path and on failure.
     */
    private void UpadateDeal() {
        customProgressDialog.show();
        try {
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            retrofit2.Call<AddDealResponsePojo> dealCall = apiinterface.addDeal(new AddDealRequestPojo(deal_id, user_id, business_id, dealtype, dealname, dealdescription, dealcouponcode, dealstartdate, dealenddate, dealclaimlimit));
            dealCall.enqueue(new retrofit2.Callback<AddDealResponsePojo>() {
                @Override
                public void onResponse(retrofit2.Call<AddDealResponsePojo> call, retrofit2.Response<AddDealResponsePojo> response) {
                    // Only HTTP 200 reads the body. Code 0 is reported as no connection, and any
                    // other code as a server error.
                    if (response.code() == 200) {
                        AddDealResponsePojo addDealResponsePojo = response.body();
                        String status = addDealResponsePojo != null ? addDealResponsePojo.getStatus() : null;
                        String reason = addDealResponsePojo != null ? addDealResponsePojo.getReason() : null;
                        if (addDealResponsePojo != null) {
                            // Success is the status "update_success", in any letter case. The
                            // exact reason "Coupon code already exists" gives the duplicate-coupon
                            // toast, and any other body gives the generic failure toast.
                            if (status != null && status.equalsIgnoreCase("update_success")) {
                                customToast.show(getString(R.string.dealupdate));
                                Handler handler = new Handler();
                                // The deals list for the same business opens 1000 ms after the
                                // success toast, and this screen finishes.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(mContext, DealsListActivity.class);
                                        intent.putExtra("business_id", business_id);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 1000);
                            } else if (reason != null && reason.equals("Coupon code already exists")){
                                customToast.show(getString(R.string.dealalready));
                            }else {
                                customToast.show(getString(R.string.dealupdatefail));
                            }
                        } else {
                            customToast.show(getString(R.string.servererror));
                        }
                    } else if (response.code() == 0) {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.nointernet));

                    } else {
                        customProgressDialog.dismiss();
                        customToast.show(getString(R.string.servererror));
                    }
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(retrofit2.Call<AddDealResponsePojo> call, Throwable t) {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.somethingwrong));
                }
            });
        } catch (Exception ex) {

        }
    }

    private void onBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen. Like the back icon, it opens the deals list for
        // business_id and finishes.
        Intent intent = new Intent(mContext, DealsListActivity.class);
        intent.putExtra("business_id", business_id);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
