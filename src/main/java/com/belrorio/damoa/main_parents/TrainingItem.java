/*
 * Serializable record of one training course, with nineteen string fields that start empty and one
 * int field that starts at 1, each read and written through a plain getter and setter.
 */
package com.belrorio.damoa.main_parents;

import java.io.Serializable;

/**
 * Serializable so the whole item can go into an Intent extra in one piece; String and int fields
 * are both serializable.
 */
public class TrainingItem implements Serializable {

    /**
     * The empty-string defaults mean every String getter returns non-null until a setter is given
     * null.
     */
    String idx= "";
    String title= "";
    String open= "";
    String target= "";
    String period= "";
    String place= "";
    String apply= "";
    String tea_name= "";
    String explain= "";
    String people= "";
    String care= "";
    String care_per= "";
    String from= "";
    String how= "";
    String route= "";
    String uidx= "";
    /**
     * The only non-string field; it starts at 1 rather than 0, so an item never given a value
     * reports 1 from getStaut.
     */
    int staut = 1;
    String ask= "";
    String file= "";
    /**
     * max is kept as a string, so any numeric comparison must parse it first, and the empty
     * default does not parse.
     */
    String max= "";

    public String getIdx() {
        return idx;
    }

    /**
     * All setters store the value exactly as given, with no trimming, range check or null check.
     */
    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public String getTea_name() {
        return tea_name;
    }

    public void setTea_name(String tea_name) {
        this.tea_name = tea_name;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getCare_per() {
        return care_per;
    }

    public void setCare_per(String care_per) {
        this.care_per = care_per;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getHow() {
        return how;
    }

    public void setHow(String how) {
        this.how = how;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getUidx() {
        return uidx;
    }

    public void setUidx(String uidx) {
        this.uidx = uidx;
    }

    public int getStaut() {
        return staut;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setStaut(int staut) {
        this.staut = staut;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
