package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_forgot_password. Gson sends each field under its own name.
 */
public class ForgotPasswordRequestPojo {

    private String emailTxt;
    private String role;

    public ForgotPasswordRequestPojo(String emailTxt, String role) {
        this.emailTxt = emailTxt;
        this.role = role;
    }
}
