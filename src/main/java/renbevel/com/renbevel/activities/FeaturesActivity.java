/*
 * Shows the business-features web page for the logged-in user and a business, and lets that page
 * move the app on through a JavaScript bridge. The "featuredashboard" preference is read once in
 * onCreate. When it is set, "/1" is added to the URL, and the bridge's next and dashboard calls go
 * to DashBoardDetailActivity instead of SubscriptionActivity or Dashboard. isInternetPresent comes
 * from the connection check and is cleared by a load error; it decides whether back leaves the
 * screen. Each bridge method starts another activity and finishes this one.
 */
package renbevel.com.renbevel.activities;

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

public class FeaturesActivity extends AppCompatActivity {

    WebView features_webview;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Context mContext = this;
    PrefManager prefManager;
    String url, user_id, t, business_id;
    CustomProgressDialog customProgressDialog;
    CustomToast customToast;
    LinearLayout webview_report;
    String featuredashboard = "";
    Boolean isBusinessAnnotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.features_activity);
        features_webview = (WebView) findViewById(R.id.features_webview);
        webview_report = (LinearLayout) findViewById(R.id.webview_report);
        prefManager = new PrefManager(mContext);
        customToast = new CustomToast(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);

        user_id = prefManager.getString("user_id");
        // Read once; the bridge methods test this copy, so resetting the preference there affects
        // only later openings of the screen.
        featuredashboard = prefManager.getString("featuredashboard");

        try {
            Intent intent = getIntent();
            business_id = intent.getStringExtra("business_id");
        } catch (Exception ex) {
            Log.e("Exception", "Business", ex);

        }

        if (featuredashboard.equals("featuredetail")) {
            // For example, user 7 and business 12 load BUBBLES +
            // "/businessfeatures/mBusinessfeatures/7/12/1"; without the flag, the trailing "/1" is
            // left off.
            url = Config.BUBBLES + "/businessfeatures/mBusinessfeatures/" + user_id + "/" + business_id +"/"+"1";
        } else {
            url = Config.BUBBLES + "/businessfeatures/mBusinessfeatures/" + user_id + "/" + business_id;
        }

        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
        // The page loads only when a connection is reported. Otherwise only a toast is shown, the
        // WebView stays blank and back leaves the screen.
        if (isInternetPresent) {
            // The dialog covers the load and is dismissed when the page finishes or fails.
            customProgressDialog.show();
            features_webview.loadUrl(url);
        } else {
            customToast.show(getString(R.string.nointernet));
        }

        features_webview.getSettings().setJavaScriptEnabled(true);
        // Exposes WebAppInterface to page scripts as window.Android; only its methods marked
        // @JavascriptInterface can be called.
        features_webview.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        features_webview.setWebViewClient(new WebViewClient() {
        });
        features_webview.setWebChromeClient(new WebChromeClient() {
        });

        features_webview.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                if (customProgressDialog.isShowing() && customProgressDialog != null)
                    customProgressDialog.dismiss();
            }

            // Besides dismissing the dialog, the error clears isInternetPresent, so back leaves
            // the screen again.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                customProgressDialog.dismiss();
                isInternetPresent = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Back is ignored while the page is up, so the way off this screen is a bridge call from the
     * page. Without a connection, or once the page failed to load, back leaves.
     */
    @Override
    public void onBackPressed() {
        if (!isInternetPresent)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it is not left attached to the closing window.
        customProgressDialog.dismiss();
        super.onDestroy();
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void moveToNextScreen() {
            if (featuredashboard.equals("featuredetail")) {
                // A single space no longer equals "featuredetail". So the next opening loads the
                // plain URL and uses the other routes.
                prefManager.setString("featuredashboard", " ");
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mContext, SubscriptionActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void mpayment() {
            // Both the payment call and the payment-close call go to Dashboard without extras.
            Intent intent = new Intent(mContext, Dashboard.class);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void mdashboard() {
            if (featuredashboard.equals("featuredetail")) {
                prefManager.setString("featuredashboard", " ");
                Intent intent = new Intent(mContext, DashBoardDetailActivity.class);
                intent.putExtra("business_id", business_id);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(mContext, Dashboard.class);
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void mpaymentclose() {
            Intent intent = new Intent(mContext, Dashboard.class);
            startActivity(intent);
            finish();
        }
    }
}
