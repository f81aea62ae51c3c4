/*
 * Holds the status and reason of a deal save reply. Both are filled only by deserialization and
 * are null when the key is absent.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /store_deal.
 */
public class AddDealResponsePojo {

    private String status;
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
