/*
 * Holds the claim status reply, which has a single status string that is null when missing.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_claim_status.
 */
public class ClaimBusinessResPojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
