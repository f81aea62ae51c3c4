/*
 * Holds the edited business details as 18 Strings serialized under their field names. Most keys
 * carry an edit_ prefix, and the image goes under encodedImageDatafinal, so the keys differ from
 * those of AddBusinessRequestPojo. Values therefore cannot move between the two classes by field
 * name; they must be mapped one by one.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /update_onboard_business. Gson sends each field under its own name.
 */
public class EditBusinessRequestPojo {

    private String user_id;
    private String business_id;
    private String item_id;
    private String edit_business_name;
    private String edit_description;
    private String edit_email;
    /**
     * The phone number is sent under edit_formated_phn, spelled exactly like this, because the
     * field name is the JSON key.
     */
    private String edit_formated_phn;
    private String edit_dba;
    private String edit_website;
    private String edit_address1;
    private String edit_address2;
    /**
     * This field has no edit_ prefix, unlike its neighbours, and renaming it to match them would
     * change the key in the request.
     */
    private String country;
    private String edit_selectedstate;
    private String edit_selectedcity;
    private String edit_postcode;
    private String edit_lat;
    private String edit_long;
    private String encodedImageDatafinal;

    /**
     * The 18 positional String parameters must be supplied in exactly this order, because mixed-up
     * values are not detected.
     */
    public EditBusinessRequestPojo(String user_id, String business_id, String item_id, String edit_business_name, String edit_description, String edit_email, String edit_formated_phn, String edit_dba, String edit_website, String edit_address1, String edit_address2, String country, String edit_selectedstate, String edit_selectedcity, String edit_postcode, String edit_lat, String edit_long, String encodedImageDatafinal) {
        this.user_id = user_id;
        this.business_id = business_id;
        this.item_id = item_id;
        this.edit_business_name = edit_business_name;
        this.edit_description = edit_description;
        this.edit_email = edit_email;
        this.edit_formated_phn = edit_formated_phn;
        this.edit_dba = edit_dba;
        this.edit_website = edit_website;
        this.edit_address1 = edit_address1;
        this.edit_address2 = edit_address2;
        this.country = country;
        this.edit_selectedstate = edit_selectedstate;
        this.edit_selectedcity = edit_selectedcity;
        this.edit_postcode = edit_postcode;
        this.edit_lat = edit_lat;
        this.edit_long = edit_long;
        this.encodedImageDatafinal = encodedImageDatafinal;
    }
}
