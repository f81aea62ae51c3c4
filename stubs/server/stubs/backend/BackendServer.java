// Stand-in for the app's backend: the server behind webservices.Apiinterface (Config.BASE_URL) and
// the web pages of Config.BUBBLES, run in memory beside the app in the test JVM.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend. Answers the 28 POST endpoints of Apiinterface with JSON (always
 * HTTP 200, the outcome in "status"/"reason"), reading each request by the field names of the
 * models.request classes. Keeps users, businesses, deals and images in memory, serves the stored
 * images at GET /images/..., and hands the web pages to {@link WebPages}. Mail is not sent: it
 * lands in an outbox (Java: {@link #outbox}, HTTP: GET /admin/outbox?to=...). Admin approval is
 * {@link #approve} or POST /admin/approve with business_id. Billing answers unpaid unless a test
 * calls {@link #acceptPayments}.
 */
public class BackendServer {

    public static final String BUBBLES_PENDING = "Business Bubbles Pending", FEATURES_PENDING = "Business Features Pending",
            SUBSCRIPTION_PENDING = "Subscription Pending", PAYMENT_PENDING = "Payment Pending",
            APPROVAL_PENDING = "Approval Pending", APPROVED = "approved", NO_DATE = "0000-00-00";

    /** Plans: id, name, price, currency, push_notifications, push_radius. Only plan 1 is free. */
    static final String[][] PLANS = {{"1", "BE SEEN", "0", "$", "0", "0"},
            {"2", "BE ENGAGED", "9.99", "$", "100", "5"}, {"3", "FULLY ENGAGED", "19.99", "$", "500", "25"}};
    /** Categories: id, name, search_options (a Google Places type, URL-safe). */
    static final String[][] CATEGORIES = {{"1", "Restaurant", "restaurant"}, {"2", "Cafe", "cafe"}, {"3", "Bar", "bar"},
            {"4", "Beauty Salon", "beauty_salon"}, {"5", "Gym", "gym"}, {"6", "Clothing Store", "clothing_store"}};

    public static class User {
        public String user_id, email, password = "", first_name = "", last_name = "", mobile_number = "", gender = "",
                image = "", city = "", state = "", addressline1 = "", addressline2 = "", zipcode = "", device_id = "",
                latitude = "", longitude = "", reg_type = "normal", verification_code = "";
        public boolean verified, profile_bubbles_done;
        /** Linked social identities: social_type -> social_id. */
        public final Map<String, String> social = new LinkedHashMap<>();
        public final Map<String, String> profile_answers = new LinkedHashMap<>();
    }

    public static class Business {
        public String business_id, user_id, category_id = "", name = "", dba = "", description = "", email = "",
                phone_number = "", website = "", address_line1 = "", address_line2 = "", city = "", state = "",
                zipcode = "", country = "", latitude = "", longitude = "", place_id = "", profile_image = "",
                status = BUBBLES_PENDING, plan = "", subscription_id = "", renewed_on = NO_DATE, expired_on = "";
        /** Page answers: question -> answer (bubbles, features), weekday -> opening times (hours). */
        public final Map<String, String> bubbles = new LinkedHashMap<>(), features = new LinkedHashMap<>(),
                hours = new LinkedHashMap<>();
        public final List<Image> images = new ArrayList<>();
    }

    public static class Deal {
        public String deal_id, business_id, type = "", deal_name = "", deal_desciption = "", code = "", start_date = "",
                end_date = "", deal_limit = "", status = "In-active";
    }

    public static class Image {
        public final String id, url;
        Image(String id, String url) { this.id = id; this.url = url; }
    }

    public static class Mail {
        public final String to, subject, body;
        Mail(String to, String subject, String body) { this.to = to; this.subject = subject; this.body = body; }
    }

    static final Gson GSON = new Gson();
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    final List<User> users = new ArrayList<>();
    final List<Business> businesses = new ArrayList<>();
    final List<Deal> deals = new ArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Function<JsonObject, Map<String, Object>>> api = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final WebPages pages = new WebPages(this);
    private final String base;
    private int seq;
    boolean payments;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        base = "http://localhost:" + http.getAddress().getPort();
        for (String[] c : CATEGORIES) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor(Integer.parseInt(c[0]) / 6f, 0.5f, 0.9f));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            blobs.put("category" + c[0] + ".png", out.toByteArray());
        }
        api.put("/business_registration", this::register);
        api.put("/business_login", this::login);
        api.put("/business_forgot_password", this::forgotPassword);
        api.put("/business_social_login", this::socialLogin);
        api.put("/business_social_registration", this::socialRegister);
        api.put("/business_update_profile", this::updateProfile);
        api.put("/business_social_update_profile", this::linkSocial);
        api.put("/business_email_verification", this::verifyCode);
        api.put("/business_resend_verificationcode", this::resendCode);
        api.put("/business_user_info", this::userInfo);
        api.put("/check_business_status", this::screen);
        api.put("/business_categories", j -> ok("data", categories()));
        api.put("/business_onboard_registration", this::addBusiness);
        api.put("/get_business_info", this::businessInfo);
        api.put("/update_onboard_business", this::editBusiness);
        api.put("/business_claim_status", j -> m("status", claimed(s(j, "place_id")) ? "fail" : "success"));
        api.put("/check_membership", this::checkMembership);
        api.put("/business_memberships", j -> ok("data", plans()));
        api.put("/business_add_membership", this::addMembership);
        api.put("/get_deals", this::getDeals);
        api.put("/store_deal", this::storeDeal);
        api.put("/deal_activate", this::activateDeal);
        api.put("/delete_deal", this::deleteDeal);
        api.put("/user_proifle_bubbles_check", this::checkBubbles);
        api.put("/get_business_images", this::getImages);
        api.put("/get_user_business_list", this::businessList);
        api.put("/add_business_image", this::addImage);
        api.put("/delete_business_image", this::deleteImage);
        http.start();
    }

    /** http://localhost:PORT, no trailing slash: the base of the API, the pages and the images. */
    public String url() {
        return base;
    }

    /** The mails sent to an address (verification codes, new passwords), oldest first. */
    public synchronized List<Mail> outbox(String email) {
        List<Mail> list = new ArrayList<>();
        for (Mail mail : mails) if (mail.to.equalsIgnoreCase(email)) list.add(mail);
        return list;
    }

    /** The admin's approval: a business in "Approval Pending" becomes "approved". */
    public synchronized boolean approve(String businessId) {
        Business b = business(businessId);
        if (b == null || !b.status.equals(APPROVAL_PENDING)) return false;
        b.status = APPROVED;
        return true;
    }

    /** Billing: unpaid (false) unless a test sets true. */
    public synchronized void acceptPayments(boolean accept) {
        payments = accept;
    }

    public synchronized User user(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public synchronized List<Business> businesses(String userId) {
        List<Business> list = new ArrayList<>();
        for (Business b : businesses) if (b.user_id.equals(userId)) list.add(b);
        return list;
    }

    public synchronized List<Deal> deals(String businessId) {
        List<Deal> list = new ArrayList<>();
        for (Deal d : deals) if (d.business_id.equals(businessId)) list.add(d);
        return list;
    }

    public synchronized List<Image> images(String businessId) {
        Business b = business(businessId);
        return b == null ? new ArrayList<>() : new ArrayList<>(b.images);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] reply; // {code, content type, bytes}
            synchronized (this) {
                reply = route(method, path, ex.getRequestURI().getRawQuery(), body);
            }
            byte[] bytes = reply[2] instanceof byte[] ? (byte[]) reply[2] : ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
            ex.sendResponseHeaders((Integer) reply[0], bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) ex.getResponseBody().write(bytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object[] route(String method, String path, String query, String body) {
        String json = "application/json; charset=utf-8", html = "text/html; charset=utf-8";
        Function<JsonObject, Map<String, Object>> endpoint = api.get(path);
        if (endpoint != null) {
            if (!method.equals("POST")) return new Object[]{405, json, ""};
            JsonObject j = null;
            try {
                j = GSON.fromJson(body, JsonObject.class);
            } catch (RuntimeException ignored) {
            }
            return new Object[]{200, json, GSON.toJson(j == null ? m("status", "fail", "reason", "Invalid request") : endpoint.apply(j))};
        }
        if (method.equals("GET") && path.startsWith("/images/") && blobs.containsKey(path.substring(8))) {
            byte[] b = blobs.get(path.substring(8));
            return new Object[]{200, path.endsWith(".png") ? "image/png" : "image/jpeg", b};
        }
        Map<String, String> params = form(query);
        if (method.equals("POST")) params.putAll(body.trim().startsWith("{") ? jsonParams(body) : form(body));
        if (path.equals("/admin/approve") && method.equals("POST")) {
            boolean done = approve(params.getOrDefault("business_id", ""));
            return new Object[]{200, json, GSON.toJson(done ? ok("reason", "") : m("status", "fail", "reason", "No business awaiting approval"))};
        }
        if (path.equals("/admin/outbox") && method.equals("GET")) {
            return new Object[]{200, json, GSON.toJson(params.containsKey("to") ? outbox(params.get("to")) : mails)};
        }
        String page = method.equals("GET") || method.equals("POST") ? pages.handle(path, method.equals("POST") ? params : null) : null;
        return page == null ? new Object[]{404, "text/plain", "Not found"} : new Object[]{200, html, page};
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> jsonParams(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JsonObject j = GSON.fromJson(body, JsonObject.class);
            for (String k : j.keySet()) map.put(k, s(j, k));
        } catch (RuntimeException ignored) {
        }
        return map;
    }

    // ---- helpers ----

    /** A request value; a missing key or null reads as "", a number as its text. */
    static String s(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("status", "success");
        map.putAll(m(kv));
        return map;
    }

    private static Map<String, Object> fail(String reason, Object... kv) {
        Map<String, Object> map = m("status", "fail", "reason", reason);
        map.putAll(m(kv));
        return map;
    }

    /** Copies the record fields named (space-separated) into the map, under the same names. */
    private static Map<String, Object> put(Map<String, Object> map, Object record, String fields) {
        try {
            for (String f : fields.split(" ")) map.put(f, record.getClass().getField(f).get(record));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /** Sets record fields from request keys: "field=key" pairs, or "field" when both names agree. */
    private static void copy(JsonObject j, Object record, String pairs) {
        try {
            for (String p : pairs.split(" ")) {
                String[] fk = p.split("=");
                record.getClass().getField(fk[0]).set(record, s(j, fk[fk.length - 1]).trim());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private void mail(String to, String subject, String body) {
        mails.add(new Mail(to, subject, body));
    }

    private void sendCode(User u) {
        u.verification_code = String.format("%06d", random.nextInt(1000000));
        mail(u.email, "Your verification code", "Your verification code is " + u.verification_code);
    }

    User userById(String id) {
        for (User u : users) if (u.user_id.equals(id)) return u;
        return null;
    }

    Business business(String id) {
        for (Business b : businesses) if (b.business_id.equals(id)) return b;
        return null;
    }

    /** The user's business with this id; a blank or "null" id means the newest one in one of the statuses (any if none). */
    Business business(User u, String id, String... statuses) {
        if (u == null) return null;
        if (!id.isEmpty() && !id.equals("null")) {
            Business b = business(id);
            return b != null && b.user_id.equals(u.user_id) ? b : null;
        }
        List<Business> own = businesses(u.user_id);
        for (int i = own.size() - 1; i >= 0; i--) {
            if (statuses.length == 0 || List.of(statuses).contains(own.get(i).status)) return own.get(i);
        }
        return null;
    }

    private Business owned(JsonObject j) {
        return business(userById(s(j, "user_id")), s(j, "business_id").isEmpty() ? "-" : s(j, "business_id"));
    }

    private Deal deal(String id) {
        for (Deal d : deals) if (d.deal_id.equals(id)) return d;
        return null;
    }

    private boolean claimed(String placeId) {
        for (Business b : businesses) if (!placeId.trim().isEmpty() && b.place_id.equals(placeId.trim())) return true;
        return false;
    }

    /** "1" when the user holds a BE SEEN business (one business only), else the newest plan's id, "0" without a plan. */
    private String membership(User u) {
        String id = "0";
        for (Business b : businesses(u.user_id)) {
            if (b.plan.isEmpty()) continue;
            if (b.subscription_id.equals("1")) return "1";
            id = b.subscription_id;
        }
        return id;
    }

    static String[] plan(String id) {
        for (String[] p : PLANS) if (p[0].equals(id)) return p;
        return null;
    }

    private static String[] category(String id) {
        for (String[] c : CATEGORIES) if (c[0].equals(id)) return c;
        return null;
    }

    void setPlan(Business b, String planId) {
        b.plan = plan(planId)[1];
        b.subscription_id = planId;
        b.renewed_on = LocalDate.now().toString();
        b.expired_on = planId.equals("1") ? "" : LocalDate.now().plusMonths(1).toString();
    }

    /** Decodes a Base64 image, stores it and answers its URL; null when the text is not Base64. */
    private String storeImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String name = "img" + next() + (png ? ".png" : ".jpg");
        blobs.put(name, bytes);
        return base + "/images/" + name;
    }

    private void dropImage(String url) {
        if (url.startsWith(base + "/images/")) blobs.remove(url.substring(base.length() + 8));
    }

    private void device(User u, JsonObject j) {
        copy(j, u, "device_id latitude longitude");
    }

    // ---- accounts ----

    private Map<String, Object> register(JsonObject j) {
        String email = s(j, "email").trim(), password = s(j, "re_password");
        if (email.isEmpty() || password.isEmpty()) return fail("Invalid Details", "user_id", "");
        User u = user(email);
        if (u != null) return fail(u.verified ? "User already exists" : "pending", "user_id", u.user_id);
        u = new User();
        u.user_id = next();
        u.email = email;
        u.password = password;
        String name = s(j, "name").trim();
        int space = name.indexOf(' ');
        u.first_name = space < 0 ? name : name.substring(0, space);
        u.last_name = space < 0 ? "" : name.substring(space + 1).trim();
        copy(j, u, "mobile_number=mobile_no");
        device(u, j);
        users.add(u);
        sendCode(u);
        return ok("reason", "", "user_id", u.user_id);
    }

    private Map<String, Object> login(JsonObject j) {
        User u = user(s(j, "email"));
        if (u == null) return fail("Not registered", "user_id", "", "membership_id", "0");
        if (u.password.isEmpty() || !u.password.equals(s(j, "password"))) return fail("Invalid Details", "user_id", "", "membership_id", "0");
        if (!u.verified) return fail("Email not verified", "user_id", "", "membership_id", "0");
        device(u, j);
        return ok("reason", "", "user_id", u.user_id, "membership_id", membership(u));
    }

    private Map<String, Object> forgotPassword(JsonObject j) {
        User u = user(s(j, "emailTxt"));
        if (u == null) return fail("Email not registered");
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        u.password = password.toString();
        mail(u.email, "Your new password", "Your new password is " + u.password);
        return ok("reason", "");
    }

    private Map<String, Object> socialLogin(JsonObject j) {
        User u = user(s(j, "social_mail"));
        if (u == null) return m("status", "socialfail", "user_id", "", "membership_id", "0");
        if (!u.social.containsKey(s(j, "social_type"))) return m("status", "user exists", "user_id", u.user_id, "membership_id", membership(u));
        device(u, j);
        return ok("user_id", u.user_id, "membership_id", membership(u));
    }

    private Map<String, Object> socialRegister(JsonObject j) {
        String email = s(j, "social_mail").trim(), type = s(j, "social_type");
        if (email.isEmpty() || type.isEmpty() || user(email) != null) return fail("User already exists", "user_id", "");
        User u = new User();
        u.user_id = next();
        u.email = email;
        u.verified = true;
        u.reg_type = type;
        u.social.put(type, s(j, "social_id"));
        copy(j, u, "first_name=social_firstname last_name=social_lastname");
        device(u, j);
        users.add(u);
        return ok("user_id", u.user_id);
    }

    private Map<String, Object> linkSocial(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User", "membership_id", "0");
        if (s(j, "reg_type").equals("social")) {
            if (s(j, "social_type").isEmpty()) return fail("Invalid social account", "membership_id", membership(u));
            u.social.put(s(j, "social_type"), s(j, "social_id"));
            u.verified = true;
        }
        if (u.first_name.isEmpty()) copy(j, u, "first_name=social_firstname last_name=social_lastname");
        return ok("membership_id", membership(u));
    }

    private Map<String, Object> verifyCode(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null || u.verification_code.isEmpty() || !u.verification_code.equals(s(j, "otp_string").trim())) {
            return fail("Invalid verification code");
        }
        u.verified = true;
        u.verification_code = "";
        return ok("reason", "");
    }

    private Map<String, Object> resendCode(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User");
        sendCode(u);
        return ok("reason", "");
    }

    private Map<String, Object> userInfo(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User");
        return ok("data", put(m(), u, "first_name last_name email mobile_number gender image city state addressline1 addressline2 zipcode"));
    }

    private Map<String, Object> updateProfile(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User");
        String image = s(j, "profileimage");
        if (!image.isEmpty()) {
            String url = storeImage(image);
            if (url == null) return fail("Invalid image");
            dropImage(u.image);
            u.image = url;
        }
        copy(j, u, "first_name=firstnames last_name=lastnames gender=selectgender mobile_number=str_phone city=finalcity "
                + "state=finalstate addressline1=address1 addressline2=address2 zipcode=str_zipcode");
        return ok("reason", "");
    }

    private Map<String, Object> checkBubbles(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User");
        return u.profile_bubbles_done ? ok("reason", "") : fail("User does not fill required questions");
    }

    private Map<String, Object> screen(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User", "business_id", "", "membership_id", "0");
        Business b = business(u, "");
        return ok("reason", "", "business_id", b == null ? "" : b.business_id, "membership_id", membership(u));
    }

    // ---- categories, businesses, plans ----

    private List<Object> categories() {
        List<Object> list = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            list.add(m("id", c[0], "name", c[1], "image", base + "/images/category" + c[0] + ".png", "search_options", c[2]));
        }
        return list;
    }

    private List<Object> plans() {
        List<Object> list = new ArrayList<>();
        for (String[] p : PLANS) {
            list.add(m("id", p[0], "name", p[1], "price", p[2], "currency", p[3], "push_notifications", p[4], "push_radius", p[5]));
        }
        return list;
    }

    private static final String ADD_FIELDS = "name=business_name description email phone_number=mobile_no dba=business_as "
            + "website address_line1=address1 address_line2=address2 country state=selectedstate city=selectedcity "
            + "zipcode=postcode latitude=claim_lat longitude=claim_long";
    private static final String EDIT_FIELDS = "name=edit_business_name description=edit_description email=edit_email "
            + "phone_number=edit_formated_phn dba=edit_dba website=edit_website address_line1=edit_address1 "
            + "address_line2=edit_address2 country state=edit_selectedstate city=edit_selectedcity zipcode=edit_postcode "
            + "latitude=edit_lat longitude=edit_long";

    private Map<String, Object> addBusiness(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User", "business_id", "");
        if (membership(u).equals("1")) return fail("Your membership allows one business", "business_id", "");
        if (category(s(j, "item_id")) == null) return fail("Invalid category", "business_id", "");
        String place = s(j, "place_id").trim();
        if (claimed(place)) return fail("Business already claimed", "business_id", "");
        String image = s(j, "encodedImageData");
        String url = image.isEmpty() ? "" : storeImage(image);
        if (url == null) return fail("Invalid image", "business_id", "");
        Business b = new Business();
        b.business_id = next();
        b.user_id = u.user_id;
        b.category_id = s(j, "item_id");
        b.place_id = place;
        b.profile_image = url;
        copy(j, b, ADD_FIELDS);
        businesses.add(b);
        return ok("reason", "", "business_id", b.business_id);
    }

    private Map<String, Object> editBusiness(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business");
        String image = s(j, "encodedImageDatafinal");
        if (!image.isEmpty()) {
            String url = storeImage(image);
            if (url == null) return fail("Invalid image");
            dropImage(b.profile_image);
            b.profile_image = url;
        }
        if (category(s(j, "item_id")) != null) b.category_id = s(j, "item_id");
        copy(j, b, EDIT_FIELDS);
        return m("status", "update_success", "reason", "");
    }

    private Map<String, Object> checkMembership(JsonObject j) {
        User u = userById(s(j, "user_id"));
        return u == null ? fail("Invalid User", "membership_id", "0") : ok("membership_id", membership(u));
    }

    private Map<String, Object> addMembership(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User", "membership_id", "0");
        Business b = business(u, s(j, "business_id"), SUBSCRIPTION_PENDING, PAYMENT_PENDING);
        if (b == null) return fail("Already Added your membership", "membership_id", membership(u));
        if (!b.plan.isEmpty()) return fail("Already Added your membership", "membership_id", b.subscription_id);
        if (!s(j, "id").equals("1")) return fail(plan(s(j, "id")) == null ? "Invalid plan" : "Payment required for this plan", "membership_id", "0");
        if (!b.status.equals(SUBSCRIPTION_PENDING) && !b.status.equals(PAYMENT_PENDING)) {
            return fail("Business setup not finished", "membership_id", "0");
        }
        setPlan(b, "1");
        b.status = APPROVAL_PENDING;
        return ok("reason", "", "membership_id", "1");
    }

    private static String categoryName(Business b) {
        String[] c = category(b.category_id);
        return c == null ? "" : c[1];
    }

    private double percentage(Business b) {
        return b.bubbles.size() * 100.0 / WebPages.BUSINESS_BUBBLES.length;
    }

    private String shareUrl(Business b) {
        return base + "/business/" + b.business_id;
    }

    private Map<String, Object> businessList(JsonObject j) {
        User u = userById(s(j, "user_id"));
        if (u == null) return fail("Invalid User");
        List<Object> list = new ArrayList<>();
        for (Business b : businesses(u.user_id)) {
            StringBuilder address = new StringBuilder(b.address_line1);
            for (String part : new String[]{b.address_line2, b.city, b.state + " " + b.zipcode}) {
                if (!part.trim().isEmpty()) address.append(address.length() > 0 ? ", " : "").append(part.trim());
            }
            list.add(put(m("address", address.toString(), "category_name", categoryName(b), "jings", "0", "jingers", "0",
                    "percentage", percentage(b), "quecnt", String.valueOf(WebPages.BUSINESS_BUBBLES.length),
                    "ansCount", String.valueOf(b.bubbles.size()), "deals", String.valueOf(deals(b.business_id).size()),
                    "share_url", shareUrl(b)), b,
                    "business_id name status profile_image category_id plan renewed_on expired_on phone_number subscription_id"));
        }
        return ok("data", list);
    }

    private Map<String, Object> businessInfo(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business");
        List<Object> hoursList = new ArrayList<>(), features = new ArrayList<>(), images = new ArrayList<>();
        b.hours.forEach((day, times) -> hoursList.add(m("week_name", day, "times", times)));
        b.features.forEach((question, answer) -> features.add(m("question", question, "answers", answer)));
        for (Image image : b.images) images.add(image.url);
        String today = WebPages.DAYS[LocalDate.now().getDayOfWeek().getValue() - 1];
        String times = b.hours.getOrDefault(today, "");
        Map<String, Object> data = m("jings", "0", "jingers", "0", "category_name", categoryName(b), "percentage", percentage(b),
                "share_url", shareUrl(b), "hours_status", b.hours.isEmpty() ? "" : times.equals(WebPages.CLOSED) ? "Closed" : "Open",
                "hours", times.equals(WebPages.CLOSED) ? "" : times, "hoursList", hoursList, "new_features", features, "images", images);
        return ok("data", put(data, b, "name category_id dba address_line1 address_line2 city state zipcode country description "
                + "phone_number website email status renewed_on expired_on plan latitude longitude profile_image"));
    }

    // ---- deals ----

    private static String expired(Deal d) {
        try {
            return LocalDate.parse(d.end_date, US_DATE).isBefore(LocalDate.now()) ? "1" : "0";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private Map<String, Object> getDeals(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business");
        List<Object> list = new ArrayList<>();
        for (Deal d : deals(b.business_id)) {
            list.add(put(m("expired", expired(d)), d, "deal_id type deal_name deal_desciption code start_date end_date deal_limit status"));
        }
        return ok("data", list);
    }

    private Map<String, Object> storeDeal(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business");
        if (!b.status.equals(APPROVED) || b.plan.isEmpty() || b.subscription_id.equals("1")) return fail("Deals need an approved paid plan");
        String type = s(j, "dealtype"), id = s(j, "deal_id").trim(), code = s(j, "dealcode").trim();
        if (!type.equals("date") && !type.equals("limit")) return fail("Invalid deal type");
        Deal d = id.isEmpty() ? null : deal(id);
        if (!id.isEmpty() && (d == null || !d.business_id.equals(b.business_id))) return fail("Invalid deal");
        for (Deal other : deals) {
            if (other != d && !code.isEmpty() && other.code.equalsIgnoreCase(code)) return fail("Coupon code already exists");
        }
        String status = d == null ? "insert_success" : "update_success";
        if (d == null) {
            d = new Deal();
            d.deal_id = next();
            d.business_id = b.business_id;
            deals.add(d);
        }
        copy(j, d, "type=dealtype deal_name=dealname deal_desciption=dealdescription code=dealcode start_date=startdate "
                + "end_date=enddate deal_limit=claimlimit");
        if (type.equals("limit")) d.start_date = "";
        else d.deal_limit = "";
        return m("status", status, "reason", "");
    }

    private Map<String, Object> activateDeal(JsonObject j) {
        Deal d = deal(s(j, "deal_id"));
        if (d == null || !d.business_id.equals(s(j, "business_id"))) return fail("Invalid deal");
        d.status = "Active";
        return ok("reason", "");
    }

    private Map<String, Object> deleteDeal(JsonObject j) {
        Deal d = deal(s(j, "dealid"));
        if (d == null) return fail("Invalid deal");
        deals.remove(d);
        return m("status", "delete_success", "reason", "");
    }

    // ---- gallery ----

    private Map<String, Object> getImages(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business", "data", new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Image image : b.images) list.add(m("id", image.id, "image", image.url));
        return ok("data", list);
    }

    private Map<String, Object> addImage(JsonObject j) {
        Business b = owned(j);
        if (b == null) return fail("Invalid business");
        if (b.plan.isEmpty() || b.subscription_id.equals("1")) return fail("Images need a paid plan");
        String url = storeImage(s(j, "encodedImageData"));
        if (url == null) return fail("Invalid image");
        b.images.add(new Image(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')), url));
        return ok("reason", "");
    }

    private Map<String, Object> deleteImage(JsonObject j) {
        Business b = owned(j);
        if (b != null) {
            for (Image image : b.images) {
                if (image.id.equals(s(j, "imageId"))) {
                    b.images.remove(image);
                    dropImage(image.url);
                    return ok("reason", "");
                }
            }
        }
        return fail("Invalid image");
    }
}
