package com.eltator.gamesdk.eventbus.event;

/**
 * The year and month (1-12) picked for the pay record.
 */
public class EventDoubleInt {
    private int year;
    /**
     * Month number, 1 to 12. The setter does no range check.
     */
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
