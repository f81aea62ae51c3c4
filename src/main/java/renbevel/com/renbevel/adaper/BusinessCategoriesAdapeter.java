/*
 * Shows business categories from four parallel lists (ids, names, image URLs and search options)
 * that share one index, one row per position. Each row is built and bound once, when no view is
 * handed back. The getindex value decides how many final rows hide their horizontal divider. The
 * marker strings "emptytext", "emptyimage" and "emptysearch" make a cell hide its text, hide its
 * image, or ignore taps. A tap on a real cell writes the choice to PrefManager and finishes the
 * hosting activity.
 */
package renbevel.com.renbevel.adaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.activities.AddBusinessActivity;
import renbevel.com.renbevel.models.response.BusinessCategoriesResponsePojo;
import renbevel.com.renbevel.tools.ConnectionDetector;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.ToastActivity;

public class BusinessCategoriesAdapeter extends BaseAdapter {
    BusinessCategoriesResponsePojo businessCategoriesResponsePojo;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ToastActivity toastActivity;
    int getindex;
    PrefManager prefmanager;
    ArrayList<String> categoriesIdArr;
    ArrayList<String> categoriesNamearr;
    ArrayList<String> imagesarr;
    ArrayList<String> searcharr;
    private Activity activity;
    private LayoutInflater inflater = null;

    /**
     * The lists are kept by reference, not copied. getCount uses the names list, so the id, image
     * and search lists must be at least as long. If one is shorter, get throws inside getView's
     * try block and the exception text is shown as a toast.
     */
    public BusinessCategoriesAdapeter(Activity a, ArrayList<String> categoriesIdArr, ArrayList<String> categoriesNamearr, ArrayList<String> images, ArrayList<String> search, int getindex) {
        activity = a;
        this.categoriesIdArr = categoriesIdArr;
        this.imagesarr = images;
        this.categoriesNamearr = categoriesNamearr;
        this.searcharr = search;
        this.getindex = getindex;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefmanager = new PrefManager(activity);
    }

    @Override
    public int getCount() {
        return categoriesNamearr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a category, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType returns the position, so every position gets its own view type. A
     * convertView handed back is therefore always the one built for that same position, which is
     * why getView binds data only when view is null. An empty list still counts one type, the
     * least a list view accepts.
     */
    @Override
    public int getViewTypeCount() {

        return Math.max(1, getCount());

    }

    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        final ViewHolder holder;
        if (view == null) {
            rowView = inflater.inflate(R.layout.categories_list_item, parent, false);
            holder = new ViewHolder();
            holder.categorie_image = (ImageView) rowView.findViewById(R.id.categorie_image);
            holder.categorie_text = (TextView) rowView.findViewById(R.id.categorie_text);
            holder.item_layout = (LinearLayout) rowView.findViewById(R.id.item_layout);
            holder.list_item_category = (LinearLayout) rowView.findViewById(R.id.list_item_category);
            holder.horizontal_table = (TableRow) rowView.findViewById(R.id.horizontal_table);
            holder.vertical_table = (TableRow) rowView.findViewById(R.id.vertical_table);
            // Any exception from the binding below is caught and shown as a long toast. The row is
            // still tagged and returned with whatever was bound before the failure.
            try {
                // With getindex 2 the last two positions hide the divider, and with 3 the last
                // three. For example, with six names and getindex 3, positions 3, 4 and 5 hide it
                // and 0 to 2 show it. Any other getindex leaves the layout's own visibility.
                if (getindex == 2) {
                    if (position == categoriesNamearr.size() - 1 || position == categoriesNamearr.size() - 2) {
                        holder.horizontal_table.setVisibility(View.GONE);
                    } else {
                        holder.horizontal_table.setVisibility(View.VISIBLE);
                    }
                } else if (getindex == 3) {
                    if (position == categoriesNamearr.size() - 1 || position == categoriesNamearr.size() - 2 || position == categoriesNamearr.size() - 3) {
                        holder.horizontal_table.setVisibility(View.GONE);
                    } else {
                        holder.horizontal_table.setVisibility(View.VISIBLE);
                    }
                }

                // Every third position from 2 up to 14 hides its vertical divider. Positions past
                // 14, such as 17, keep it.
                if (position == 2 || position == 5 || position == 8 || position == 11 || position == 14) {
                    holder.vertical_table.setVisibility(View.GONE);
                }
                // Only the first three positions get the raised minimum height, in pixels as
                // setMinimumHeight takes.
                if (position == 0 || position == 1 || position == 2) {
                    holder.vertical_table.setMinimumHeight(150);
                }
                // "emptytext" hides the label. A null, empty or "null" name leaves the label as
                // the layout defines it.
                if ("emptytext".equals(categoriesNamearr.get(position))) {
                    holder.categorie_text.setVisibility(View.GONE);
                } else {
                    if (categoriesNamearr.get(position) != null && !categoriesNamearr.get(position).equals("") && !categoriesNamearr.get(position).equals("null")) {
                        holder.categorie_text.setText(categoriesNamearr.get(position));
                    }
                }
                // "emptyimage" hides the image. A missing URL (null, empty or "null") loads the
                // placeholder drawable itself.
                if ("emptyimage".equals(imagesarr.get(position))) {
                    holder.categorie_image.setVisibility(View.GONE);
                } else {
                    if (imagesarr.get(position) != null && !imagesarr.get(position).equals("") && !imagesarr.get(position).equals("null")) {
                        Glide.with(activity).load(imagesarr.get(position)).placeholder(R.drawable.category_placeholder).into(holder.categorie_image);
                    } else {
                        Glide.with(activity).load(R.drawable.category_placeholder).placeholder(R.drawable.category_placeholder).into(holder.categorie_image);
                    }
                }
                // Captured per row for the listener. A cell whose option is "emptysearch" does
                // nothing on tap.
                final String search_option = searcharr.get(position);
                holder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"emptysearch".equals(search_option)) {
                            // The selection leaves this screen only through these four preference
                            // keys; no result Intent is set before finish.
                            prefmanager.setString("page", "business_categories");
                            prefmanager.setString("searchoptions", search_option);
                            prefmanager.setString("businesscategory", categoriesNamearr.get(position));
                            prefmanager.setString("businessid", categoriesIdArr.get(position));
                            activity.finish();
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();

            }
            // Since each position has its own view type, a returned view belongs to the same
            // position, so the else branch only reads the holder back.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();

        }

        return rowView;

    }

    private void onBack() {
        Intent in = new Intent(activity, AddBusinessActivity.class);
        activity.startActivity(in);
    }

    public class ViewHolder {
        private ImageView categorie_image;
        private TextView categorie_text;
        private LinearLayout item_layout;
        private LinearLayout list_item_category;
        private TableRow horizontal_table;
        private TableRow vertical_table;


    }

}
