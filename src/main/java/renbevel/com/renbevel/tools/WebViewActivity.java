/*
 * Shows one fixed web page in a WebView inside an activity. onCreate finds the views and turns on
 * JavaScript, file access, zoom and a cache-first mode. It then loads the page only when
 * ConnectionDetector reports a connection, and otherwise shows the no-network toast. On a load
 * error, the WebViewClient hides the page and report views and shows the no-data text. Back
 * handling is split: onKeyDown walks the page history first, and onBackPressed pauses and stops
 * the WebView before the activity closes.
 */
package renbevel.com.renbevel.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import renbevel.com.renbevel.R;

public class WebViewActivity extends AppCompatActivity {
    Dialog customeProgressDialog;
    WebView jinzgo_webview;
    Boolean isInternetPresent=false;
    String link;
    LinearLayout back_layout,webview_report;
    ImageView back_img;
    Context mContext = this;
    ConnectionDetector cd;
    TextView nodata_textview,heading;
    String t,header;
    /**
     * Page address built from Config.BUBBLES; onCreate loads it, and onPause loads it again.
     */
    String url = Config.BUBBLES + "/profilebubbles/mProfileBubbles/11";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webview_report=(LinearLayout)findViewById( R.id.webview_report );
        jinzgo_webview=(WebView)findViewById( R.id.jinzgo_webview );
        back_img=(ImageView)findViewById( R.id.back_img );
        nodata_textview=(TextView)findViewById( R.id.nodata_textview );

        jinzgo_webview.getSettings().setJavaScriptEnabled(true);
        jinzgo_webview.getSettings().setAllowFileAccess(true);
        jinzgo_webview.getSettings().setLoadsImagesAutomatically(true);
        jinzgo_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        jinzgo_webview.getSettings().setBuiltInZoomControls(true);
        jinzgo_webview.getSettings().setSupportZoom(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and goes to the
        // network only when nothing is cached, so a page seen once can come up offline.
        jinzgo_webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        back_img.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.onBackPressed();
            }
        } );
        // onPageFinished does nothing, so only a load error changes which views are shown.
        jinzgo_webview.setWebViewClient( new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                // Swaps the page and report views for the no-data text; no code in this class
                // makes them visible again.
                nodata_textview.setVisibility(View.VISIBLE);
                jinzgo_webview.setVisibility(View.GONE);
                webview_report.setVisibility(View.GONE);

                super.onReceivedError(view,errorCode,description, failingUrl);
            }
        });

        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection nothing is loaded, so the WebView stays blank; the no-data text
        // appears only through the error callback.
        if (isInternetPresent) {
            jinzgo_webview.loadUrl(url);

        } else {
            ToastActivity.NoNetworkAvailable(mContext);
        }


        jinzgo_webview.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Runs on every touch event the WebView gets (down, each move, up), so one swipe
                // can queue several toasts; returning false leaves the event to the WebView, so
                // scrolling and taps still work.
                Toast.makeText(WebViewActivity.this, "Login clicked", Toast.LENGTH_LONG).show();
                return false;
            }
        } );

    }


    // Not attached to any WebViewClient; kept as a plain activity method.
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Only methods marked @JavascriptInterface are reachable from page script; here that is
        // performClick, registered under the name form-submit.
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() throws Exception {
                Log.d("LOGIN::","Clicked");
                Toast.makeText(WebViewActivity.this, "Login clicked", Toast.LENGTH_LONG).show();

            }
        }, "form-submit");
        // Returning true reports the URL as handled here.
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, Back steps the WebView back one page instead of closing the activity.
        // Other keys, and Back with no history, act as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && jinzgo_webview
                .canGoBack()) {
            jinzgo_webview.goBack();
            return true;
        }
        else{
            return super.onKeyDown(keyCode, event);
        }

    }
    @Override
    protected void onPause() {
        // Starts loading the start URL again on every pause, so on return the WebView shows that
        // page rather than the one the user left.
        jinzgo_webview.loadUrl(url);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public void onClick(View view) {
        if (view == back_layout) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate assigned the WebView; either branch
        // closes the activity, and pausing and stopping first halts any page load in progress.
        if (jinzgo_webview != null) {
            jinzgo_webview.onPause();
            jinzgo_webview.stopLoading();
            super.onBackPressed();
        }
        else{
            super.onBackPressed();
        }
    }

}
