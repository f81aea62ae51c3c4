/*
 * Holds the seven String values of an email registration, serialized under their field names. Only
 * one password value exists, and it is sent under the key re_password.
 */
package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_registration. Gson sends each field under its own name.
 */
public class NormalRegRequestPojo {

    private String name;
    private String email;
    private String re_password;
    private String mobile_no;
    private String device_id;
    private String latitude;
    private String longitude;

    /**
     * The seven Strings are positional, and the coordinates come last, after device_id.
     */
    public NormalRegRequestPojo(String name, String email, String re_password, String mobile_no, String device_id, String latitude, String longitude) {
        this.name = name;
        this.email = email;
        this.re_password = re_password;
        this.mobile_no = mobile_no;
        this.device_id = device_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
