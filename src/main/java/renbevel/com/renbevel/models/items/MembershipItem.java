/*
 * Holds one membership plan as six Strings that are fixed by the constructor and exposed only
 * through getters. The price and the push radius stay text, so a caller that needs a number must
 * parse it and handle bad input itself.
 */
package renbevel.com.renbevel.models.items;

/**
 * One plan of the membership list (business_memberships data).
 */
public class MembershipItem {

    private String id;
    private String name;
    private String price;
    private String currency;
    private String push_notifications;
    private String push_radius;

    /**
     * All the arguments are Strings in field order, and the compiler cannot catch a swap between
     * them, such as price and currency.
     */
    public MembershipItem(String id, String name, String price, String currency, String push_notifications, String push_radius) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.currency = currency;
        this.push_notifications = push_notifications;
        this.push_radius = push_radius;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPush_notifications() {
        return push_notifications;
    }

    public String getPush_radius() {
        return push_radius;
    }
}
