/*
 * Collects the 19 values of a new business registration in one immutable object. Gson writes the
 * private fields by reflection, so each field name is the JSON key and renaming a field changes
 * the request. With Gson's default settings a null field is left out of the body, not sent as
 * null.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_onboard_registration. Gson sends each field under its own name.
 */
public class AddBusinessRequestPojo {

    private String user_id;
    private String item_id;
    private String business_name;
    private String description;
    private String place_id;
    private String email;
    private String mobile_no;
    private String business_as;
    /**
     * The image travels as one string inside the JSON body, so its length adds directly to the
     * request size.
     */
    private String encodedImageData;
    private String website;
    private String address1;
    private String address2;
    private String country;
    private String selectedstate;
    private String selectedcity;
    private String postcode;
    /**
     * The coordinates are Strings, so they go out as JSON strings rather than JSON numbers.
     */
    private String claim_lat;
    private String claim_long;
    private String role;

    /**
     * All 19 parameters are positional Strings, and the callers must match this exact order,
     * because a swap is not detected.
     */
    public AddBusinessRequestPojo(String user_id, String item_id, String business_name, String description, String place_id, String email, String mobile_no, String business_as, String encodedImageData, String website, String address1, String address2, String country, String selectedstate, String selectedcity, String postcode, String claim_lat, String claim_long, String role) {
        this.user_id = user_id;
        this.item_id = item_id;
        this.business_name = business_name;
        this.description = description;
        this.place_id = place_id;
        this.email = email;
        this.mobile_no = mobile_no;
        this.business_as = business_as;
        this.encodedImageData = encodedImageData;
        this.website = website;
        this.address1 = address1;
        this.address2 = address2;
        this.country = country;
        this.selectedstate = selectedstate;
        this.selectedcity = selectedcity;
        this.postcode = postcode;
        this.claim_lat = claim_lat;
        this.claim_long = claim_long;
        this.role = role;
    }
}
