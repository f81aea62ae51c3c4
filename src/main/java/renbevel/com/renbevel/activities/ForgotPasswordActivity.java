/*
 * Lets a user ask for a password-reset email, then leaves the screen once the server accepts it.
 * Tapping submit or pressing Enter in the email field both send the text through forgotEmailFn,
 * which trims it, checks it is not empty, checks its format with isvalidEmail and checks
 * connectivity before calling ForgotPassword. ForgotPassword shows the progress dialog and queues
 * an asynchronous Retrofit request, and its callback shows a toast for each outcome. On a
 * "success" status the submit button is disabled and the activity closes 3500 ms later.
 */
package renbevel.com.renbevel.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.request.ForgotPasswordRequestPojo;
import renbevel.com.renbevel.models.response.ForgotPasswordResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.webservices.APIClient;
import renbevel.com.renbevel.webservices.Apiinterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity  {
    AppCompatEditText forgotemail_EditText;
    Button submit_btn;
    ImageView back_img;
    /**
     * Field initializers run after the activity instance exists, so this is the activity itself
     * and can serve as the context for the toast and the dialog helpers.
     */
    Context mContext=this;
    ConnectionDetector cd;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        customToast=new CustomToast(mContext);
        customProgressDialog= new CustomProgressDialog(mContext);
        // init must run after setContentView, because the findViewById calls in it need the
        // inflated layout.
        init();
    }

    private void init() {
        forgotemail_EditText=findViewById(R.id.forgotemail_EditText);
        submit_btn=findViewById(R.id.submit_btn);
        back_img=findViewById(R.id.back_img);

        submit_btn.setEnabled(true);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Onback();
                finish();
            }
        });

        forgotemail_EditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {


                // Enter sends both a down and an up event, so checking ACTION_DOWN sends the
                // request once per key press rather than twice.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if (i == KeyEvent.KEYCODE_ENTER) {

                        String emailTxt = forgotemail_EditText.getText().toString();
                        forgotEmailFn(emailTxt);
                        InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inm.hideSoftInputFromWindow(forgotemail_EditText.getWindowToken(),0);
                        // Returning true consumes the Enter key so the field does not also handle
                        // it; all other keys return false and keep their normal behaviour.
                        return true;
                    }
                }

                return false;
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailTxt = forgotemail_EditText.getText().toString();
                forgotEmailFn(emailTxt);
                InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(forgotemail_EditText.getWindowToken(),0);
            }
        });
    }

    private void forgotEmailFn(String emailTxt) {
        emailTxt= emailTxt.trim();
        if(!emailTxt.equals("")) {
            // The boolean result is turned into text and compared with the text of true, so this
            // branch is taken exactly when isvalidEmail returns true.
            String emailVal = String.valueOf(isvalidEmail(emailTxt));
            if (emailVal.equals(String.valueOf(true))) {
                cd = new ConnectionDetector(getApplicationContext());
                // The connection is checked for each attempt, not once at startup, so a network
                // that came back since the last try is seen.
                isInternetPresent = cd.isConnectingToInternet();
                // check for Internet status
                if (isInternetPresent) {
                    // Internet Connection is Present
                    ForgotPassword(emailTxt);
                } else {
                    customToast.show(getString(R.string.nointernet));
                }
            } else {
                customToast.show(getString(R.string.toast_validEmail));
            }
        }else{
            customToast.show(getString(R.string.toast_emptyEmail));
        }
    }

    private boolean isvalidEmail(String emailTxt) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = ".+@.+\\.[a-zA-Z]+";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(emailTxt);
        return matcher.matches();
    }

    private void ForgotPassword(String emailTxt) {
        customProgressDialog.show();
        try {
            Apiinterface apiinterface = APIClient.getClient().create(Apiinterface.class);
            // The request carries the trimmed email together with the fixed value "merchant".
            Call<ForgotPasswordResponsePojo> call = apiinterface.forgotpassword(new ForgotPasswordRequestPojo(emailTxt,"merchant"));
            call.enqueue(new Callback<ForgotPasswordResponsePojo>() {
                @Override
                public void onResponse(Call<ForgotPasswordResponsePojo> call, final Response<ForgotPasswordResponsePojo> response) {
                    // Retrofit calls onResponse for every HTTP reply, error codes included, so the
                    // code has to be checked here. Only 200 with a body goes on to read the
                    // status.
                    final int statusCode = response.code();
                    if(statusCode == 200){
                        ForgotPasswordResponsePojo forgotPasswordResponsePojo = response.body();
                        if(forgotPasswordResponsePojo!=null){
                            // Lower-casing makes the check ignore case, so "Success" and "SUCCESS"
                            // are both accepted.
                            String emailstatus = forgotPasswordResponsePojo.getStatus().toLowerCase();
                            if(emailstatus.equals("success")){
                                // Disabling submit stops a second request from being sent during
                                // the 3500 ms before the screen closes.
                                submit_btn.setEnabled(false);
                                customToast.show(getString(R.string.email_sent));
                                // The delay leaves the email_sent toast visible before the
                                // activity is closed. The Handler is made on the main thread,
                                // because Retrofit on Android delivers callbacks there.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Onback();
                                        finish();
                                    }
                                },3500);
                            }else{
                                customToast.show(getString(R.string.error_email));
                                customProgressDialog.dismiss();
                            }
                        }
                        else {
                            customToast.show(getString(R.string.servererror));
                        }
                    }else if(statusCode == 0){
                        customToast.show(getString(R.string.nointernet));
                        customProgressDialog.dismiss();
                    }else{
                        customToast.show(getString(R.string.servererror));
                        customProgressDialog.dismiss();
                    }
                    // This dismiss runs after every branch, so the dialog also closes on the
                    // success path and when a 200 reply has no body.
                    customProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<ForgotPasswordResponsePojo> call, Throwable t) {
                    // onFailure covers cases with no usable HTTP reply, such as network errors or
                    // a body that cannot be converted.
                    customToast.show(getString(R.string.somethingwrong));
                    customProgressDialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Calls the superclass back handling directly, so it skips this class's onBackPressed
     * override.
     */
    private void Onback(){
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
