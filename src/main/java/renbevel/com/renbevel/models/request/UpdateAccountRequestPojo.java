/*
 * Holds a social profile update as 13 Strings, serialized under their field names. Like
 * SocialRegRequestPojo, it puts the fields named blankN at constructor position N. Its order still
 * differs from that class, so an argument list cannot be reused between the two.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_social_update_profile. Gson sends each field under its own name.
 */
public class UpdateAccountRequestPojo {

    private String user_id;
    private String social_firstname;
    private String social_lastname;
    private String reg_type;
    private String blank5;
    private String blank6;
    private String blank7;
    /**
     * Here social_id comes before social_type, the reverse of SocialRegRequestPojo, so copying a
     * call from there would swap these two values.
     */
    private String social_id;
    private String social_type;
    private String blank10;
    private String blank11;
    private String blank12;
    private String role;

    /**
     * There are 13 positional Strings, and the user id comes first while the role comes last.
     */
    public UpdateAccountRequestPojo(String user_id, String social_firstname, String social_lastname, String reg_type, String blank5, String blank6, String blank7, String social_id, String social_type, String blank10, String blank11, String blank12, String role) {
        this.user_id = user_id;
        this.social_firstname = social_firstname;
        this.social_lastname = social_lastname;
        this.reg_type = reg_type;
        this.blank5 = blank5;
        this.blank6 = blank6;
        this.blank7 = blank7;
        this.social_id = social_id;
        this.social_type = social_type;
        this.blank10 = blank10;
        this.blank11 = blank11;
        this.blank12 = blank12;
        this.role = role;
    }
}
