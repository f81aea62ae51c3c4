/*
 * Holds the membership reply: a status, a reason and a membership id. All three are written only
 * by deserialization and are null for any key the reply leaves out.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_add_membership.
 */
public class AddMembershipResponsePojo {

    private String status;
    private String reason;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
