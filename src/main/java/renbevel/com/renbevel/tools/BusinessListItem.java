/*
 * Holds one business row, set once through the constructor and read only through getters; with no
 * setters, a changed row means a new object. Its getter names differ from those of
 * GetBusinessListResponsePojo.DataBean (getJinzers, getPhnnumber, getSubscriptionid), so copying
 * between the two has to go field by field.
 */
package renbevel.com.renbevel.tools;

/**
 * One row of the Dashboard business list. category_id, no_questions and no_answers are taken but
 * not kept: nothing reads them.
 */
public class BusinessListItem {
    /**
     * Fifteen text fields; a null argument is stored as null, not replaced.
     */
    private String business_id, name, status, profile_image, address, category_name, deals,
            renewed_on, plan, jings, jinzers, expired_on, phnnumber, subscriptionid, share_url;
    private double percentage;

    /**
     * Every parameter but percentage is a String, so two swapped arguments still compile; each
     * call must follow this order, with percentage tenth.
     */
    public BusinessListItem(String business_id, String name, String status, String profile_image, String address,
                            String category_name, String category_id, String no_questions, String no_answers,
                            double percentage, String deals, String renewed_on, String plan, String jings,
                            String jinzers, String expired_on, String phnnumber, String subscriptionid, String share_url) {
        this.business_id = business_id;
        this.name = name;
        this.status = status;
        this.profile_image = profile_image;
        this.address = address;
        this.category_name = category_name;
        // Stays a double, the same type DataBean.getPercentage returns, so no parsing is needed.
        this.percentage = percentage;
        this.deals = deals;
        this.renewed_on = renewed_on;
        this.plan = plan;
        this.jings = jings;
        // Stored under this spelling; DataBean spells its source jingers.
        this.jinzers = jinzers;
        this.expired_on = expired_on;
        this.phnnumber = phnnumber;
        this.subscriptionid = subscriptionid;
        this.share_url = share_url;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getAddress() {
        return address;
    }

    public String getCategory_name() {
        return category_name;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getDeals() {
        return deals;
    }

    public String getRenewed_on() {
        return renewed_on;
    }

    public String getPlan() {
        return plan;
    }

    public String getJings() {
        return jings;
    }

    public String getJinzers() {
        return jinzers;
    }

    public String getExpired_on() {
        return expired_on;
    }

    public String getPhnnumber() {
        return phnnumber;
    }

    public String getSubscriptionid() {
        return subscriptionid;
    }

    public String getShare_url() {
        return share_url;
    }
}
