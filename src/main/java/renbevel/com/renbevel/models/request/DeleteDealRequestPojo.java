package renbevel.com.renbevel.models.request;

/**
 * Body of POST /delete_deal. Gson sends each field under its own name.
 */
public class DeleteDealRequestPojo {

    private String dealid;

    public DeleteDealRequestPojo(String dealid) {
        this.dealid = dealid;
    }
}
