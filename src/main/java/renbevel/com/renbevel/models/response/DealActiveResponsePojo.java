package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /deal_activate.
 */
public class DealActiveResponsePojo {

    private String status;

    public String getStatus() {
        return status;
    }
}
