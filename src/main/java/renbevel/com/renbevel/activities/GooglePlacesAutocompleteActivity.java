/*
 * Lets the user type a place name, sends the text to the Places autocomplete web service, and
 * lists the predictions as two-line rows of name and address. The adapter's filter calls the
 * static autocomplete method on a worker thread. That method refills three static lists (id, name,
 * address) in the same order as the rows it returns, so one position indexes all of them. Picking
 * a row stores that place in PrefManager and opens ClaimUrBusinessActivity; the submit icon
 * instead stores the typed text as business_name and leaves. onCreate must run first, because it
 * creates the lists that autocomplete clears.
 */
package renbevel.com.renbevel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.tools.Config;
import renbevel.com.renbevel.tools.CustomToast;
import renbevel.com.renbevel.tools.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the dropdown's item click listener, so a picked suggestion arrives at onItemClick with
 * the row position.
 */
public class GooglePlacesAutocompleteActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "ExampleApp";

    /**
     * The request URL is built as this base, then /autocomplete, then /json, then the query string
     * assembled in autocomplete.
     */
    private static final String PLACES_API_BASE = Config.MAPS + "/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    private static final String API_KEY = Config.PLACES_API;

    private AutoCompleteTextView autoCompView;
    ImageView submit_icon;
    Context mContext=this;
    /**
     * Entry i of each of these three lists describes the same prediction as row i of the last list
     * autocomplete returned. They are static, so the filter thread and the UI thread share them.
     */
    private static ArrayList<String> place_id ;
    private static ArrayList<String> place_name ;
    private static ArrayList<String> place_add;
    PrefManager prefmanager;
    CustomToast customToast;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autocomplete_layout);

        autoCompView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
         submit_icon=(ImageView)findViewById(R.id.submit_icon);
        try {

            autoCompView.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.list_item));
            autoCompView.setOnItemClickListener(this);

            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
            Point size = new Point();
            prefmanager = new PrefManager(mContext);
            customToast=new CustomToast(mContext);
            // A single space is stored for each selection key, so values picked on an earlier
            // visit do not carry into this one.
            prefmanager.setString("place_id", " ");
            prefmanager.setString("place_name", " ");
            prefmanager.setString("place_add", " ");
            place_id = new ArrayList<String>();
            place_name = new ArrayList<String>();
            place_add = new ArrayList<String>();
        }catch(Exception e){}

        autoCompView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // getCompoundDrawables returns left, top, right, bottom in that order, so
                    // index 2 is the drawable at the right end of the field.
                    final int DRAWABLE_RIGHT = 2;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // A release counts as a tap on the clear icon when its raw x lies within
                        // one icon width of the view's right edge. For example, with right 1000
                        // and an icon 60 wide, any x of 940 or more clears the text. Without a
                        // right drawable the slot is null, the exception is swallowed and the
                        // touch is not consumed.
                        if(event.getRawX() >= (autoCompView.getRight() - autoCompView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            autoCompView.setText("");
                            // Returning true consumes the release, so the tap clears the text
                            // without being handled further as a normal touch.
                            return true;
                        }
                    }
                }catch (Exception e){}
                return false;
            }
        });

        submit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    String add= autoCompView.getText().toString();
                    // Text that is empty or the literal word null leaves any earlier business_name
                    // in place.
                    if(add!=null && !add.equals("") && !add.equals("null")){
                        prefmanager.setString("business_name", add);
                    }
                    prefmanager.setString("page","business_search");
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden while the field's window token is still valid, before
                    // the activity goes away.
                    imm.hideSoftInputFromWindow(autoCompView.getWindowToken(), 0);
                    autoCompView.setText("");
                    // onBack sets page and runs the default back handling; finish is then called
                    // again on the same activity.
                    onBack();
                    GooglePlacesAutocompleteActivity.this.finish();
                }catch(Exception e){}
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String str = (String) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(GooglePlacesAutocompleteActivity.this, ClaimUrBusinessActivity.class);
            // The position indexes all three lists. If a newer response has changed them so the
            // index is out of range, get throws and the catch drops the click without starting the
            // activity.
            prefmanager.setString("place_id", place_id.get(position));
            prefmanager.setString("place_name", place_name.get(position));
            prefmanager.setString("place_add", place_add.get(position));
            autoCompView.setText("");
            startActivity(intent);
        }catch(Exception e){}
    }


    /**
     * Returns null when the URL is bad or the connection or read fails. On a JSON error it returns
     * the rows parsed so far, or null if the error comes before the list is created (for example,
     * no predictions array). Any other throwable is passed back to the caller.
     */
    public static ArrayList<String> autocomplete(String input) {
        try {
            ArrayList<String> resultList = null;

            HttpURLConnection conn = null;
            StringBuilder jsonResults = new StringBuilder();
            try {
                String apikey = "?key=" + API_KEY;
                // Results are limited to places in the US and to the geocode type.
                String country = "&components=country:us";
                String rest = "&types=geocode";

                // URLEncoder turns spaces into plus signs and escapes other characters, so "New
                // York" is sent as input=New+York.
                input = "&input=" + URLEncoder.encode(input, "utf8");
                URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + apikey + country + input + rest);
                // The key is left out of the logged URL
                System.out.println(("URL: " + PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?" + country + input + rest));
                conn = (HttpURLConnection) url.openConnection();
                // The reader uses the platform default charset. The loop then appends chunks of up
                // to 1024 chars until read returns -1, so a 2500-char body arrives as 1024, 1024
                // and 452.
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Error processing Places API URL", e);
                return null;
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to Places API", e);
                return null;
            } finally {
                // Running in finally, the disconnect happens on success and after either caught
                // error.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            try {
                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = new JSONObject(jsonResults.toString());
                JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
                // The lists are cleared only once the predictions array has parsed. A response
                // without one leaves the previous ids, names and addresses in place.
                place_id.clear();
                place_name.clear();
                place_add.clear();
                // Extract the place names and addresses from the results
                resultList = new ArrayList<String>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
              System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                  System.out.println("============================================================");
                    // structured_formatting is read as a string and parsed again as an object. If
                    // main_text is missing, a JSONException ends the loop and earlier rows are
                    // kept; a missing secondary_text (some broad places) reads as "".
                    String ps = predsJsonArray.getJSONObject(i).getString("structured_formatting");
                    JSONObject structed = new JSONObject(ps);
                    String mt=structed.getString("main_text");
                    String st=structed.optString("secondary_text");
                    place_name.add(mt);
                    place_add.add(st);
                    place_id.add(predsJsonArray.getJSONObject(i).getString("place_id"));
                    String text = "This is <font color='red'>"+mt+"</font>" + "." +
                            "<font color='blue'>"+st+"</font>" + ".";
                    // Each row is the main text, a newline, then the secondary text, such as
                    // "Austin\nTX, USA". The adapter splits rows on that newline.
                    resultList.add(mt+"\n"+st);
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Cannot process JSON results", e);
            }

            return resultList;
        }catch (Throwable ex){
            // The caught throwable is rethrown unchanged. A runtime error, such as a
            // NullPointerException from lists that onCreate has not created, therefore reaches
            // performFiltering's catch.
            throw ex;
        }
    }

    /**
     * Keeps its own resultList, which publishResults replaces. getCount and getItem are overridden
     * to read that list rather than the ArrayAdapter's internal storage.
     */
    class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private final LayoutInflater mInflater;
        private ArrayList<String> resultList;
        private int mResource;
        int resourceId;


        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            resourceId = textViewResourceId;
            mInflater = LayoutInflater.from(context);
            mResource = textViewResourceId;
        }

        @Override
        public int getCount() {
            // Before the first response, or after a null result, the dropdown has zero rows.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public String getItem(int position) {
            // Only valid for positions below getCount, since resultList is read directly.
            return resultList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return createViewFromResource(mInflater, position, convertView, parent, mResource);

        }

        private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                            ViewGroup parent, int resource) {
            View view;
            TextView text;

            // Recycled row views are reused when the list offers one. Otherwise a new row is
            // inflated from the layout given to the constructor.
            if (convertView == null) {
                view = inflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                // Row 0 casts the whole inflated view to a TextView, while other rows look up
                // business_title inside it. A failed cast is rethrown as IllegalStateException.
                if (position == 0) {
                    text = (TextView)view;
                } else {
                    text = (TextView)view.findViewById(R.id.business_title);
                }
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException(
                        "ArrayAdapter requires the resource ID to be a TextView", e);
            }
            if (position < getCount()) {
                Object item = getItem(position);

                // Rows are Strings, which are CharSequences, so every non-null row takes this
                // branch. The other branch differs only in a 1.1 title scale and a split without a
                // limit.
                if (item instanceof CharSequence){
                    try {
                        // Both sizes are read in pixels for the absolute size spans built below.
                        int text_size = getResources().getDimensionPixelSize(R.dimen.text_size);
                        int address_size=getResources().getDimensionPixelSize(R.dimen.add_size);
                        String spt=item.toString();
                        // Without a newline, temp[1] throws, the empty catch swallows it, and the
                        // row keeps whatever text it had. The -1 keeps an empty secondary text.
                        String temp[]=spt.split("\n", -1);
                        String title="<font color=#FFFFFF>"+temp[0]+"</font>";
                        String title2="<font color=#cccccc>"+temp[1]+"</font>";
                        SpannableString spannableString1 = new SpannableString(title);
                        spannableString1.setSpan(new AbsoluteSizeSpan(text_size),0,title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

                        SpannableString spannableString2 = new SpannableString(title2);
                        spannableString2.setSpan(new AbsoluteSizeSpan(address_size),0,title2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        CharSequence finalText = TextUtils.concat(spannableString1, "\n", spannableString2);
                        String spt1=title+"\n"+title2;

                        text.setText(Html.fromHtml(finalText.toString()));
                        // Builds the text the row finally shows. The title keeps its size, and the
                        // colour span runs from the end of the title over the newline and the
                        // address. With "Austin" (6) and "TX, USA" (7), it covers 6 to 14, the
                        // full length.
                        SpannableStringBuilder spa = new SpannableStringBuilder(temp[0]+"\n"+temp[1]);
                        spa.setSpan(new RelativeSizeSpan(1.0f), 0, temp[0].length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spa.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), temp[0].length(),
                                temp[0].length()+temp[1].length()+ 1,   Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // This call replaces the HTML text set just above, so the row shows spa.
                        text.setText(spa);

                    }catch(Exception e){}
                }
                else{
                    try {
                        int text_size = getResources().getDimensionPixelSize(R.dimen.text_size);
                        int address_size=getResources().getDimensionPixelSize(R.dimen.add_size);
                        String spt=item.toString();
                        String temp[]=spt.split("\n");
                        String title="<font color=#FFFFFF>"+temp[0]+"</font>";
                        String title2="<font color=#cccccc>"+temp[1]+"</font>";
                        SpannableString spannableString1 = new SpannableString(title);
                        spannableString1.setSpan(new AbsoluteSizeSpan(text_size),0,title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

                        SpannableString spannableString2 = new SpannableString(title2);
                        spannableString2.setSpan(new AbsoluteSizeSpan(address_size),0,title2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        CharSequence finalText = TextUtils.concat(spannableString1, "\n", spannableString2);
                        String spt1=title+"\n"+title2;

                        text.setText(Html.fromHtml(finalText.toString()));
                        SpannableStringBuilder spa = new SpannableStringBuilder(temp[0]+"\n"+temp[1]);
                        spa.setSpan(new RelativeSizeSpan(1.1f), 0, temp[0].length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spa.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), temp[0].length(),
                                temp[0].length()+temp[1].length()+ 1,   Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        text.setText(spa);

                    }catch(Exception e){}

                }
            }


            // Touching a row hides the keyboard on the down event. Returning false lets the touch
            // go on to the normal item click.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return false;
                }

            });
            return view;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        try {
                            // This runs on the filter's worker thread, and autocomplete also
                            // rewrites the static lists that onItemClick reads on the UI thread.
                            // The rows go to publishResults, which swaps them in on the UI thread;
                            // a null list (failed request) leaves values null, so getCount then
                            // reports 0.
                            ArrayList<String> list = autocomplete(constraint.toString());
                            // Assign the data to the FilterResults
                            filterResults.values = list;
                            // When autocomplete returns null, size throws here. The catch then
                            // shows the no-internet toast, so a failed request also produces that
                            // message.
                            filterResults.count = list.size();
                        } catch (Exception e) {
                            // Filtering runs on a worker thread; the toast has to be shown on the UI thread
                            GooglePlacesAutocompleteActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GooglePlacesAutocompleteActivity.this.mContext, "no internet connection", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The rows are replaced here on the UI thread, just before the view is told to
                    // redraw or drop them.
                    resultList = results != null ? (ArrayList<String>) results.values : null;
                    // Any non-empty result redraws the rows. Zero predictions, a null result or a
                    // failed request invalidates the data instead, so the dropdown has nothing to
                    // show.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
        public class ViewHolder {
            public TextView name,add;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
       try{
           prefmanager.setString("page","business_search");
           super.onBackPressed();
           GooglePlacesAutocompleteActivity.this.finish();
       }catch(Exception e){}
    }


    /**
     * Does the same as a back press without the extra finish call, and any failure is silently
     * dropped. The submit icon calls this and then finishes the activity itself.
     */
    public void onBack() {
        try{
            prefmanager.setString("page","business_search");
            super.onBackPressed();
        }catch(Exception e){}
    }
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



}
