/*
 * Binds a list of deals to ListView rows built from one row layout, caching each row's child views
 * in a ViewHolder stored as the view's tag. getView fills in the name, description and coupon
 * code, then picks a branch by the deal's type. "date" deals show start and end dates, "limit"
 * deals show a claim count in the start-date slot and hide the end-date block when it is absent,
 * and any other type hides the whole type block. The status then decides whether the active layout
 * is enabled. The adapter reads the caller's list directly, so counts and rows follow whatever
 * that list holds.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.items.DealListItem;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.ToastActivity;

public class DealsListAdapter extends BaseAdapter {

    private Activity activity;
    private List<DealListItem> dealListItems;
    Context mContext;
    /**
     * Static, so every instance of this adapter shares one inflater, and each constructor call
     * replaces it with one from its own context.
     */
    private static LayoutInflater inflater = null;
    PrefManager prefManager;
    ToastActivity toastActivity;

    int index = -1;

    public DealsListAdapter(Context mContext, ArrayList<DealListItem> dealListItems) {
        this.dealListItems = dealListItems;
        this.mContext = mContext;
        toastActivity = new ToastActivity(mContext);
        prefManager=new PrefManager(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return dealListItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the deal itself, while the feature and hours adapters in this package return the
        // position.
        return dealListItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so a row's id changes when items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated. Text, images, visibility
        // and state are set anew for every row, since a recycled convertView still shows the deal
        // it was last bound to.
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout attributes are ignored and the
            // ListView supplies its own layout params.
            convertView = inflater.inflate(R.layout.deals_list_item, null);

            holder=new ViewHolder();
            holder.active_layout=(RelativeLayout)convertView.findViewById(R.id.active_layout);
            holder.deal_name_text=(TextView)convertView.findViewById(R.id.deal_name_text);
            holder.deal_description_text=(TextView)convertView.findViewById(R.id.deal_description_text);
            holder.couponcode_text=(TextView)convertView.findViewById(R.id.couponcode_text);
            holder.start_date_text=(TextView)convertView.findViewById(R.id.start_date_text);
            holder.end_date_text=(TextView)convertView.findViewById(R.id.end_date_text);
            holder.edit_layout=(LinearLayout) convertView.findViewById(R.id.edit_layout);
            holder.delete_layout=(LinearLayout) convertView.findViewById(R.id.delete_layout);
            holder.enddate_layout=(LinearLayout) convertView.findViewById(R.id.enddate_layout);
            holder.type_layout=(LinearLayout) convertView.findViewById(R.id.type_layout);
            holder.start_image=(ImageView)convertView.findViewById(R.id.start_image);
            toastActivity.showToast(dealListItems.size()+"");

            convertView.setTag(holder);
        }else holder=(ViewHolder)convertView.getTag();

            final DealListItem dealListItem = dealListItems.get(position);
            final String deal_id = dealListItem.getDeal_id();
            // The type must be non-null, because equals is called on it directly below; the other
            // fields are checked for null before use.
            final String type = dealListItem.getType();
            final String deal_name = dealListItem.getDeal_name();
            final String deal_description = dealListItem.getDeal_desciption();
            final String couponcode = dealListItem.getCode();
            final String start_date = dealListItem.getStart_date();
            final String end_date = dealListItem.getEnd_date();
            final String deal_limit = dealListItem.getDeal_limit();
            final String status = dealListItem.getStatus();

            // The row is first reset to its inflated state. A value counts as present only if it is
            // non-null, non-empty and not the literal text "null". Otherwise the layout's default
            // text stays.
            holder.deal_name_text.setText("");
            holder.deal_description_text.setText("");
            holder.couponcode_text.setText("");
            holder.start_date_text.setText("");
            holder.end_date_text.setText("");
            holder.type_layout.setVisibility(View.VISIBLE);
            holder.enddate_layout.setVisibility(View.VISIBLE);
            holder.active_layout.setEnabled(true);
            if(deal_name!=null&&!deal_name.isEmpty()&&!deal_name.equals("null")){
                holder.deal_name_text.setText(deal_name);
            }
            if(deal_description!=null&&!deal_description.isEmpty()&&!deal_description.equals("null")){
                holder.deal_description_text.setText(deal_description);
            }
            if(couponcode!=null&&!couponcode.isEmpty()&&!couponcode.equals("null")){
                holder.couponcode_text.setText(couponcode);
            }

            // Only the exact, case-sensitive strings "date" and "limit" select a branch. A type of
            // "Date" or "" falls to the last branch and hides type_layout.
            if(type.equals("date")){
                holder.start_image.setImageResource(R.drawable.mail);
                if(start_date!=null&&!start_date.isEmpty()&&!start_date.equals("null")){
                    holder.start_date_text.setText("Start date:\n"+start_date);
                }
                if(end_date!=null&&!end_date.isEmpty()&&!end_date.equals("null")){
                    holder.end_date_text.setText("End date:\n"+end_date);
                }
            }else if(type.equals("limit")){

                // In a "limit" deal the start-date text view holds the claim count, so a limit of
                // "5" reads "No of Claims: 5".
                holder.start_image.setImageResource(R.drawable.business_statistics_icon);
                if(deal_limit!=null&&!deal_limit.isEmpty()&&!deal_limit.equals("null")){
                    holder.start_date_text.setText("No of Claims: "+deal_limit);
                }
                if(end_date!=null&&!end_date.isEmpty()&&!end_date.equals("null")) {
                    holder.end_date_text.setText("End date:\n" + end_date);
                }else {
                    // Only the limit branch hides the end-date block. A "date" deal with no end
                    // date keeps the block visible with empty text, because the reset above made
                    // it visible.
                    holder.enddate_layout.setVisibility(View.GONE);
                }
            }else {
                holder.type_layout.setVisibility(View.GONE);
            }

            // Only a present status other than exactly "Active" disables the layout. A missing
            // status keeps the enabled state from the reset, so "Inactive" disables the row while
            // "null" or "" leaves it enabled.
            if(status!=null&&!status.isEmpty()&&!status.equals("null")){
                if(status.equals("Active")){
                    holder.active_layout.setEnabled(true);
                }else {
                    holder.active_layout.setEnabled(false);
                }
            }
        return convertView;
    }

    /**
     * Child views of one row, found once when the row is inflated and stored as its tag so that
     * recycled rows skip findViewById.
     */
    public class ViewHolder{
        private RelativeLayout active_layout;
        private TextView deal_name_text;
        private TextView deal_description_text;
        private TextView couponcode_text;
        private TextView start_date_text;
        private TextView end_date_text;
        private LinearLayout edit_layout;
        private LinearLayout delete_layout;
        private LinearLayout enddate_layout;
        private LinearLayout type_layout;
        private ImageView start_image;
    }
}
