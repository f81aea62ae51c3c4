/*
 * Decodes the social profile update reply: status and a membership_id, which is null when the
 * reply lacks it.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_social_update_profile.
 */
public class UpdateAccountResponsePojo {

    private String status;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
