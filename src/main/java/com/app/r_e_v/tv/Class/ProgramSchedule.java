/*
 * Schedule entry whose day and time arrive as date and clock text at a fixed UTC-5 offset and are
 * rewritten on demand into the device's zone and locale. getTime triggers convertToLocalTime,
 * which parses the two fields, stores the instant in airDate and overwrites day and time with
 * display text. isExpired compares the current moment against that instant, so it only gives a
 * real answer once a conversion has run.
 */
package com.app.r_e_v.tv.Class;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One schedule entry.
 */
public class ProgramSchedule {


    private String category;
    private String name;
    private String title;
    private String duration;
    private String time;
    private String country;
    private String subtitle;
    private String genre;
    private String language;
    private String day;
    private Date airDate;
    private String image;

    public ProgramSchedule() {

    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDay() {
        return day;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public void setDay(String day) {
        this.day = day;
    }

    public String getLanguage() {
        return language;
    }

    public String getGenre() {
        return genre;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }


    public String getName() {
        return name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategory() {
        return category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        convertToLocalTime();
        return time;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDuration() {
        return duration;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Expects day as yyyy-MM-dd and time as HH:mm:ss. For example, time 20:00:00 read on a UTC
     * device yields 01:00 and moves day to the following weekday. After one successful run, day no
     * longer matches the pattern, so later calls hit a ParseException, print it and leave day,
     * time and airDate unchanged.
     */
    public void convertToLocalTime() {
        try {

            // The appended offset treats every source time as UTC-5, whatever the season.
            String dateText = day + " " + time+ "-0500";

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
            format.setTimeZone(TimeZone.getDefault());
            Date date = format.parse(dateText);

            this.airDate = date;


            // Weekday and month names follow the device's default locale.
            DateFormat formatoFecha = new SimpleDateFormat("EEE, MMM d");
            String fechaFormateada = formatoFecha.format(airDate);
            System.out.println("La fecha es: "+ fechaFormateada);
            this.day= fechaFormateada;

            format = new SimpleDateFormat("HH:mm");

            String formattedTime = format.format(airDate);
            System.out.println("La nueva hora es: "+ formattedTime);

            this.time = formattedTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isExpired() {
        try {
            Date currentDate = new Date();

            // True from the exact start instant onward, because before returns false on equality,
            // and duration plays no part. With airDate still null the call throws, and the catch
            // returns false.
            return currentDate.before(airDate) ? false : true;
        } catch (Exception e) {
            return false;
        }


    }
}
