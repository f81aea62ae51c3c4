package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_claim_status. Gson sends each field under its own name.
 */
public class ClaimBusinessReqPojo {

    private String role;
    private String place_id;

    public ClaimBusinessReqPojo(String role, String place_id) {
        this.role = role;
        this.place_id = place_id;
    }
}
