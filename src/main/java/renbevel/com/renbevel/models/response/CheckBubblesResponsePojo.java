/*
 * Holds the status and reason of the bubbles check reply. Both stay null when the reply omits
 * them.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /user_proifle_bubbles_check.
 */
public class CheckBubblesResponsePojo {

    private String status;
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
