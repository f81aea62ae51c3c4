/*
 * Runs a business lookup screen where the user fills in a name, type and address and starts a
 * search. The name and type fields do not take typing here: touching them opens picker screens,
 * which report back through PrefManager under a "page" marker that onResume reads. Logged-out
 * users see the join/login area, and logged-in users get a side menu plus a server membership
 * check that decides whether the add-business link shows. One-time guide tips are tracked with
 * boolean flags in PrefManager. Search values reach the results screen through PrefManager as
 * well, not as intent extras.
 */
package renbevel.com.renbevel.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.request.CheckMembershipRequestPojo;
import renbevel.com.renbevel.models.response.CheckMembershipResponsePojo;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.SlideHolder;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LookUpPage extends AppCompatActivity {
    /**
     * The activity itself, used as the context for dialogs, toasts, PrefManager and intents.
     */
    Context mContext = LookUpPage.this;

    AppCompatEditText business_name_edttxt, businnes_type_edttxt, businnes_address_edttxt;
    ImageView jinzgo_logo, sidemenu_image;
    Button search_btn;
    SlideHolder sidemenuholder;
    TextView join_in_text, addbusiness_text;
    RelativeLayout layout_below;
    LinearLayout side_dashboard_layout, join_in_btn;
    LinearLayout side_user_profile_layout, side_profilebubbles_layout, side_logout_layout, side_changeplan_layout;
    Dialog logout_dialog;

    /**
     * search_option is only filled in onResume after the category picker returns, so it stays ""
     * if no category was picked. membership_id is first read from "payment_id" in onResume and
     * then replaced by the server answer in CheckMembership.
     */
    String business_title = "", business_type = "", business_add = "", search_option = "", user_id, membership_id = "";
    PrefManager prefManager;

    ArrayList<String> category_name, category_id;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    /**
     * Flags for whether each one-time tip has already been shown. They are loaded from PrefManager
     * and set to true once the tip has been queued.
     */
    Boolean isLookupAnnotation, AddAnnotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before any Facebook call so the side-menu logout can use LoginManager.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.look_up_page);
        customProgressDialog = new CustomProgressDialog(mContext);
        customToast = new CustomToast(mContext);
        business_name_edttxt = (AppCompatEditText) findViewById(R.id.business_name);
        businnes_type_edttxt = (AppCompatEditText) findViewById(R.id.businnes_type);
        businnes_address_edttxt = (AppCompatEditText) findViewById(R.id.businnes_address);
        search_btn = (Button) findViewById(R.id.search_btn);
        join_in_btn = (LinearLayout) findViewById(R.id.join_in_btn);
        layout_below = (RelativeLayout) findViewById(R.id.layout_below);
        sidemenu_image = (ImageView) findViewById(R.id.sidemenu_image);
        sidemenuholder = (SlideHolder) findViewById(R.id.slideHolder);
        jinzgo_logo = (ImageView) findViewById(R.id.jinzgo_logo);
        side_dashboard_layout = (LinearLayout) findViewById(R.id.side_dashboard_layout);
        side_user_profile_layout = (LinearLayout) findViewById(R.id.side_user_profile_layout);
        side_changeplan_layout = (LinearLayout) findViewById(R.id.side_changeplan_layout);
        side_profilebubbles_layout = (LinearLayout) findViewById(R.id.side_profilebubbles_layout);
        side_logout_layout = (LinearLayout) findViewById(R.id.side_logout_layout);
        addbusiness_text = (TextView) findViewById(R.id.addbusiness_text);
        join_in_text = (TextView) findViewById(R.id.join_in_text);
        prefManager = new PrefManager(mContext);
        user_id = prefManager.getString("user_id");
        category_name = new ArrayList<String>();
        category_id = new ArrayList<String>();
        // Passing zero for both animations opens the screen with no transition.
        overridePendingTransition(0, 0);
        isLookupAnnotation = prefManager.getBoolean("isLookupAnnotation");
        AddAnnotation = prefManager.getBoolean("AddAnnotation");
        // Any earlier search values are reset to a single space, which this class treats the same
        // as empty.
        prefManager.setString("business_name", " ");
        prefManager.setString("business_type", " ");
        prefManager.setString("search_option", " ");
        prefManager.setString("business_add", " ");
        // Logout stores " " as the user id, so it is folded into "" here before the logged-out
        // test.
        if (user_id.equals(" ")) {
            user_id = "";
        }

        // An empty id or the literal string "null" counts as logged out. That case shows the join
        // area and hides the menu icon, and only logged-in users trigger the membership request.
        if (user_id.equals("") || user_id.equals("null")) {
            layout_below.setVisibility(View.VISIBLE);
            sidemenu_image.setVisibility(View.GONE);
        } else {
            layout_below.setVisibility(View.GONE);
            sidemenu_image.setVisibility(View.VISIBLE);
            CheckMembership();
        }

        // The flag is saved right away, before the 500 ms delayed tip runs, so the tip never
        // appears on a later launch even if this one closes first.
        if (isLookupAnnotation != true) {
            GestureAnotation();
            prefManager.setBoolean("isLookupAnnotation", true);
        }

        sidemenu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sidemenuholder.toggle();
                } catch (Exception e) {
                }
            }
        });

        // Before opening the add-business screen, every b_ value is reset to the single-space
        // empty marker, and "lookup" is recorded under frompage.
        addbusiness_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddBusinessActivity.class);
                prefManager.setString("frompage", "lookup");
                prefManager.setString("b_place_id", " ");
                prefManager.setString("b_place_name", " ");
                prefManager.setString("b_address1", " ");
                prefManager.setString("b_city", " ");
                prefManager.setString("b_state", " ");
                prefManager.setString("b_zipcode", " ");
                prefManager.setString("b_phoneno", " ");
                prefManager.setString("b_latitude", " ");
                prefManager.setString("b_longitude", " ");
                prefManager.setString("b_website", " ");
                prefManager.setString("b_business_type", " ");
                startActivity(intent);
            }
        });

        side_dashboard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dashboard entry finishes this activity. The other menu entries leave it
                // on the back stack, so coming back runs onResume and refreshes login state.
                sidemenuholder.toggle();
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                finish();
            }
        });

        side_profilebubbles_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sidemenuholder.toggle();
                Intent intent = new Intent(getApplicationContext(), BusinessOwnerProfileBubbles.class);
                prefManager.setString("inpage", "lookup");
                startActivity(intent);
            }
        });

        side_user_profile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sidemenuholder.toggle();
                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(intent);

            }
        });

        side_changeplan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sidemenuholder.toggle();
                Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
                startActivity(intent);

            }
        });

        side_logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The dialog can be dismissed with Back but not by touching outside it.
                    logout_dialog = new Dialog(mContext);
                    logout_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    logout_dialog.setCancelable(true);
                    logout_dialog.setCanceledOnTouchOutside(false);
                    logout_dialog.setContentView(R.layout.logout_dialog);
                    final Button noButton = (Button) logout_dialog.findViewById(R.id.nobutton);
                    final Button yesButton = (Button) logout_dialog.findViewById(R.id.yesbutton);

                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout_dialog.dismiss();
                        }
                    });

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout_dialog.dismiss();
                            try {
                                // The Facebook session is ended only for accounts registered
                                // through Facebook. Any exception there is swallowed so the local
                                // logout still runs.
                                if (prefManager.getString("reg_type").equals("facebook")) {
                                    LoginManager.getInstance().logOut();
                                }
                            } catch (Exception e) {
                            }

                            // The ids are overwritten with the " " empty marker before logoutUser.
                            // The splash screen is then opened and this activity finished, so Back
                            // cannot return to a logged-in screen.
                            prefManager.setString("user_id", " ");
                            prefManager.setString("userplan", " ");
                            prefManager.setString("b_place_id", " ");
                            prefManager.logoutUser();

                            Intent intent = new Intent(mContext, SplashScreenActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    });
                    logout_dialog.show();

                } catch (Exception e) {
                }
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are checked in the order name, type, address, and only the first
                // empty one produces a toast. For example, with the name filled and the type
                // blank, only the business-type toast appears and nothing is launched.
                business_title = business_name_edttxt.getText().toString();
                business_add = businnes_address_edttxt.getText().toString();
                business_type = businnes_type_edttxt.getText().toString();

                if (business_title == null || business_title.equals("")) {
                    customToast.show(getString(R.string.toast_enter_businessname));
                } else if (business_type == null || business_type.equals("")) {
                    customToast.show(getString(R.string.toast_businesstype));
                } else if (business_add == null || business_add.equals("")) {
                    customToast.show(getString(R.string.toast_enter_address));
                } else {
                    // The results screen receives its input through PrefManager keys, overwriting
                    // the " " values set in onCreate.
                    Intent intent = new Intent(LookUpPage.this, BusinessListActivity.class);
                    prefManager.setString("business_name", business_title);
                    prefManager.setString("business_type", business_type);
                    prefManager.setString("search_option", search_option);
                    prefManager.setString("business_add", business_add);
                    startActivity(intent);
                }
            }
        });


        // Disabling the field on the first touch event stops the rest of the gesture from reaching
        // this listener, so the subcategory picker opens once per touch. onResume re-enables the
        // field when "page" equals "business_categories". Returning false leaves the event
        // unconsumed.
        businnes_type_edttxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                businnes_type_edttxt.setEnabled(false);
                Intent intent = new Intent(LookUpPage.this, BusinessSubcategories.class);
                startActivity(intent);
                return false;
            }
        });

        // Works like the type field but opens the place-autocomplete screen. It is re-enabled in
        // onResume when "page" equals "business_search".
        business_name_edttxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                business_name_edttxt.setEnabled(false);
                Intent intent = new Intent(LookUpPage.this, GooglePlacesAutocompleteActivity.class);
                startActivity(intent);
                return false;
            }
        });


        join_in_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "lookup" under inpage records which screen opened the login screen.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                prefManager.setString("inpage", "lookup");
                startActivity(intent);

            }
        });


    }

    /**
     * Builds a tip focused on the join text and posts it 500 ms later. The isFinishing check stops
     * the tip from being shown over an activity that is closing.
     */
    private void GestureAnotation() {

        final FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(this)
                .title("Click here to signup/login to add your business").focusOn(join_in_text).build();
        business_name_edttxt.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }

                new FancyShowCaseQueue()
                        .add(fancyShowCaseView)
                        .show();
            }
        }, 500);
    }

    /**
     * Same delayed one-time tip, but focused on the add-business link. It is only called from the
     * membership response handler, once the link is visible.
     */
    private void AddBusinessAnotation() {

        final FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(this)
                .title("Tap here to add your business.").focusOn(addbusiness_text).build();

        addbusiness_text.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }

                new FancyShowCaseQueue()
                        .add(fancyShowCaseView)
                        .show();
            }
        }, 500);
    }

    /**
     * Sends the user id with the role "merchant" asynchronously. Retrofit delivers the callback on
     * the Android main thread, so the view updates below are made from there. Because both
     * onCreate and onResume call this method, a fresh launch sends two requests, and each answer
     * re-applies the same visibility rule.
     */
    private void CheckMembership() {
        try {
            Apiinterface apiService =
                    APIClient.getClient().create(Apiinterface.class);
            Call<CheckMembershipResponsePojo> call = apiService.checkmembership(new CheckMembershipRequestPojo(user_id, "merchant"));

            call.enqueue(new retrofit2.Callback<CheckMembershipResponsePojo>() {
                @Override
                public void onResponse(Call<CheckMembershipResponsePojo> call, Response<CheckMembershipResponsePojo> response) {
                    if (response.code() == 200) {
                        CheckMembershipResponsePojo checkmembershipresponsepojo = response.body();

                        if (checkmembershipresponsepojo != null) {

                            String status = checkmembershipresponsepojo.getStatus();

                            // This overwrites the "payment_id" value that onResume loaded into
                            // membership_id.
                            membership_id = checkmembershipresponsepojo.getMembership_id();

                            // Memberships "1" and "4" cannot add a business
                            if (status != null && status.equalsIgnoreCase("success")) {

                                // The link hides for a null membership or the ids "1" and "4", and
                                // shows for anything else. For example, "2" shows it and "4" hides
                                // it. The "success" and "fail" branches apply the same rule, while
                                // any other status, or a null one, leaves the link as it was.
                                if (membership_id == null || membership_id.equals("1") || membership_id.equals("4")) {
                                    addbusiness_text.setVisibility(View.GONE);
                                } else {
                                    addbusiness_text.setVisibility(View.VISIBLE);
                                }

                            } else if (status != null && status.equalsIgnoreCase("fail")) {
                                if (membership_id == null || membership_id.equals("1") || membership_id.equals("4")) {
                                    addbusiness_text.setVisibility(View.GONE);
                                } else {
                                    addbusiness_text.setVisibility(View.VISIBLE);
                                }
                            }

                            // The tip is shown once, when the answer first shows the link.
                            if (addbusiness_text.getVisibility() == View.VISIBLE && AddAnnotation != true) {
                                AddBusinessAnotation();
                                prefManager.setBoolean("AddAnnotation", true);
                                AddAnnotation = true;
                            }
                        }
                    } else if (response.code() == 0) {
                        customToast.show(getString(R.string.nointernet));
                    } else {
                        customToast.show(getString(R.string.nointernet));
                    }
                }

                @Override
                public void onFailure(Call<CheckMembershipResponsePojo> call, Throwable t) {
                    // Reached on transport errors such as no connection or a body that cannot be
                    // parsed, as opposed to an HTTP error status.
                    customToast.show(getString(R.string.somethingwrong));
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login state is re-read on every resume because the login, logout and profile screens
        // opened from here can change it.
        user_id = prefManager.getString("user_id");
        membership_id = prefManager.getString("payment_id");

        if (user_id.equals(" ")) {
            user_id = "";
        }

        if (user_id.equals("") || user_id.equals("null") || user_id.equals(" ")) {
            layout_below.setVisibility(View.VISIBLE);
            sidemenu_image.setVisibility(View.GONE);
        } else {
            layout_below.setVisibility(View.GONE);
            sidemenu_image.setVisibility(View.VISIBLE);
            CheckMembership();
        }

        // The pickers leave a "page" marker naming which field to refill. After it is consumed it
        // is reset to " ", so a later resume, for example after returning from the results screen,
        // does not apply it again.
        String page = prefManager.getString("page");

        if (page != null && page.equals("business_search")) {
            String businessName = prefManager.getString("business_name");
            business_name_edttxt.setEnabled(true);
            // A blank or " " name keeps whatever text the field already had, and the field is
            // re-enabled either way.
            if (businessName != null && !businessName.equals("") && !businessName.equals(" ")) {
                business_name_edttxt.setText(businessName);
            }
            prefManager.setString("page", " ");
        } else if (page != null && page.equals("business_categories")) {

            // The category picker's search option is kept for the search button. A blank category
            // clears the type text, so the type check will ask for it again.
            search_option = prefManager.getString("searchoptions");
            String businessCategory = prefManager.getString("businesscategory");
            businnes_type_edttxt.setEnabled(true);
            if (businessCategory != null && !businessCategory.equals("") && !businessCategory.equals(" ")) {
                businnes_type_edttxt.setText(businessCategory);
            } else {
                businnes_type_edttxt.setText("");
            }

            prefManager.setString("page", " ");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
