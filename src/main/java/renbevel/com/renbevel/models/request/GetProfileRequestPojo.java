package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_user_info. Gson sends each field under its own name.
 */
public class GetProfileRequestPojo {

    private String user_id;

    public GetProfileRequestPojo(String user_id) {
        this.user_id = user_id;
    }
}
