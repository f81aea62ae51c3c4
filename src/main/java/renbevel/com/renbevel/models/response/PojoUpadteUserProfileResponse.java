/*
 * Only status is kept from the profile update reply; any other keys are dropped.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_update_profile.
 */
public class PojoUpadteUserProfileResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
