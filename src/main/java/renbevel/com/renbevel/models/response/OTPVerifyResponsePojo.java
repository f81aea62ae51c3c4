/*
 * Holds only status; Gson drops any other key in the verification reply.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_email_verification.
 */
public class OTPVerifyResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
