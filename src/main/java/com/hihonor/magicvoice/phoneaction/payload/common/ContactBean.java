package com.hihonor.magicvoice.phoneaction.payload.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A contact as DM sends it (contactId, phoneNumberId, name) or as read from the call log (number, time, SIM sub id).
 */
public class ContactBean {
    private String contactId;
    private String phoneNumberId;
    private String phoneNumber;
    private String name;
    private String number;
    private String time;
    private int oneStepSubId;
    private List<String> allNumber = new ArrayList<>();
    private List<Map<String, String>> numberInfoList = new ArrayList<>();

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(String phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOneStepSubId() {
        return oneStepSubId;
    }

    public void setOneStepSubId(int oneStepSubId) {
        this.oneStepSubId = oneStepSubId;
    }

    public List<String> getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(List<String> allNumber) {
        this.allNumber = allNumber;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return numberInfoList;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

}
