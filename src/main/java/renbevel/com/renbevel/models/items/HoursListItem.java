package renbevel.com.renbevel.models.items;

/**
 * Opening times of one weekday (get_business_info data.hoursList).
 */
public class HoursListItem {

    private String week_name;
    private String times;

    public String getWeek_name() {
        return week_name;
    }

    public String getTimes() {
        return times;
    }
}
