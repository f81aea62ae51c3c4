package renbevel.com.renbevel.models.request;

/**
 * Body of POST /business_categories. Gson sends each field under its own name.
 */
public class BusinesscategoriesRequestPojo {

    private String role;

    public BusinesscategoriesRequestPojo(String role) {
        this.role = role;
    }
}
