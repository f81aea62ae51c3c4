/*
 * Decodes the business list reply: a status and, under data, one DataBean per business of the
 * user. Gson sets each field from the JSON key of the same name, so renaming a field or its
 * snake_case spelling breaks the mapping silently, and the field just stays null.
 */
package renbevel.com.renbevel.models.response;

import java.util.List;

/**
 * Answer of POST /get_user_business_list.
 */
public class GetBusinessListResponsePojo {

    private String status;
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an outer instance.
     */
    public static class DataBean {

        private String business_id;
        private String name;
        /**
         * Each business's own status, separate from the reply's top-level status.
         */
        private String status;
        private String profile_image;
        private String address;
        private String category_name;
        private String jings;
        private String jingers;
        private String category_id;
        /**
         * The only number field: a missing key leaves 0.0, not null.
         */
        private double percentage;
        private String plan;
        /**
         * These stay strings even when they hold counts; Gson turns a JSON number here into its
         * text, so 7 reads "7".
         */
        private String quecnt;
        private String ansCount;
        private String deals;
        private String renewed_on;
        private String expired_on;
        private String phone_number;
        private String subscription_id;
        private String share_url;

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

        public String getJings() {
            return jings;
        }

        public String getJingers() {
            return jingers;
        }

        public String getCategory_id() {
            return category_id;
        }

        public double getPercentage() {
            return percentage;
        }

        public String getPlan() {
            return plan;
        }

        public String getQuecnt() {
            return quecnt;
        }

        public String getAnsCount() {
            return ansCount;
        }

        public String getDeals() {
            return deals;
        }

        public String getRenewed_on() {
            return renewed_on;
        }

        public String getExpired_on() {
            return expired_on;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getSubscription_id() {
            return subscription_id;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
