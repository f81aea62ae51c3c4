package renbevel.com.renbevel.models.request;

/**
 * Body of POST /check_business_status. Gson sends each field under its own name.
 */
public class GetScreenRequestPojo {

    private String user_id;

    public GetScreenRequestPojo(String user_id) {
        this.user_id = user_id;
    }
}
