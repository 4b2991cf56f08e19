/*
 * Serializable holder for one board post, whose fields start as empty strings and an empty file
 * list, so getters return non-null values until a setter replaces them. Being Serializable lets
 * the whole item travel as one Intent extra, as the back handler does under "detail".
 */
package com.belrorio.damoa.main_parents;

import java.io.Serializable;
import java.util.ArrayList;

public class BoardItem implements Serializable {

    String idx= "";
    String title= "";
    String content= "";
    String target= "";
    String org_idx= "";
    /**
     * Starts empty, so the list adapter hides the attachment view by default; setFile_name stores
     * whatever list it is given.
     */
    ArrayList<String> file_name= new ArrayList<>();
    String datetime= "";

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOrg_idx() {
        return org_idx;
    }

    public void setOrg_idx(String org_idx) {
        this.org_idx = org_idx;
    }

    public ArrayList<String> getFile_name() {
        return file_name;
    }

    public void setFile_name(ArrayList<String> file_name) {
        this.file_name = file_name;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
