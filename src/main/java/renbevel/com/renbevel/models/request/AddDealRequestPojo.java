/*
 * Carries one deal's fields as Strings set in the constructor and serialized by their field names
 * as the JSON keys. Nothing here checks them, so for example the dates and the claim limit are
 * sent in whatever form the caller passes.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /store_deal. Gson sends each field under its own name.
 */
public class AddDealRequestPojo {

    private String deal_id;
    private String user_id;
    private String business_id;
    private String dealtype;
    private String dealname;
    private String dealdescription;
    private String dealcode;
    private String startdate;
    private String enddate;
    private String claimlimit;

    /**
     * The ten String arguments follow field order, and swapping the start and end dates, for
     * example, would compile without any warning.
     */
    public AddDealRequestPojo(String deal_id, String user_id, String business_id, String dealtype, String dealname, String dealdescription, String dealcode, String startdate, String enddate, String claimlimit) {
        this.deal_id = deal_id;
        this.user_id = user_id;
        this.business_id = business_id;
        this.dealtype = dealtype;
        this.dealname = dealname;
        this.dealdescription = dealdescription;
        this.dealcode = dealcode;
        this.startdate = startdate;
        this.enddate = enddate;
        this.claimlimit = claimlimit;
    }
}
