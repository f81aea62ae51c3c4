/*
 * Lists opening hours, one row per item with a weekday name and its times, from a list the caller
 * owns. getView reuses a row passed to it, looks up both text views on every call and writes each
 * value or an empty string. getItem returns the position rather than the item.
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
import renbevel.com.renbevel.models.items.HoursListItem;
import renbevel.com.renbevel.tools.PrefManager;

public class HoursAdapter extends BaseAdapter {

    private Activity activity;
    private Context context;
    private ArrayList<HoursListItem> hoursListItems;
    private LayoutInflater inflater = null;
    PrefManager prefmanager;

    /**
     * The activity supplies both the inflater and the PrefManager. The list must be non-null,
     * because getCount calls size on it directly.
     */
    public HoursAdapter(Activity a, Context context, ArrayList<HoursListItem> hoursListItems) {
        activity = a;
        this.context = context;
        this.hoursListItems = hoursListItems;
        prefmanager = new PrefManager(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return hoursListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the HoursListItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType is not overridden, so BaseAdapter puts every row in type 0, and there is one
     * view type even for an empty list (ListView rejects a count of 0).
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hours_list_item, null);
        }

        TextView weekday_txtview = (TextView) convertView.findViewById(R.id.weekday_txtview);
        TextView hours_txtview = (TextView) convertView.findViewById(R.id.hours_txtview);
        // A position beyond the list makes the list throw IndexOutOfBoundsException.
        final HoursListItem hoursListItem = hoursListItems.get(position);

        // A missing value (null, empty or "null") empties the view, so a recycled row does not
        // keep the text from its previous item.
        if (hoursListItem.getWeek_name() != null && !hoursListItem.getWeek_name().isEmpty() && !hoursListItem.getWeek_name().equals("null")) {
            weekday_txtview.setText(hoursListItem.getWeek_name());
        } else {
            weekday_txtview.setText("");
        }

        // Times of "null" show an empty cell rather than the word itself.
        if (hoursListItem.getTimes() != null && !hoursListItem.getTimes().isEmpty() && !hoursListItem.getTimes().equals("null")) {
            hours_txtview.setText(hoursListItem.getTimes());
        } else {
            hours_txtview.setText("");
        }

        return convertView;
    }
}
