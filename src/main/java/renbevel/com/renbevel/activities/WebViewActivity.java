/*
 * Opens the URL from the "link" extra in a WebView with JavaScript, zoom and cache-first loading.
 * A progress dialog shows until a page finishes, and the page title then becomes the heading. An
 * invalid URL makes the activity leave at once, before the WebView is set up. A load error hides
 * the web view and shows a no-data message. The back key steps through web history before leaving,
 * while the back layout leaves directly.
 */
package renbevel.com.renbevel.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.tools.CustomProgressDialog;

public class WebViewActivity extends AppCompatActivity {

    String link,headerText,header;
    WebView webview;
    CustomProgressDialog customProgressDialog;
    TextView nodata_textview,heading;
    LinearLayout back_layout,webview_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        overridePendingTransition(0, 0);

        Bundle bundle = getIntent().getExtras();
        link = bundle.getString("link");
        customProgressDialog = new CustomProgressDialog(WebViewActivity.this);
        try {
            headerText = bundle.getString("header");
        }catch (Exception ignored){

        }

        heading = (TextView)findViewById(R.id.heading);
        nodata_textview = (TextView)findViewById(R.id.nodata_textview);
        back_layout = (LinearLayout)findViewById(R.id.back_layout);
        webview_layout = (LinearLayout)findViewById(R.id.webview_layout);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });


        // The superclass back press starts finishing the activity, and nothing is shown or loaded.
        if (!URLUtil.isValidUrl(link)) {
            super.onBackPressed();
            return;
        }

        //loading spin
        customProgressDialog.show();

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true); // enable javascript
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        // Cached copies are used even when expired; the network is used only when no cached copy
        // exists.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webview.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {

                // Runs for every finished page, so each navigation updates the heading to the new
                // title.
                if (customProgressDialog.isShowing() && customProgressDialog != null)
                    customProgressDialog.dismiss();

                String title = view.getTitle();
                heading.setText(title);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Hiding both the view and its container leaves only the no-data text on screen.
                nodata_textview.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                webview_layout.setVisibility(View.GONE);
                customProgressDialog.dismiss();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });


        webview.loadUrl(link);
    }

    /**
     * Calls the superclass directly, so the WebView pause and stopLoading in the override below
     * are skipped.
     */
    private void onBack() {
        super.onBackPressed();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the web history while there is any. Every other key, and back with no
        // history, acts as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        // Reloads the starting link on each pause, so navigation inside the page returns to the
        // start.
        webview.loadUrl(link);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // webview is still null when an invalid URL made onCreate return early.
        if (webview != null) {
            // Pauses the WebView and stops any load in progress before the activity leaves.
            webview.onPause();
            webview.stopLoading();

            super.onBackPressed();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog so it is not left attached to the finishing activity's
        // window.
        customProgressDialog.dismiss();
        super.onDestroy();
    }

}
