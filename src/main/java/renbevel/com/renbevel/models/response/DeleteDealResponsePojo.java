package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /delete_deal.
 */
public class DeleteDealResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
