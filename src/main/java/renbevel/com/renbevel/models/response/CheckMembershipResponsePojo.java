/*
 * Holds the membership check reply: a status and a membership id. Both are null if their keys are
 * absent.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /check_membership.
 */
public class CheckMembershipResponsePojo {

    private String status;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
