/*
 * Decodes the membership reply; Gson turns each element of data into a MembershipItem, in the
 * order the server sent them.
 */
package renbevel.com.renbevel.models.response;

import java.util.List;
import renbevel.com.renbevel.models.items.MembershipItem;

/**
 * Answer of POST /business_memberships.
 */
public class GetMembershipResponsePojo {

    private String status;
    private List<MembershipItem> data;

    public String getStatus() {
        return status;
    }

    public List<MembershipItem> getData() {
        return data;
    }
}
