package renbevel.com.renbevel.models.request;

/**
 * Body of POST /get_deals. Gson sends each field under its own name.
 */
public class GetDealsRequestPojo {

    private String user_id;
    private String business_id;

    public GetDealsRequestPojo(String user_id, String business_id) {
        this.user_id = user_id;
        this.business_id = business_id;
    }
}
