/*
 * Keeps the values the registration pages collect in plain fields that live as long as the
 * ViewModel. They survive a rotation but are dropped when the owning screen is finished for good.
 * Each page stores its inputs through the setters and can refill them from the getters when it is
 * shown again. Nothing here validates or combines the values; callers decide when they are
 * complete.
 */
package com.alvovan.smspad.model.viewmodel;

import android.arch.lifecycle.ViewModel;

/**
 * What the registration pages have collected so far. It outlives rotation, so a page can be
 * filled again from it.
 */
public class RegistrationViewModel extends ViewModel {

    private String name;
    private String mobileNumber;
    private String dob;
    private String password;
    private String businessType;
    private String city;
    private String emailId;
    /**
     * Starts at 0 and is never incremented here. Callers read the count, add to it and store it
     * back with setOtpRetry.
     */
    private int otpRetry = 0;
    /**
     * Zero until a page is recorded with setSelectedPage.
     */
    private int selectedPage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public int getOtpRetry() {
        return otpRetry;
    }

    public void setOtpRetry(int otpRetry) {
        this.otpRetry = otpRetry;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }
}
