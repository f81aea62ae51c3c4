/*
 * Loads the profile bubbles page for the stored user_id into a WebView and lets that page decide
 * when to leave. onCreate reads user_id and inpage from PrefManager, shows a one-time hint, then
 * calls BubblesMethod. BubblesMethod either starts the page load under a progress dialog or shows
 * a retry dialog when there is no connection. The WebViewClient closes the progress dialog when
 * the page finishes or fails, and a failure clears isInternetPresent, which onBackPressed reads.
 * The page calls WebAppInterface.moveToNextScreen through the "Android" bridge, which picks the
 * next activity from inpage, blanks that preference and finishes this one.
 */
package renbevel.com.renbevel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.annotations.FancyShowCaseView;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.CustomProgressDialog;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;

/**
 * Shows the owner's profile bubbles page in a WebView. Back is ignored while the page is up, so the
 * page leaves through WebAppInterface.moveToNextScreen; once the page failed to load, back leaves.
 */
public class BusinessOwnerProfileBubbles extends AppCompatActivity {
    WebView ownerprofile_webview;
    LinearLayout webview_report;
    Context mContext = this;
    CustomProgressDialog customProgressDialog;
    /**
     * Starts false. BubblesMethod sets it from the connection check and onReceivedError clears it.
     * Because onBackPressed only lets back through while it is false, back also leaves when there
     * was no connection at start.
     */
    Boolean isInternetPresent = false;
    CustomToast customToast;
    ConnectionDetector cd;
    TextView checkNetworkMsgTextView;
    PrefManager prefManager;
    /**
     * inpage is read once in onCreate, and moveToNextScreen branches on this copy rather than on
     * the stored preference.
     */
    String user_id, inpage,url, t;
    Dialog connectionDialog;
    Button retryButton;
    Boolean isBubbleAnnotation;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_owner_profile_bubbles);
        webview_report = (LinearLayout) findViewById(R.id.webview_report);
        ownerprofile_webview = (WebView) findViewById(R.id.ownerprofile_webview);
        customToast = new CustomToast(mContext);
        prefManager = new PrefManager(mContext);
        customProgressDialog = new CustomProgressDialog(mContext);
        user_id = prefManager.getString("user_id");
        inpage = prefManager.getString("inpage");
        connectionDialog = new Dialog(mContext);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setCancelable(false);
        connectionDialog.setCanceledOnTouchOutside(false);
        connectionDialog.setContentView(R.layout.dialog_checknetwork);
        retryButton = (Button) connectionDialog.findViewById(R.id.retryButton);
        checkNetworkMsgTextView = (TextView) connectionDialog.findViewById(R.id.checkNetworkMsgTextView);

        // The path ends in user_id, so a user_id of "42" gives Config.BUBBLES +
        // "/profilebubbles/mBusinessOwnerProfileBubbles/42".
        url = Config.BUBBLES + "/profilebubbles/mBusinessOwnerProfileBubbles/" + user_id;
        isBubbleAnnotation = prefManager.getBoolean("isBubbleAnnotation");
        // The hint appears on the first visit only, because the flag is saved as true right after
        // it is shown.
        if (!isBubbleAnnotation) {
            new FancyShowCaseView.Builder(this)
                    .title("Answer minimum of one question per Bubble to build your profile and match with consumers!")
                    .build()
                    .show();
            prefManager.setBoolean("isBubbleAnnotation", true);
        }

        // Either starts the load with the progress dialog up or shows the retry dialog. The retry
        // button also runs this method.
        BubblesMethod();
        //Bridge for Javascript and Java
        ownerprofile_webview.getSettings().setJavaScriptEnabled(true);
        // The page reaches WebAppInterface as the JavaScript object "Android", for example
        // Android.moveToNextScreen().
        ownerprofile_webview.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        ownerprofile_webview.setWebViewClient(new WebViewClient() {
        });
        ownerprofile_webview.setWebChromeClient(new WebChromeClient() {
        });
        ownerprofile_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (customProgressDialog.isShowing() && customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError( WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                customProgressDialog.dismiss();
                // Clearing the flag after a failed load is what lets back leave the screen.
                isInternetPresent = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    private void BubblesMethod() {
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            customProgressDialog.show();
            ownerprofile_webview.loadUrl(url);

        } else {
            // Checked again with the application context. Here the result only matters to
            // onBackPressed, because retry runs the full check again.
            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();
            checkNetworkMsgTextView.setText(R.string.checkNetworkTryAgain);
            if (connectionDialog != null && connectionDialog.isShowing())
                connectionDialog.dismiss();
            connectionDialog.show();
            // The listener is set anew on each offline pass. Retry closes the dialog and runs this
            // method again, which loads the page or shows the dialog once more.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectionDialog.dismiss();
                    BubblesMethod();
                }
            });
        }
    }

    /**
     * Calls the framework back handling directly, skipping this class's isInternetPresent check.
     */
    private void onBack() {
        super.onBackPressed();
    }

    /**
     * Back is swallowed while the page is up, so the user leaves through the page's own call. Once
     * the page failed to load, back leaves.
     */
    @Override
    public void onBackPressed() {
        if (!isInternetPresent)
            onBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs belong to this activity's window, so they are closed before it goes.
        customProgressDialog.dismiss();
        connectionDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The bridge object the page calls. It reads the outer inpage and prefManager, and starts
     * activities and finishes through the outer activity.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called from the web page; opens the screen stored in "inpage" and clears it
         */
        @JavascriptInterface
        public void moveToNextScreen() {
            // Each branch writes " " to the stored inpage before leaving. For example, "deals"
            // opens DealsListActivity, while "lookup" and "dashboard" both open Dashboard.
            if (inpage.equals("lookup")) {
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                finish();
            } else if (inpage.equals("deals")) {
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), DealsListActivity.class);
                startActivity(intent);
                finish();
            } else if (inpage.equals("dashboard")) {
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                finish();
            } else if (inpage.equals("cliampage")) {
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), ClaimUrBusinessActivity.class);
                startActivity(intent);
                finish();
            } else if (inpage.equals("listpage")) {
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), BusinessListActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Any unmatched value opens Dashboard, including the " " left by an earlier visit.
                prefManager.setString("inpage", " ");
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
