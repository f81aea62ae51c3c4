/*
 * Shows a one-time-password screen for the user id stored in preferences. The user can post the
 * typed code for verification, ask the server to resend it, or go back to login under another
 * account. On the first visit, a stored flag lets a one-off showcase hint appear over the submit
 * text. Both network calls share one progress dialog, which is shown before the request is queued
 * and dismissed in its callback. A successful verification marks OTP as done in preferences and
 * replaces this screen with the dashboard, while back presses are ignored, so those paths are the
 * way out.
 */
package renbevel.com.renbevel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.annotations.FancyShowCaseQueue;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.models.request.OTPVerifyRequestPojo;
import renbevel.com.renbevel.models.request.ResendRequestPojo;
import renbevel.com.renbevel.models.response.OTPVerifyResponsePojo;
import renbevel.com.renbevel.models.response.ResendResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OTPVerificationActivity extends AppCompatActivity {
    Context mContext=this;
    ConnectionDetector cd;
    Boolean isInternetPresent=false;
    AppCompatEditText otp_number;
    LinearLayout  submit_layout,resend_text;
    Button submit_btn;
    CustomProgressDialog customProgressDialog;
    PrefManager prefManager;
    /**
     * Read once in onCreate from preferences and sent with both the verify and the resend request,
     * so a change to the stored id after creation is not seen here.
     */
    String user_id;
    CustomToast customToast;
    TextView anotheraccount_text,submit_textview;
    /**
     * otpanotation holds the stored flag saying whether the showcase hint was already scheduled
     * once.
     */
    Boolean otpanotation,isSkipped=false;
    /**
     * When true, a successful verification also clears the stored from-splash flag before opening
     * the dashboard.
     */
    Boolean fromsplash;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_verification);
        /*################## Custom Toast #########################*/
        customToast = new CustomToast(mContext);
        /*################## Shared Pref #########################*/
        prefManager=new PrefManager(mContext);
        /*################## Progress Bar #########################*/
        customProgressDialog = new CustomProgressDialog(mContext);
      /*################## Layout Fetching #########################*/
        otp_number=(AppCompatEditText)findViewById(R.id.otp_number);
        submit_layout=(LinearLayout)findViewById(R.id.submit_layout);
        resend_text=(LinearLayout)findViewById(R.id.resend_text);
        submit_textview=(TextView)findViewById(R.id.submit_textview);
        anotheraccount_text=(TextView)findViewById(R.id.anotheraccount_text);
        user_id=prefManager.getString("user_id");
        // Clears the OTP-done flag on entry; it turns true again only after a successful
        // verification or when the user picks another account.
        prefManager.setIsOTP(false);

        /*################## shared pref #########################*/
        fromsplash=prefManager.getfromSplash();
        otpanotation=prefManager.getBoolean("otpanotation");
        // On a stored false flag the hint is scheduled and the flag is written true at once, so it
        // is shown at most once even if this screen closes before the delay fires.
        if (!otpanotation) {
            OtpAnnotation();
            prefManager.setBoolean("otpanotation", true);
        }


        submit_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and gets the
                // toast instead of a request.
                String otp_string=otp_number.getText().toString().trim();
                if(!otp_string.equals(null)&&!otp_string.equals(""))
                {
                    OTPVerfication(otp_string);
                }
                else
                {
                    customToast.show(getString(R.string.toast_verification));
                }

            }
        });

        resend_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              ResendCode();

            }
        });

        anotheraccount_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switching account sets the OTP flag true, replaces the stored user id with a
                // single space and marks login as reached from here; finish() takes this screen
                // off the back stack.
                prefManager.setIsOTP(true);
                prefManager.setString("user_id"," ");
                Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
                prefManager.setString("fromotptologin","yes");
                startActivity(intent);
                finish();
            }
        });

    }

    private void OtpAnnotation() {
        final FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView.Builder(this)
                .title("Enter the one time password sent to your email address")
                .focusOn(submit_textview).build();

        // Runs 500 ms after posting, on the UI thread through the view; the isFinishing check
        // skips the showcase if the activity is already closing by then.
        submit_textview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    new FancyShowCaseQueue()
                            .add(fancyShowCaseView1)
                            .show();
                }
            }
        }, 500);
    }
    private void OTPVerfication(String otp_string)
    {
        try{
        customProgressDialog.show();
        Apiinterface apiInterface = APIClient.getClient().create(Apiinterface.class);
        // Sends the user id, the typed code and the fixed role string "merchant"; enqueue sends it
        // asynchronously, and Retrofit delivers the callbacks on the main thread.
        retrofit2.Call<OTPVerifyResponsePojo> call = apiInterface.otpverify(new OTPVerifyRequestPojo(user_id,otp_string,"merchant"));
        call.enqueue(new retrofit2.Callback<OTPVerifyResponsePojo>() {
            @Override
            public void onResponse(retrofit2.Call<OTPVerifyResponsePojo> call, Response<OTPVerifyResponsePojo> response) {
                // Only HTTP 200 with a non-null body whose status equals "success", ignoring case,
                // counts as verified; another status gives the invalid-code toast, a 200 with a
                // null body only dismisses the dialog, and any other code shows the no-internet
                // toast.
                if(response.code()==200) {
                    OTPVerifyResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            if (status != null && status.equalsIgnoreCase("success")) {
                                prefManager.setIsOTP(true);
                                if(fromsplash)
                                {
                                    prefManager.setfromSplash(false);
                                    Intent intent=new Intent(getApplicationContext(),Dashboard.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent=new Intent(getApplicationContext(),Dashboard.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            else
                            {
                                customToast.show(getString(R.string.toast_validverification));
                            }
                        }
                }
                else if(response.code()==0)
                {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.nointernet));
                }
                else{
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.nointernet));
                }
                // This dismissal after the branches is what closes the dialog on the 200 path,
                // which has no dismissal of its own.
                customProgressDialog.dismiss();
            }
            @Override
            public void onFailure(retrofit2.Call<OTPVerifyResponsePojo> call, Throwable t) {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.somethingwrong));
            }
        });
    }
    catch(Exception e)
    {
    }
    }

    private void ResendCode()
    {
        try{
        customProgressDialog.show();
        Apiinterface apiInterface = APIClient.getClient().create(Apiinterface.class);
        // Resend sends only the user id and the role; the typed code plays no part.
        retrofit2.Call<ResendResponsePojo> call = apiInterface.resendotpverify(new ResendRequestPojo(user_id,"merchant"));
        call.enqueue(new retrofit2.Callback<ResendResponsePojo>() {
            @Override
            public void onResponse(retrofit2.Call<ResendResponsePojo> call, Response<ResendResponsePojo> response) {
                // Same code handling as verification, except that a code other than 200 or 0 shows
                // the server-error toast, and both outcomes of a 200 only toast, leaving the
                // screen in place.
                if(response.code()==200) {
                    ResendResponsePojo responsePojo = response.body();
                        if (responsePojo != null) {
                            String status = responsePojo.getStatus();
                            String reason=responsePojo.getReason();
                            if (status != null && status.equalsIgnoreCase("success")) {
                                customToast.show(getString(R.string.toast_sendedverification));
                            }
                            else
                            {
                                customToast.show(getString(R.string.toast_error_sentverification));
                            }

                        }
                }
                else if(response.code()==0)
                {
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.nointernet));
                }
                else{
                    customProgressDialog.dismiss();
                    customToast.show(getString(R.string.servererror));
                }
                customProgressDialog.dismiss();
            }
            @Override
            public void onFailure(retrofit2.Call<ResendResponsePojo> call, Throwable t) {
                customProgressDialog.dismiss();
                customToast.show(getString(R.string.somethingwrong));
            }
        });
    }
    catch(Exception e)
    {
    }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {

    }
    private void onBack() {
        super.onBackPressed();
    }
}
