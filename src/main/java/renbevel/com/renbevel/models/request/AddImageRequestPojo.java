package renbevel.com.renbevel.models.request;

/**
 * Body of POST /add_business_image. Gson sends each field under its own name.
 */
public class AddImageRequestPojo {

    private String user_id;
    private String business_id;
    private String encodedImageData;

    public AddImageRequestPojo(String user_id, String business_id, String encodedImageData) {
        this.user_id = user_id;
        this.business_id = business_id;
        this.encodedImageData = encodedImageData;
    }
}
