/*
 * Holds the status of the image upload reply, which is null if the key is missing.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /add_business_image.
 */
public class AddImageResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
