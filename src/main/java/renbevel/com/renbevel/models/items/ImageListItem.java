package renbevel.com.renbevel.models.items;

/**
 * One gallery image of a business (get_business_images data).
 */
public class ImageListItem {

    private String id;
    private String image;

    public ImageListItem(String id, String image) {
        this.id = id;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
