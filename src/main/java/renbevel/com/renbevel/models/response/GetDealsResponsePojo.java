/*
 * Decodes the deals reply; Gson builds each DealListItem in data from its JSON element, and a
 * missing data key leaves data null.
 */
package renbevel.com.renbevel.models.response;

import java.util.List;
import renbevel.com.renbevel.models.items.DealListItem;

/**
 * Answer of POST /get_deals.
 */
public class GetDealsResponsePojo {

    private String status;
    private List<DealListItem> data;

    public String getStatus() {
        return status;
    }

    public List<DealListItem> getData() {
        return data;
    }
}
