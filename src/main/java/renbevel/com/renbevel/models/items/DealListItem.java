/*
 * Holds one deal as ten Strings that are set once by the constructor and read through getters,
 * with no setters. The dates, the limit, the status and the expired flag are kept exactly as
 * given; nothing parses or checks them.
 */
package renbevel.com.renbevel.models.items;

/**
 * One deal of a business (get_deals data).
 */
public class DealListItem {

    private String deal_id;
    private String type;
    private String deal_name;
    private String deal_desciption;
    private String code;
    /**
     * The start and end dates are stored as raw strings, so their format is whatever the source
     * supplied.
     */
    private String start_date;
    private String end_date;
    private String deal_limit;
    private String status;
    private String expired;

    /**
     * All ten arguments are Strings taken in field order, so if two of them are swapped the code
     * still compiles and each value silently lands in the wrong field.
     */
    public DealListItem(String deal_id, String type, String deal_name, String deal_desciption, String code, String start_date, String end_date, String deal_limit, String status, String expired) {
        this.deal_id = deal_id;
        this.type = type;
        this.deal_name = deal_name;
        this.deal_desciption = deal_desciption;
        this.code = code;
        this.start_date = start_date;
        this.end_date = end_date;
        this.deal_limit = deal_limit;
        this.status = status;
        this.expired = expired;
    }

    public String getDeal_id() {
        return deal_id;
    }

    public String getType() {
        return type;
    }

    public String getDeal_name() {
        return deal_name;
    }

    public String getDeal_desciption() {
        return deal_desciption;
    }

    public String getCode() {
        return code;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDeal_limit() {
        return deal_limit;
    }

    public String getStatus() {
        return status;
    }

    public String getExpired() {
        return expired;
    }
}
