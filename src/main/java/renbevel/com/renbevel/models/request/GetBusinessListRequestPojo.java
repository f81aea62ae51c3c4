package renbevel.com.renbevel.models.request;

/**
 * Body of POST /get_user_business_list. Gson sends each field under its own name.
 */
public class GetBusinessListRequestPojo {

    private String user_id;
    private String role;

    public GetBusinessListRequestPojo(String user_id, String role) {
        this.user_id = user_id;
        this.role = role;
    }
}
