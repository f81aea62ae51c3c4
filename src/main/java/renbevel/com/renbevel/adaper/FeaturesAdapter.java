/*
 * Shows each feature item as a row with two question-and-answer pairs, read from a list the caller
 * owns. getView reuses a row passed to it, looks up the four text views on every call and copies
 * each value that is present (non-null, non-empty and not the text "null"). The second pair is
 * emptied when missing, while the first is left untouched. The view-type overrides stop the
 * ListView from handing rows back for reuse.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.items.FeatureItem;
import renbevel.com.renbevel.tools.PrefManager;

public class FeaturesAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<FeatureItem> featureItems;
    PrefManager prefmanager;

    public FeaturesAdapter(Activity a, ArrayList<FeatureItem> featureItems) {
        activity = a;
        this.featureItems = featureItems;
        prefmanager = new PrefManager(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return featureItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the FeatureItem, so callers of getItem get an Integer and must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type whatever the number of items, as ListView takes the count once, when the
     * adapter is set, and rejects a count below 1.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * No row is recycled, as getView leaves the first pair as it was when an item lacks it, so each
     * position gets a new row, also for items added after the adapter was set.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates with the activity's inflater fetched here rather than the field set in the
            // constructor; both come from the same activity.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.feautres_list_item, null);
        }

        TextView question1TextView = (TextView) convertView.findViewById(R.id.question1TextView);
        TextView answer1TextView = (TextView) convertView.findViewById(R.id.answer1TextView);
        TextView question2TextView = (TextView) convertView.findViewById(R.id.question2TextView);
        TextView answer2TextView = (TextView) convertView.findViewById(R.id.answer2TextView);
        // A position outside the list makes the list throw IndexOutOfBoundsException.
        final FeatureItem featureItem = featureItems.get(position);


        if (featureItem.getQuestion1() != null && !featureItem.getQuestion1().isEmpty() && !featureItem.getQuestion1().equals("null")) {
            question1TextView.setText(featureItem.getQuestion1());
        }

        if (featureItem.getAnswers1() != null && !featureItem.getAnswers1().isEmpty() && !featureItem.getAnswers1().equals("null")) {
            answer1TextView.setText(featureItem.getAnswers1());
        }

        // The second pair is blanked when missing, so an item whose question2 is "null" shows an
        // empty second question.
        if (featureItem.getQuestion2() != null && !featureItem.getQuestion2().isEmpty() && !featureItem.getQuestion2().equals("null")) {
            question2TextView.setText(featureItem.getQuestion2());
        } else {
            question2TextView.setText("");
        }

        if (featureItem.getAnswers2() != null && !featureItem.getAnswers2().isEmpty() && !featureItem.getAnswers2().equals("null")) {
            answer2TextView.setText(featureItem.getAnswers2());
        } else {
            answer2TextView.setText("");
        }

        return convertView;
    }
}
