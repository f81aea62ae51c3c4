/*
 * Only status is read from the reply; any other keys the server sends are ignored.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_forgot_password.
 */
public class ForgotPasswordResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
