/*
 * Decodes the social login reply; unlike NormalLoginResPojo it has no reason field, so any reason
 * key is ignored.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_social_login.
 */
public class SocialLoginResponse {

    private String status;
    private String user_id;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
