// Stands in for the Google Maps web services the app calls (Places autocomplete, text search and details, and
// Geocoding), answering in their JSON shapes from the US businesses and addresses of places.json (stubs/data).
// start(port) (0: a free port), url() is the base the app takes as Config.MAPS (setting renbevel.maps).
// Plain sockets, not com.sun.net.httpserver: that one refuses the app's text-search URL, which carries
// "types=[...]" unencoded, and brackets and '|' are not legal in a URI. API keys are not checked.
package stubs.maps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MapsServer {
    private static final Gson GSON = new Gson();
    private static final int MAX_PREDICTIONS = 5;

    private final ServerSocket socket;
    private final List<JsonObject> places = new ArrayList<>();

    private MapsServer(ServerSocket socket, JsonArray places) {
        this.socket = socket;
        for (JsonElement place : places) {
            this.places.add(place.getAsJsonObject());
        }
    }

    public static MapsServer start(int port) throws IOException {
        JsonArray places;
        try (Reader in = new InputStreamReader(MapsServer.class.getResourceAsStream("/places.json"), StandardCharsets.UTF_8)) {
            places = GSON.fromJson(in, JsonArray.class);
        }
        MapsServer server = new MapsServer(new ServerSocket(port, 50, InetAddress.getByName("localhost")), places);
        Thread accept = new Thread(server::accept, "maps-stand-in");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public String url() {
        return "http://localhost:" + socket.getLocalPort();
    }

    private void accept() {
        while (true) {
            Socket client;
            try {
                client = socket.accept();
            } catch (IOException closed) {
                return;
            }
            Thread t = new Thread(() -> serve(client), "maps-stand-in-request");
            t.setDaemon(true);
            t.start();
        }
    }

    /** One GET, answered and closed. */
    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int q = target.indexOf('?');
            JsonObject answer = answer(q < 0 ? target : target.substring(0, q), params(q < 0 ? "" : target.substring(q + 1)));
            byte[] body = (answer == null ? "Not Found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(((answer == null ? "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain" : "HTTP/1.1 200 OK\r\nContent-Type: application/json")
                    + "; charset=UTF-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JsonObject answer(String path, Map<String, String> params) {
        switch (path) {
            case "/maps/api/place/autocomplete/json":
                return autocomplete(params.get("input"));
            case "/maps/api/place/textsearch/json":
                return textSearch(params.get("query"), params.get("types"));
            case "/maps/api/place/details/json":
                return details(params.get("placeid"));
            case "/maps/api/geocode/json":
                return geocode(params.get("address"));
            default:
                return null;
        }
    }

    // ---- Places ----

    /** Places whose name holds the input, those starting with it first. */
    private JsonObject autocomplete(String input) {
        JsonArray predictions = new JsonArray();
        if (input == null || input.trim().isEmpty()) {
            return obj("status", "INVALID_REQUEST", "predictions", predictions);
        }
        String typed = input.trim().toLowerCase(Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            String name = s(p, "name").toLowerCase(Locale.US);
            if (name.startsWith(typed)) {
                found.add(p);
            }
        }
        for (JsonObject p : places) {
            String name = s(p, "name").toLowerCase(Locale.US);
            if (!name.startsWith(typed) && name.contains(typed)) {
                found.add(p);
            }
        }
        // Predictions here are ordered only by name prefix, then containment, and carry no
        // matched_substrings or terms arrays, which Google's autocomplete predictions include.
        for (JsonObject p : found.subList(0, Math.min(found.size(), MAX_PREDICTIONS))) {
            String secondary = s(p, "route") + ", " + s(p, "city") + ", " + s(p, "state_code") + ", USA";
            predictions.add(obj("description", s(p, "name") + ", " + secondary, "place_id", s(p, "place_id"),
                    "structured_formatting", obj("main_text", s(p, "name"), "secondary_text", secondary), "types", p.get("types")));
        }
        return obj("status", found.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /**
     * "<what> in <where>": every word of what is in a place's name or types, every word of where in its address;
     * types (e.g. "[cafe]" or "[cafe|bar]", brackets optional) keeps the places of one of those types.
     */
    private JsonObject textSearch(String query, String types) {
        JsonArray results = new JsonArray();
        if (query == null || query.trim().isEmpty()) {
            return obj("status", "INVALID_REQUEST", "results", results);
        }
        int in = query.toLowerCase(Locale.US).lastIndexOf(" in ");
        List<String> what = words(in < 0 ? query : query.substring(0, in));
        List<String> where = words(in < 0 ? "" : query.substring(in + 4));
        List<String> wanted = new ArrayList<>();
        for (String type : (types == null ? "" : types.replace("[", "").replace("]", "")).split("[|,]")) {
            if (!type.trim().isEmpty()) {
                wanted.add(type.trim());
            }
        }
        for (JsonObject p : places) {
            List<String> placeTypes = strings(p.getAsJsonArray("types"));
            String named = (s(p, "name") + " " + String.join(" ", placeTypes).replace('_', ' ')).toLowerCase(Locale.US);
            String address = (s(p, "route") + " " + s(p, "city") + " " + s(p, "state") + " " + s(p, "state_code") + " " + s(p, "zip")
                    + " USA United States").toLowerCase(Locale.US);
            if (containsAll(named, what) && containsAll(address, where) && (wanted.isEmpty() || !Collections.disjoint(placeTypes, wanted))) {
                results.add(obj("place_id", s(p, "place_id"), "name", s(p, "name"), "formatted_address", streetAddress(p),
                        "geometry", geometry(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()), "types", p.get("types")));
            }
        }
        // All matches come back in one response, in the order of places.json, with no
        // next_page_token; Google's Text Search ranks by relevance and pages its results 20 at a
        // time.
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private JsonObject details(String placeId) {
        if (placeId == null || placeId.isEmpty()) {
            return obj("status", "INVALID_REQUEST");
        }
        for (JsonObject p : places) {
            if (s(p, "place_id").equals(placeId)) {
                // Every listed field is returned whatever a fields parameter asks for; Google's
                // Place Details limits the result to the requested fields when that parameter is
                // given.
                JsonObject result = obj("place_id", placeId, "name", s(p, "name"), "formatted_address", streetAddress(p),
                        "formatted_phone_number", s(p, "phone"), "geometry", geometry(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()),
                        "address_components", components(p, true, true), "types", p.get("types"));
                if (p.has("website")) {
                    result.addProperty("website", s(p, "website"));
                }
                return obj("status", "OK", "result", result);
            }
        }
        return obj("status", "NOT_FOUND");
    }

    // ---- Geocoding ----

    /**
     * The address parts joined by '+' (or ','): a place's street with its zip or city and state gives that place;
     * else the zip, else the city and state, gives the middle of the places there (a partial match).
     */
    private JsonObject geocode(String address) {
        JsonArray results = new JsonArray();
        // A reverse lookup with latlng and no address ends here as INVALID_REQUEST, whereas the
        // Geocoding API answers latlng with the addresses at that point.
        if (address == null || address.trim().isEmpty()) {
            return obj("status", "INVALID_REQUEST", "results", results);
        }
        List<String> parts = new ArrayList<>();
        for (String part : address.split("[+,]")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim().toLowerCase(Locale.US));
            }
        }
        List<JsonObject> inZip = new ArrayList<>();
        List<JsonObject> inCity = new ArrayList<>();
        for (JsonObject p : places) {
            boolean zip = parts.contains(s(p, "zip"));
            boolean city = parts.contains(s(p, "city").toLowerCase(Locale.US))
                    && (parts.contains(s(p, "state").toLowerCase(Locale.US)) || parts.contains(s(p, "state_code").toLowerCase(Locale.US)));
            if ((zip || city) && !parts.isEmpty() && parts.get(0).equals(s(p, "route").toLowerCase(Locale.US))) {
                results.add(obj("formatted_address", streetAddress(p), "geometry", geometry(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()),
                        "address_components", components(p, true, true), "place_id", s(p, "place_id"), "types", types("street_address")));
                // At most one result is ever returned, and address parts must equal a place's
                // values exactly; Google's geocoder matches loosely and can return several
                // candidates.
                return obj("status", "OK", "results", results);
            }
            if (zip) {
                inZip.add(p);
            }
            if (city) {
                inCity.add(p);
            }
        }
        if (!inZip.isEmpty()) {
            JsonObject p = inZip.get(0);
            results.add(area(inZip, s(p, "city") + ", " + s(p, "state_code") + " " + s(p, "zip") + ", USA", components(p, false, true), "postal_code"));
        } else if (!inCity.isEmpty()) {
            JsonObject p = inCity.get(0);
            results.add(area(inCity, s(p, "city") + ", " + s(p, "state_code") + ", USA", components(p, false, false), "locality", "political"));
        }
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private static JsonObject area(List<JsonObject> there, String formatted, JsonArray components, String... types) {
        double lat = 0, lng = 0;
        for (JsonObject p : there) {
            lat += p.get("lat").getAsDouble();
            lng += p.get("lng").getAsDouble();
        }
        return obj("formatted_address", formatted, "geometry", geometry(lat / there.size(), lng / there.size()),
                "address_components", components, "partial_match", true, "types", types(types));
    }

    // ---- JSON pieces ----

    private static String streetAddress(JsonObject p) {
        return s(p, "route") + ", " + s(p, "city") + ", " + s(p, "state_code") + " " + s(p, "zip") + ", USA";
    }

    private static JsonObject geometry(double lat, double lng) {
        return obj("location", obj("lat", lat, "lng", lng));
    }

    /** The street (number and name, as the app's form wants it) as route; no sublocality, no postal_code_suffix. */
    private static JsonArray components(JsonObject p, boolean street, boolean postalCode) {
        JsonArray components = new JsonArray();
        if (street) {
            components.add(component(s(p, "route"), s(p, "route"), "route"));
        }
        components.add(component(s(p, "city"), s(p, "city"), "locality", "political"));
        components.add(component(s(p, "state"), s(p, "state_code"), "administrative_area_level_1", "political"));
        components.add(component("United States", "US", "country", "political"));
        if (postalCode) {
            components.add(component(s(p, "zip"), s(p, "zip"), "postal_code"));
        }
        return components;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        return obj("long_name", longName, "short_name", shortName, "types", types(types));
    }

    private static JsonArray types(String... types) {
        JsonArray array = new JsonArray();
        for (String type : types) {
            array.add(type);
        }
        return array;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String s(JsonObject p, String key) {
        return p.get(key).getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.US).replace("'", "").split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static boolean containsAll(String text, List<String> words) {
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
