/*
 * Mutable holder for nine string fields, each with a plain getter and setter. Nothing is
 * validated, and every field starts as null.
 */
package com.symedor.easyscreenshot.datalayers.model;

public class Account {
    private String title;
    private String description;
    private String button1;
    private String button2;
    private String button3;
    private String learnMore;

    public String getAskContinueData() {
        return askContinueData;
    }

    public void setAskContinueData(String askContinueData) {
        this.askContinueData = askContinueData;
    }

    /**
     * Fields declared in between the accessors behave the same as those at the top; declaration
     * order has no effect here.
     */
    private String askContinueData;
    public String getCareData() {
        return careData;
    }

    public void setCareData(String careData) {
        this.careData = careData;
    }

    private String careData;
    private String urlPp;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getButton3() {
        return button3;
    }

    public String getLearnMore() {
        return learnMore;
    }

    public String getUrlPp() {
        return urlPp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    public void setUrlPp(String urlPp) {
        this.urlPp = urlPp;
    }
}
