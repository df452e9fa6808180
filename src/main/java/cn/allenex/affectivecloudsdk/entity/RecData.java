/*
 * Holds the et and st floats, a note string list and a tag map, through plain setters and getters
 * with no checks. Each getter returns the stored object itself, which is null or 0 until it is
 * set.
 */
package cn.allenex.affectivecloudsdk.entity;

import java.util.HashMap;
import java.util.List;

public class RecData {

    private float et;
    private List<String> note;
    private float st;
    private HashMap<String, ?> tag;

    public float getEt() {
        return et;
    }

    public List<String> getNote() {
        return note;
    }

    public float getSt() {
        return st;
    }

    public HashMap<String, ?> getTag(){
        return tag;
    }
    public void setEt(float et) {
        this.et = et;
    }

    public void setNote(List<String> note) {
        this.note = note;
    }

    public void setSt(float st) {
        this.st = st;
    }

    public void setTag(HashMap<String, ?> tag) {
        this.tag = tag;
    }
}
