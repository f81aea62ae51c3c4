package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_email_verification. Gson sends each field under its own name.
 */
public class OTPVerifyRequestPojo {

    private String user_id;
    private String otp_string;
    private String role;

    public OTPVerifyRequestPojo(String user_id, String otp_string, String role) {
        this.user_id = user_id;
        this.otp_string = otp_string;
        this.role = role;
    }
}
