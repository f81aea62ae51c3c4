package renbevel.com.renbevel.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Geocoding API answer: one map per result with its "lat" and "lng" as strings. An answer
 * without results gives an empty list.
 */
public class GeocodeJSONParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        JSONArray results = jObject.optJSONArray("results");
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject location = results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> place = new HashMap<String, String>();
            place.put("lat", location.getString("lat"));
            place.put("lng", location.getString("lng"));
            places.add(place);
        }
        return places;
    }
}
