/*
 * Decodes the social sign-up reply: status and the new user_id, with no reason field.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_social_registration.
 */
public class SocialRegResponsePojo {

    private String status;
    private String user_id;

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }
}
