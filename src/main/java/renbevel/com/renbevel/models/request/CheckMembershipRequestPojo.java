package renbevel.com.renbevel.models.request;

/**
 * Body of POST /check_membership. Gson sends each field under its own name.
 */
public class CheckMembershipRequestPojo {

    private String user_id;
    private String role;

    public CheckMembershipRequestPojo(String user_id, String role) {
        this.user_id = user_id;
        this.role = role;
    }
}
