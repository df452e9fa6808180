/*
 * Mutable holder for a year, a month and a list of integers, which are set and read through plain
 * accessors without checks.
 */
package cn.allenex.flowtime.mvp.model;

import java.util.List;

public class CalendarListEntity {
    private int month;
    private List<Integer> schemeDays;
    private int year;

    public int getMonth() {
        return this.month;
    }

    public List<Integer> getSchemeDays() {
        return this.schemeDays;
    }

    public int getYear() {
        return this.year;
    }

    public void setMonth(int i) {
        this.month = i;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list show through getSchemeDays.
     */
    public void setSchemeDays(List<Integer> list) {
        this.schemeDays = list;
    }

    public void setYear(int i) {
        this.year = i;
    }
}
