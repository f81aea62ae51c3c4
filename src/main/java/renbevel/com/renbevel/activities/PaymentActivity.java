/*
 * Opens a payment page in a WebView for the stored user id, the business id passed in the intent
 * and the stored payment id. A one-shot preference flag chooses between an upgrade path and a
 * recurring-payment path. JavaScript is enabled, and a bridge object named "Android" lets the page
 * report completion or closing; each of these opens the next screen and finishes this one. A
 * progress dialog covers loading and is dismissed when the page finishes or fails, and the
 * connection flag also decides whether back may leave.
 */
package renbevel.com.renbevel.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;

public class PaymentActivity extends AppCompatActivity {
    Context mContext=this;
    ConnectionDetector cd;
    Boolean isInternetPresent=false;
    PrefManager prefManager;
    CustomToast customToast;
    CustomProgressDialog customProgressDialog;
    WebView payment_webview;
    String user_id,upgradekey,paymenturl,business_id,payment_id;
    String isfirstbusiness="";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);

        payment_webview=(WebView)findViewById(R.id.payment_webview);
        /*################## Shared Preference Init  #################*/
        customToast = new CustomToast(mContext);
        prefManager = new PrefManager(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);

        /*############# Shared Values #################################*/
        user_id=prefManager.getString("user_id");
        // firstbusiness decides where a completed payment leads; upgradekey picks the URL below.
        isfirstbusiness=prefManager.getString("firstbusiness");
        payment_id=prefManager.getString("payment_id");
        upgradekey=prefManager.getString("upgradekey");
        try {
            business_id = getIntent().getStringExtra("business_id");
        }
        catch(Exception e)
        {
            Log.e("Exception","Business",e);
        }

        // The upgrade flag is consumed by setting it to a single space, so only this launch uses
        // the upgrade path. With user 7, business 3 and payment 9, the URL is Config.BUBBLES
        // followed by "/mupgrade/mupgradeSubscription/7/3/9".
        if(upgradekey.equals("upgrade"))
        {
            prefManager.setString("upgradekey"," ");
            paymenturl = Config.BUBBLES+"/mupgrade/mupgradeSubscription/"+user_id+"/"+business_id+"/"+payment_id;
        }
        else {
             paymenturl = Config.BUBBLES+"/mpayment/MPaymentRecurring/" + user_id +"/"+business_id+"/"+payment_id;

        }

        /*################## Connecton Detector #######################*/
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection, the page is never loaded, only a toast is shown and back leaves.
        if(isInternetPresent) {

            customProgressDialog.show();
            payment_webview.loadUrl(paymenturl);

        }
        else {
            customToast.show(getString(R.string.nointernet));

        }

        payment_webview.getSettings().setJavaScriptEnabled(true);
        // The page reaches mpayment() and mpaymentclose() as Android.mpayment() and
        // Android.mpaymentclose(); only methods marked @JavascriptInterface are callable from
        // script.
        payment_webview.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        payment_webview.setWebViewClient(new WebViewClient());
        payment_webview.setWebChromeClient(new WebChromeClient());

        // Replaces the plain WebViewClient set just above; this one dismisses the dialog when a
        // page finishes or fails.
        payment_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if(customProgressDialog.isShowing()&&customProgressDialog!=null)
                {
                    customProgressDialog.dismiss();
                }
            }



            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error

                customProgressDialog.dismiss();
                // Marking the connection as gone lets the back button leave after a load error.
                isInternetPresent = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Called from the web page when the payment is done */
        @JavascriptInterface
        public void mpayment() {

            // The first-business flag is consumed here: it is cleared to a single space, so the
            // profile screen opens only after the first business's payment; otherwise the
            // dashboard opens.
            if(isfirstbusiness.equals("yes"))
            {
                prefManager.setString("firstbusiness"," ");
                Intent intent=new Intent(mContext,BusinessOwnerProfileBubbles.class);
                startActivity(intent);
                finish();
            }
            else {
                Intent intent=new Intent(mContext,Dashboard.class);
                startActivity(intent);
                finish();

            }



        }
        @JavascriptInterface
        public void mpaymentclose() {
            // Closing the page from script leads to the dashboard no matter how the payment went.
            Intent intent=new Intent(mContext,Dashboard.class);
            startActivity(intent);
            finish();
        }
    }

    private void onBack() {
        super.onBackPressed();
    }
    /**
     * Back is swallowed while the page is up, so the page's bridge calls are the way out. Without a
     * connection, or once the page failed to load, back leaves.
     */
    @Override
    public void onBackPressed() {
        if(!isInternetPresent)
            onBack();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, since it may still be showing if the
        // page never finished loading.
        customProgressDialog.dismiss();
        super.onDestroy();
    }
}
