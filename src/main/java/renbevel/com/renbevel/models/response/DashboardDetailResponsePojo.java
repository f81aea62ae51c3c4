/*
 * Reads the business info reply: a top-level status and one DataBean with the business details.
 * Nothing here has a setter or constructor, so every value comes from deserialization. A key
 * missing from the JSON leaves the matching field null, except percentage, which is a primitive
 * and stays 0.0. Nested lists reuse HoursListItem and the static NewFeaturesBean, and both are
 * filled the same way.
 */
package renbevel.com.renbevel.models.response;

import java.util.List;
import renbevel.com.renbevel.models.items.HoursListItem;

/**
 * Answer of POST /get_business_info.
 */
public class DashboardDetailResponsePojo {

    private String status;
    /**
     * The data is null when the reply has no data object, so callers must check it before reading
     * any field.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The class is static, so the deserializer can build it without an instance of the outer
     * class.
     */
    public static class DataBean {

        private String jings;
        private String jingers;
        private String name;
        private String category_name;
        private String category_id;
        private String dba;
        private String address_line1;
        private String address_line2;
        private String city;
        private String state;
        private String zipcode;
        private String country;
        private String description;
        private String phone_number;
        private String website;
        private String email;
        /**
         * This is the business's own status, separate from the reply's top-level status field.
         */
        private String status;
        private String renewed_on;
        private String expired_on;
        private String plan;
        /**
         * The coordinates are kept as Strings, so they must be parsed before any numeric use.
         */
        private String latitude;
        private String longitude;
        /**
         * This is the one primitive field, so an absent key reads as 0.0, the same value as a real
         * zero.
         */
        private double percentage;
        private String profile_image;
        private String share_url;
        private String hours_status;
        private String hours;
        /**
         * Each element is a HoursListItem, which also has no setters, so its week_name and times
         * come straight from the JSON.
         */
        private List<HoursListItem> hoursList;
        /**
         * Each element holds a single question and answer pair, unlike FeatureItem, which holds
         * two pairs.
         */
        private List<NewFeaturesBean> new_features;
        /**
         * The images are plain strings with no ids, unlike ImageListItem.
         */
        private List<String> images;

        public String getJings() {
            return jings;
        }

        public String getJingers() {
            return jingers;
        }

        public String getName() {
            return name;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getDba() {
            return dba;
        }

        public String getAddress_line1() {
            return address_line1;
        }

        public String getAddress_line2() {
            return address_line2;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZipcode() {
            return zipcode;
        }

        public String getCountry() {
            return country;
        }

        public String getDescription() {
            return description;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getWebsite() {
            return website;
        }

        public String getEmail() {
            return email;
        }

        public String getStatus() {
            return status;
        }

        public String getRenewed_on() {
            return renewed_on;
        }

        public String getExpired_on() {
            return expired_on;
        }

        public String getPlan() {
            return plan;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public double getPercentage() {
            return percentage;
        }

        public String getProfile_image() {
            return profile_image;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getHours_status() {
            return hours_status;
        }

        public String getHours() {
            return hours;
        }

        public List<HoursListItem> getHoursList() {
            return hoursList;
        }

        public List<NewFeaturesBean> getNew_features() {
            return new_features;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * The class is static for the same reason as DataBean, and its two fields are null when their
     * keys are missing.
     */
    public static class NewFeaturesBean {

        private String question;
        private String answers;

        public String getQuestion() {
            return question;
        }

        public String getAnswers() {
            return answers;
        }
    }
}
