package renbevel.com.renbevel.models.request;

/**
 * Body of POST /deal_activate. Gson sends each field under its own name.
 */
public class DealActiveRequestPojo {

    private String business_id;
    private String deal_id;

    public DealActiveRequestPojo(String business_id, String deal_id) {
        this.business_id = business_id;
        this.deal_id = deal_id;
    }
}
