/*
 * Maps the data element, whose eight values are child elements with text content rather than
 * attributes: address, address detail, time, two names, two phone numbers and a message. Each
 * child is optional and becomes null when missing. All values stay strings, so the time is not
 * parsed or checked here.
 */
package com.lanlevan.module.panoplayer.config.Krpano.entity;

import org.simpleframework.xml.Element;

public class Data {
    /**
     * Each field reads the text inside the named child element, so a value written as an attribute
     * on data would not fill this field.
     */
    @Element(name = "address", required = false)
    String address;
    @Element(name = "addressdetail", required = false)
    String addressdetail;
    @Element(name = "time", required = false)
    String time;
    @Element(name = "nameman", required = false)
    String nameman;
    @Element(name = "namewoman", required = false)
    String namewoman;
    @Element(name = "phoneman", required = false)
    String phoneman;
    @Element(name = "phonewoman", required = false)
    String phonewoman;
    /**
     * The message text is taken as is; no length limit or trimming is applied in this class.
     */
    @Element(name = "message", required = false)
    String message;

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNameman() {
        return nameman;
    }

    public void setNameman(String nameman) {
        this.nameman = nameman;
    }

    public String getNamewoman() {
        return namewoman;
    }

    public void setNamewoman(String namewoman) {
        this.namewoman = namewoman;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhonewoman() {
        return phonewoman;
    }

    public void setPhonewoman(String phonewoman) {
        this.phonewoman = phonewoman;
    }

    public String getPhoneman() {
        return phoneman;
    }

    public void setPhoneman(String phoneman) {
        this.phoneman = phoneman;
    }
}
