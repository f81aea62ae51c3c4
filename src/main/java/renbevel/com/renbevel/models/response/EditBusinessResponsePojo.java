/*
 * Carries only the status string of the update reply, set by Gson.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /update_onboard_business.
 */
public class EditBusinessResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
