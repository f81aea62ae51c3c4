package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_add_membership. Gson sends each field under its own name.
 */
public class AddMembershipRequestPojo {

    private String user_id;
    private String business_id;
    private String id;

    public AddMembershipRequestPojo(String user_id, String business_id, String id) {
        this.user_id = user_id;
        this.business_id = business_id;
        this.id = id;
    }
}
