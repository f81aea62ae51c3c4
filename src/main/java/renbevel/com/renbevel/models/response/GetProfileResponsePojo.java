/*
 * Decodes the profile reply: a status and a single data object with the user's name, contact and
 * address fields, all strings. Gson matches each field to the JSON key of the same name, so any
 * absent key reads null.
 */
package renbevel.com.renbevel.models.response;

/**
 * Answer of POST /business_user_info.
 */
public class GetProfileResponsePojo {

    private String status;
    /**
     * One object, not a list; null when the reply carries no data key.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String first_name;
        private String last_name;
        private String email;
        private String mobile_number;
        private String gender;
        private String image;
        private String city;
        private String state;
        /**
         * The two address lines are kept apart; nothing here joins them.
         */
        private String addressline1;
        private String addressline2;
        /**
         * Held as text, so a sent "02134" keeps its leading zero.
         */
        private String zipcode;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile_number() {
            return mobile_number;
        }

        public String getGender() {
            return gender;
        }

        public String getImage() {
            return image;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getAddressline1() {
            return addressline1;
        }

        public String getAddressline2() {
            return addressline2;
        }

        public String getZipcode() {
            return zipcode;
        }
    }
}
