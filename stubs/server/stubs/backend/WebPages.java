// Stand-in for the backend's web pages under Config.BUBBLES (owner profile bubbles, business bubbles,
// business features, payment and upgrade), which the app's WebView screens open.
package stubs.backend;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Business;
import stubs.backend.BackendServer.User;

/**
 * Stand-in for the backend's web pages. Each page is a plain HTML form that posts back to its own
 * URL. The POST saves the answers, moves the business status (Business Bubbles Pending -> Business
 * Features Pending -> Subscription Pending -> Payment Pending -> Approval Pending) and answers a page
 * that calls the window.Android method the screen expects. The screens swallow Back, so every page
 * also has a button (action=leave) that ends in the screen's way out.
 */
final class WebPages {

    static final String CLOSED = "Closed";
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** Questions: bubble (group), question, options. */
    static final String[][] PROFILE_BUBBLES = {
            {"About you", "How long have you run your business?", "Less than a year|1 to 5 years|More than 5 years"},
            {"About you", "What do you enjoy most in your work?", "Meeting people|Creating things|Leading a team"},
            {"Your customers", "Who are your typical customers?", "Families|Students|Professionals|Tourists"},
            {"Your customers", "How do customers find you?", "Word of mouth|Online|Walking by"},
            {"Your offers", "What would you like to offer consumers?", "Discounts|Events|Loyalty rewards"}};
    static final String[][] BUSINESS_BUBBLES = {
            {"Atmosphere", "What best describes your atmosphere?", "Casual|Family friendly|Upscale|Lively"},
            {"Atmosphere", "What is your price range?", "$|$$|$$$"},
            {"Visits", "When are you busiest?", "Mornings|Afternoons|Evenings|Weekends"},
            {"Service", "Do you offer delivery?", "Yes|No"},
            {"Service", "Do you take reservations?", "Yes|No"}};
    static final String[][] FEATURES = {
            {"Features", "Wi-Fi", "Free|Paid|None"},
            {"Features", "Parking", "Street|Lot|Valet|None"},
            {"Features", "Payment", "Cash only|Cards accepted"},
            {"Features", "Wheelchair accessible", "Yes|No"}};

    private final BackendServer server;

    WebPages(BackendServer server) {
        this.server = server;
    }

    /** The answer to a GET (form null) or a POST of the form; null when the path names no page. */
    String handle(String path, Map<String, String> form) {
        String[] p = path.substring(1).split("/");
        if (p.length == 2 && p[0].equals("business") && form == null) return share(server.business(p[1]));
        if (p.length < 3) return null;
        User u = server.userById(p[2]);
        boolean leave = form != null && "leave".equals(form.get("action"));
        switch (p[0] + "/" + p[1]) {
            case "profilebubbles/mBusinessOwnerProfileBubbles":
            case "profilebubbles/mProfileBubbles":
                if (p.length != 3) return null;
                return leave ? bridge("moveToNextScreen", "See you later") : profile(u, form);
            case "businessbubbles/mBusinessbubbles":
            case "businessfeatures/mBusinessfeatures":
                boolean edit = p.length == 5 && p[4].equals("1");
                if (p.length != 4 && !edit) return null;
                if (leave) return bridge("mdashboard", "Back to your dashboard");
                Business b = server.business(u, p[3]);
                return p[0].equals("businessbubbles") ? bubbles(b, edit, form) : features(b, edit, form);
            case "mpayment/MPaymentRecurring":
            case "mupgrade/mupgradeSubscription":
                if (p.length != 5) return null;
                return leave ? bridge("mpaymentclose", "No payment was made") : payment(u, p[3], p[4], p[0].equals("mupgrade"), form);
            default:
                return null;
        }
    }

    private String profile(User u, Map<String, String> form) {
        String title = "Your profile bubbles", notice = "";
        if (u == null) return page(title, "", "<p>This user is unknown.</p>" + form("", null, null, "Continue"));
        if (form != null) {
            save(u.profile_answers, PROFILE_BUBBLES, form);
            Set<String> open = new LinkedHashSet<>();
            for (String[] q : PROFILE_BUBBLES) open.add(q[0]);
            for (String[] q : PROFILE_BUBBLES) if (u.profile_answers.containsKey(q[1])) open.remove(q[0]);
            u.profile_bubbles_done = open.isEmpty();
            if (u.profile_bubbles_done) return bridge("moveToNextScreen", "Your profile bubbles are saved");
            notice = "Answer at least one question in each bubble: " + String.join(", ", open) + ".";
        }
        return page(title, notice, "<p>Answer at least one question per bubble to build your profile and match with consumers.</p>"
                + form(questions(PROFILE_BUBBLES, u.profile_answers), "save", "Save", "Later"));
    }

    private String bubbles(Business b, boolean edit, Map<String, String> form) {
        String title = "Business bubbles", notice = "";
        if (b == null) return page(title, "", "<p>This business is unknown.</p>" + form("", null, null, "Back to dashboard"));
        if (form != null) {
            save(b.bubbles, BUSINESS_BUBBLES, form);
            if (edit || !b.bubbles.isEmpty()) {
                if (!edit && b.status.equals(BackendServer.BUBBLES_PENDING)) b.status = BackendServer.FEATURES_PENDING;
                return bridge("moveToNextScreen", "Your business bubbles are saved");
            }
            notice = "Answer at least one question.";
        }
        return page(title + ": " + b.name, notice, form(questions(BUSINESS_BUBBLES, b.bubbles), "save", "Save", "Back to dashboard"));
    }

    private String features(Business b, boolean edit, Map<String, String> form) {
        String title = "Business features";
        if (b == null) return page(title, "", "<p>This business is unknown.</p>" + form("", null, null, "Back to dashboard"));
        if (form != null) {
            b.hours.clear();
            for (String day : DAYS) {
                String times = form.getOrDefault("h_" + day, "").trim();
                b.hours.put(day, times.isEmpty() ? CLOSED : times);
            }
            if (b.hours.values().stream().allMatch(CLOSED::equals)) b.hours.clear();
            save(b.features, FEATURES, form);
            if (!edit && b.status.equals(BackendServer.FEATURES_PENDING)) b.status = BackendServer.SUBSCRIPTION_PENDING;
            return bridge("moveToNextScreen", "Your business features are saved");
        }
        StringBuilder h = new StringBuilder("<fieldset><legend>Opening hours (leave a day empty when closed)</legend>");
        for (String day : DAYS) {
            String times = b.hours.getOrDefault(day, CLOSED);
            h.append("<p><label>").append(day).append(" <input name=\"h_").append(day).append("\" placeholder=\"9:00 AM - 5:00 PM\" value=\"")
                    .append(esc(times.equals(CLOSED) ? "" : times)).append("\"></label></p>");
        }
        h.append("</fieldset>").append(questions(FEATURES, b.features));
        return page(title + ": " + b.name, "", form(h.toString(), "save", "Save", "Back to dashboard"));
    }

    private String payment(User u, String businessId, String planId, boolean upgrade, Map<String, String> form) {
        String title = upgrade ? "Upgrade your plan" : "Payment", notice = "";
        Business b = upgrade ? server.business(u, businessId)
                : server.business(u, businessId, BackendServer.SUBSCRIPTION_PENDING, BackendServer.PAYMENT_PENDING);
        String problem = b == null ? "No business of yours is waiting for this payment."
                : upgrade ? (b.plan.isEmpty() ? "This business has no plan to upgrade yet." : null)
                : BackendServer.plan(planId) == null || planId.equals("1") ? "This plan cannot be paid for."
                : !b.plan.isEmpty() ? "This business already has the plan " + b.plan + "."
                : !List.of(BackendServer.SUBSCRIPTION_PENDING, BackendServer.PAYMENT_PENDING).contains(b.status)
                ? "This business is not ready for a plan yet." : null;
        if (problem != null) return page(title, "", "<p>" + esc(problem) + "</p>" + form("", null, null, "Close"));
        if (!upgrade) {
            b.status = BackendServer.PAYMENT_PENDING;
            b.subscription_id = planId;
        }
        String chosen = upgrade ? (form == null ? "" : form.getOrDefault("plan", "")) : planId;
        if (form != null && "pay".equals(form.get("action"))) {
            String[] plan = BackendServer.plan(chosen);
            if (plan == null || chosen.equals("1") || (upgrade && chosen.equals(b.subscription_id))) {
                notice = "Choose a plan.";
            } else if (!server.payments) {
                return page(title, "", "<p>No payment was taken: the payment service did not accept it. Your plan is unchanged.</p>"
                        + form("", null, null, "Close"));
            } else {
                server.setPlan(b, chosen);
                if (!upgrade) b.status = BackendServer.APPROVAL_PENDING;
                return bridge("mpayment", "Thank you, your payment for " + plan[1] + " is done");
            }
        }
        StringBuilder h = new StringBuilder("<p>Business: ").append(esc(b.name)).append("</p>");
        for (String[] plan : BackendServer.PLANS) {
            if (plan[0].equals("1") || (upgrade ? plan[0].equals(b.subscription_id) : !plan[0].equals(planId))) continue;
            String text = esc(plan[1] + ": " + plan[3] + plan[2] + " / Monthly");
            h.append(upgrade ? "<p><label><input type=\"radio\" name=\"plan\" value=\"" + plan[0] + "\"> " + text + "</label></p>"
                    : "<p>" + text + "</p>");
        }
        return page(title, notice, form(h.toString(), "pay", "Pay", "Cancel"));
    }

    private String share(Business b) {
        if (b == null) return null;
        return page(b.name, "", "<p>" + esc(b.description) + "</p><p>" + esc(b.address_line1 + ", " + b.city + ", " + b.state + " "
                + b.zipcode) + "</p><p>" + esc(b.phone_number) + "</p>");
    }

    /** Keeps the answers that are among a question's options, keyed by the question text. */
    private static void save(Map<String, String> answers, String[][] questions, Map<String, String> form) {
        for (int i = 0; i < questions.length; i++) {
            String answer = form.getOrDefault("q" + i, "").trim();
            if (List.of(questions[i][2].split("\\|")).contains(answer)) answers.put(questions[i][1], answer);
            else answers.remove(questions[i][1]);
        }
    }

    private static String questions(String[][] questions, Map<String, String> answers) {
        StringBuilder h = new StringBuilder();
        String group = null;
        for (int i = 0; i < questions.length; i++) {
            if (!questions[i][0].equals(group)) {
                h.append(group == null ? "" : "</fieldset>").append("<fieldset><legend>").append(esc(questions[i][0])).append("</legend>");
                group = questions[i][0];
            }
            h.append("<p><label>").append(esc(questions[i][1])).append("<br><select name=\"q").append(i).append("\"><option value=\"\">-</option>");
            for (String option : questions[i][2].split("\\|")) {
                h.append(option.equals(answers.get(questions[i][1])) ? "<option selected>" : "<option>").append(esc(option)).append("</option>");
            }
            h.append("</select></label></p>");
        }
        return h.append("</fieldset>").toString();
    }

    private static String form(String fields, String action, String label, String leaveLabel) {
        return "<form method=\"post\">" + fields + (action == null ? "" : "<button name=\"action\" value=\"" + action + "\">" + label + "</button> ")
                + "<button name=\"action\" value=\"leave\">" + leaveLabel + "</button></form>";
    }

    /** The answer after a form: it calls the screen's bridge method at once, and again from its button. */
    private static String bridge(String method, String message) {
        return page(message, "", "<script>if (window.Android) Android." + method + "();</script>"
                + "<button onclick=\"Android." + method + "()\">Continue</button>");
    }

    private static String page(String title, String notice, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>"
                + (notice.isEmpty() ? "" : "<p><b>" + esc(notice) + "</b></p>") + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
