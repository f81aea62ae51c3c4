package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_login. Gson sends each field under its own name.
 */
public class NormalLoginreqPojo {

    private String email;
    private String password;
    private String device_id;
    private String latitude;
    private String longitude;

    public NormalLoginreqPojo(String email, String password, String device_id, String latitude, String longitude) {
        this.email = email;
        this.password = password;
        this.device_id = device_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
