/*
 * Shows a business's bubbles web page in a WebView and lets the page drive navigation through
 * methods exposed to its JavaScript as "Android". The URL is built from Config.BUBBLES, user_id
 * and business_id, with a trailing /1 when the stored bubblesdashboard flag is "dashboard" or
 * "dashboarddetail". The same flag, read once in onCreate, decides where the page's callbacks send
 * the user, and some paths reset it in preferences as they leave. A progress dialog covers loading
 * and is closed when the page finishes, fails, or the activity is destroyed.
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
import android.widget.LinearLayout;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;

public class BusinessBubblesViewActivity extends AppCompatActivity {

    String t, url;
    LinearLayout webview_report;
    WebView jinzgo_webview;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Context mContext = this;

    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    PrefManager prefManager;

    /**
     * bubblesdashboard is the value read in onCreate. Later writes to the preference do not change
     * it, so every callback branches on the value the screen opened with.
     */
    String user_id, business_id, bubblesdashboard;


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bubbles_view);

        webview_report = (LinearLayout) findViewById(R.id.webview_report);
        jinzgo_webview = (WebView) findViewById(R.id.jinzgo_webview);

        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);


        user_id = prefManager.getString("user_id");
        bubblesdashboard = prefManager.getString("bubblesdashboard");

        try {
            // getStringExtra returns null when the extra is absent, and string concatenation then
            // puts the text "null" into the URL path.
            business_id = getIntent().getStringExtra("business_id");
        } catch (Exception e) {
            Log.e("Exception", "Business", e);
        }

        // For example, flag "dashboard" gives BUBBLES + "/businessbubbles/mBusinessbubbles/" +
        // user_id + "/" + business_id + "/1". Any other flag value leaves off the /1.
        if (bubblesdashboard.equals("dashboarddetail") || bubblesdashboard.equals("dashboard")) {
            url = Config.BUBBLES + "/businessbubbles/mBusinessbubbles/" + user_id + "/" + business_id + "/" + 1;
        } else {
            url = Config.BUBBLES + "/businessbubbles/mBusinessbubbles/" + user_id + "/" + business_id;
        }

        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();

        // With no connection nothing is loaded, only a toast is shown and back leaves.
        if (isInternetPresent) {
            customProgressDialog.show();
            jinzgo_webview.loadUrl(url);
        } else {
            customToast.show(getString(R.string.nointernet));
        }

        // JavaScript must be enabled for the page to reach the "Android" object registered next.
        jinzgo_webview.getSettings().setJavaScriptEnabled(true);
        jinzgo_webview.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        jinzgo_webview.setWebViewClient(new WebViewClient() {
        });

        jinzgo_webview.setWebChromeClient(new WebChromeClient() {
        });

        // A WebView holds one WebViewClient, so this one replaces the empty client set above and
        // supplies the page callbacks.
        jinzgo_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url1) {
                if (customProgressDialog.isShowing() && customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // This is the older, deprecated overload, which the SuppressWarnings on onCreate
                // covers. Setting isInternetPresent to false lets back leave the screen.
                customProgressDialog.dismiss();
                isInternetPresent = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void mdashboard() {

            // The flag is cleared. From dashboard detail the detail screen reopens for this
            // business. Otherwise it goes to Dashboard.
            if (bubblesdashboard.equals("dashboarddetail")) {

                prefManager.setString("bubblesdashboard", " ");
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();

            } else {

                prefManager.setString("bubblesdashboard", " ");
                Intent intent = new Intent(mContext, Dashboard.class);
                startActivity(intent);
                finish();

            }

        }

        @JavascriptInterface
        public void moveToNextScreen() {

            // The dashboard and detail paths reset the flag in preferences. The default path opens
            // FeaturesActivity and leaves the preference as it was.
            if (bubblesdashboard.equals("dashboard")) {

                prefManager.setString("bubblesdashboard", " ");
                Intent intent = new Intent(mContext, Dashboard.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            } else if (bubblesdashboard.equals("dashboarddetail")) {

                prefManager.setString("bubblesdashboard", " ");
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mContext, FeaturesActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }

        }

        @JavascriptInterface
        public void mpayment() {

            // Goes to Dashboard whatever the flag, without passing business_id or resetting the
            // preference.
            Intent intent = new Intent(mContext, Dashboard.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back does nothing while the page is up, so this screen is left through the page callbacks.
     * Without a connection, or once the page failed to load, back leaves.
     */
    @Override
    public void onBackPressed() {
        if (!isInternetPresent)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the screen goes away before the page finished, so it does not
        // outlive the activity's window.
        customProgressDialog.dismiss();
        super.onDestroy();
    }
}
