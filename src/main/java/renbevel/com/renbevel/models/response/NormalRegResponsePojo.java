/*
 * Decodes the sign-up reply: status, an optional reason, and the new user_id, the same key the
 * test helper account reads.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_registration.
 */
public class NormalRegResponsePojo {

    private String status;
    private String reason;
    private String user_id;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getUser_id() {
        return user_id;
    }
}
