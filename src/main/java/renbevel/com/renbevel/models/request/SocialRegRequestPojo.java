/*
 * Holds a social sign-up as 14 Strings, serialized under their field names. The fields named
 * blankN sit at constructor position N, mixed in among the named values. Every one of them is sent
 * with whatever the caller passes.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_social_registration. Gson sends each field under its own name.
 */
public class SocialRegRequestPojo {

    private String social_firstname;
    private String social_lastname;
    private String social_mail;
    /**
     * The three fields blank4, blank5 and blank6 take the fourth to sixth arguments and are sent
     * under these names.
     */
    private String blank4;
    private String blank5;
    private String blank6;
    private String social_type;
    private String social_id;
    /**
     * The three fields blank9, blank10 and blank11 take the ninth to eleventh arguments.
     */
    private String blank9;
    private String blank10;
    private String blank11;
    private String device_id;
    private String latitude;
    private String longitude;

    /**
     * The 14 positional Strings must follow this order exactly, with social_type coming before
     * social_id.
     */
    public SocialRegRequestPojo(String social_firstname, String social_lastname, String social_mail, String blank4, String blank5, String blank6, String social_type, String social_id, String blank9, String blank10, String blank11, String device_id, String latitude, String longitude) {
        this.social_firstname = social_firstname;
        this.social_lastname = social_lastname;
        this.social_mail = social_mail;
        this.blank4 = blank4;
        this.blank5 = blank5;
        this.blank6 = blank6;
        this.social_type = social_type;
        this.social_id = social_id;
        this.blank9 = blank9;
        this.blank10 = blank10;
        this.blank11 = blank11;
        this.device_id = device_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
