/*
 * Decodes the resend reply: status plus a reason string, which is null when the server omits it.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_resend_verificationcode.
 */
public class ResendResponsePojo {

    private String status;
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
