/*
 * Decodes the image list reply into a status plus ImageListItem rows; data is null, not empty,
 * when the key is absent.
 */
package renbevel.com.renbevel.models.response;

import java.util.List;
import renbevel.com.renbevel.models.items.ImageListItem;

/**
 * Answer of POST /get_business_images.
 */
public class GetImagesResponsePojo {

    private String status;
    private List<ImageListItem> data;

    public String getStatus() {
        return status;
    }

    public List<ImageListItem> getData() {
        return data;
    }
}
