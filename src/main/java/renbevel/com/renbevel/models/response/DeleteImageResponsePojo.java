/*
 * Gson fills status by its field name from the JSON reply.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /delete_business_image.
 */
public class DeleteImageResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
