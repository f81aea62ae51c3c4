package renbevel.com.renbevel.tools;

/**
 * Fixed settings of the app. The server addresses are read once, from system properties, with a
 * default for each: renbevel.api (backend, Retrofit base, ends with "/"), renbevel.web (web pages,
 * no trailing slash) and renbevel.maps (Google Maps web services, no trailing slash).
 */
public class Config {
    // Push sender id (a placeholder).
    public static final String PROJECT_NUMBER = "000000000000";
    // Google Places / Geocoding key: a placeholder, no real key.
    public static final String PLACES_API = "PLACES_API_KEY";
    public static final String BASE_URL = System.getProperty("renbevel.api", "http://localhost:8080/");
    public static final String BUBBLES = System.getProperty("renbevel.web", "http://localhost:8080");
    public static final String MAPS = System.getProperty("renbevel.maps", "https://maps.googleapis.com");
}
