package com.zenveria.media.main.live.model;

/**
 * One day of the programme guide's date list: the "yyyyMMdd" key, the shown "MM月dd日" text and
 * the weekday label. Fields start null and the setters store whatever they are
 * given.
 */
public class LiveImageInfo {

    private String date;
    private String dayLabel;
    private String dateText;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
}
