/*
 * Plain holder of three strings, each null until its setter runs. This lets a report be built from
 * the gateway data first and have its contact name filled in afterwards.
 */
package com.alvovan.smspad.model;

/**
 * The delivery report of one sent SMS: the number it went to, the gateway's status text in desc,
 * and the contact name, which the app fills in from its own contacts.
 */
public class Report {

    private String number;
    private String name;
    /**
     * The status text is kept exactly as the gateway sent it. Nothing here interprets it.
     */
    private String desc;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
