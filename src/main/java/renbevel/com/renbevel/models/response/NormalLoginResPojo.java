/*
 * Decodes the login reply; user_id and membership_id come as strings, and reason is null whenever
 * the server sends no such key.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_login.
 */
public class NormalLoginResPojo {

    private String status;
    private String reason;
    private String user_id;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
