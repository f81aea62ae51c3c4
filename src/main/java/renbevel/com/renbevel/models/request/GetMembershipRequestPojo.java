package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_memberships. Gson sends each field under its own name.
 */
public class GetMembershipRequestPojo {

    private String user_id;

    public GetMembershipRequestPojo(String user_id) {
        this.user_id = user_id;
    }
}
