/*
 * Shows a list of ImageListItem rows, one image each, loaded from the item's image string by Glide
 * with a placeholder. Row views are recycled, and the image view is looked up on every bind.
 */
package renbevel.com.renbevel.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import renbevel.com.renbevel.R;
import renbevel.com.renbevel.models.items.ImageListItem;
import renbevel.com.renbevel.tools.PrefManager;
import renbevel.com.renbevel.tools.ToastActivity;

public class MultipleImagesAdapter extends BaseAdapter
{
    private List<ImageListItem> imageListItems;
    Context context;
    private LayoutInflater inflater = null;
    ToastActivity toastActivity;
    PrefManager prefManager;

    //    Constructor to initialize values
    public MultipleImagesAdapter(Context context, ArrayList<ImageListItem> imageitems_list) {
        // Stored by reference, so the adapter shows whatever the caller's list holds when it is
        // next drawn.
        this.imageListItems = imageitems_list;
        this.context = context;
        toastActivity = new ToastActivity(context);
        prefManager=new PrefManager(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return imageListItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return imageListItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi = convertView;
        // A new row is inflated only when ListView has no view to recycle.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.multipleimages_list_item, null);
        }

            // The image is bound on every call, to a new row or a recycled one.
            ImageView image = (ImageView) vi.findViewById(R.id.image);
             final  ImageListItem imageListItem=imageListItems.get(position);

            String images=imageListItem.getImage();
            // An empty value or the text "null" skips loading.
            if(images!=null && !images.equals("") && !images.equals("null"))
            {
                // Glide shows the placeholder until the load finishes and replaces any earlier
                // request on this ImageView, so a recycled row does not keep loading the previous
                // item's image.
                Glide.with(context)
                        .load(images)
                        .placeholder(R.drawable.dashboard_placeholder)
                        .into(image);
            }
        return vi;
    }
}
