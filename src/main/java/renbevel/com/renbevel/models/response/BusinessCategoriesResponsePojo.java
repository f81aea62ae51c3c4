/*
 * Reads the category list reply, which holds a status plus a list of DataBean entries. Both are
 * filled only by deserialization, so a missing data key leaves the list null, and callers must
 * check it before iterating.
 */
package renbevel.com.renbevel.models.response;

import java.util.ArrayList;

/**
 * Answer of POST /business_categories.
 */
public class BusinessCategoriesResponsePojo {

    private String status;
    private ArrayList<DataBean> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * The class is static, so the deserializer can create each entry without an instance of the
     * outer class.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String image;
        private String search_options;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getSearch_options() {
            return search_options;
        }
    }
}
