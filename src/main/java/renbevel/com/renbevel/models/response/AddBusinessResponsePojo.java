/*
 * Reads the registration reply. No constructor or setter assigns the fields, so they hold only
 * what deserialization writes, and a key missing from the reply stays null.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_onboard_registration.
 */
public class AddBusinessResponsePojo {

    private String status;
    private String business_id;

    public String getStatus() {
        return status;
    }

    public String getBusiness_id() {
        return business_id;
    }
}
