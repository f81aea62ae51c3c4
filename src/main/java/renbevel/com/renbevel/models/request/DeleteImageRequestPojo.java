package renbevel.com.renbevel.models.request;

/**
 * Body of POST /delete_business_image. Gson sends each field under its own name.
 */
public class DeleteImageRequestPojo {

    private String user_id;
    private String business_id;
    private String imageId;

    public DeleteImageRequestPojo(String user_id, String business_id, String imageId) {
        this.user_id = user_id;
        this.business_id = business_id;
        this.imageId = imageId;
    }
}
