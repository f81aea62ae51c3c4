package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_resend_verificationcode. Gson sends each field under its own name.
 */
public class ResendRequestPojo {

    private String user_id;
    private String role;

    public ResendRequestPojo(String user_id, String role) {
        this.user_id = user_id;
        this.role = role;
    }
}
