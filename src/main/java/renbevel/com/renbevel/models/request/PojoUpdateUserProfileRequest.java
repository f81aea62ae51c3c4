/*
 * Holds a profile update of 13 Strings, each serialized under its field name. The constructor
 * takes them in field order, and the digits in the names blank7 and blank8 match their constructor
 * positions.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_update_profile. Gson sends each field under its own name.
 */
public class PojoUpdateUserProfileRequest {

    private String user_id;
    private String firstnames;
    private String lastnames;
    private String profileimage;
    private String selectgender;
    private String str_phone;
    /**
     * These two are sent under the keys blank7 and blank8, carrying whatever the caller passes in
     * the seventh and eighth positions.
     */
    private String blank7;
    private String blank8;
    /**
     * Here the city comes before the state, while EditBusinessRequestPojo takes the state first,
     * so mind the order when building either one.
     */
    private String finalcity;
    private String finalstate;
    private String address1;
    private String address2;
    private String str_zipcode;

    /**
     * There are 13 positional Strings, and a wrong order is not detected.
     */
    public PojoUpdateUserProfileRequest(String user_id, String firstnames, String lastnames, String profileimage, String selectgender, String str_phone, String blank7, String blank8, String finalcity, String finalstate, String address1, String address2, String str_zipcode) {
        this.user_id = user_id;
        this.firstnames = firstnames;
        this.lastnames = lastnames;
        this.profileimage = profileimage;
        this.selectgender = selectgender;
        this.str_phone = str_phone;
        this.blank7 = blank7;
        this.blank8 = blank8;
        this.finalcity = finalcity;
        this.finalstate = finalstate;
        this.address1 = address1;
        this.address2 = address2;
        this.str_zipcode = str_zipcode;
    }
}
