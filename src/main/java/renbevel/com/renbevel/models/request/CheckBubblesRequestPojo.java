package renbevel.com.renbevel.models.request;

/**
 * Body of POST /user_proifle_bubbles_check. Gson sends each field under its own name.
 */
public class CheckBubblesRequestPojo {

    private String user_id;

    public CheckBubblesRequestPojo(String user_id) {
        this.user_id = user_id;
    }
}
