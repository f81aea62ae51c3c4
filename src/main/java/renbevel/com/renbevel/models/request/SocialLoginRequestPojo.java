package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_social_login. Gson sends each field under its own name.
 */
public class SocialLoginRequestPojo {

    private String social_mail;
    private String social_type;
    private String device_id;
    private String latitude;
    private String longitude;

    public SocialLoginRequestPojo(String social_mail, String social_type, String device_id, String latitude, String longitude) {
        this.social_mail = social_mail;
        this.social_type = social_type;
        this.device_id = device_id;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
