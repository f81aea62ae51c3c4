/*
 * Decodes the business status check: status and reason, plus the business and membership ids; any
 * key the reply omits reads null.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /check_business_status.
 */
public class GetScreenResponsePojo {

    private String status;
    private String reason;
    private String business_id;
    private String membership_id;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getMembership_id() {
        return membership_id;
    }
}
