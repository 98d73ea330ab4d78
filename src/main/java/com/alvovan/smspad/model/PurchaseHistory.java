/*
 * Holds one purchase record: a uuid, a user name, a provider, the creation time as both a string
 * and a long, a route, a message count and a per-message charge as a float. It has no explicit
 * constructor, only the default one and setters. No check links the fields to one another.
 */
package com.alvovan.smspad.model;

public class PurchaseHistory {

    private String uuid;
    private String userName;
    private String provider;
    private String createdDate;
    /**
     * The creation time is also held as a string in createdDate, and no code here derives one from
     * the other.
     */
    private long created;
    private int route;
    private int noOfMessages;
    /**
     * A float, so a charge times noOfMessages may not come out exact.
     */
    private float perMessageCharges;

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvider() {
        return provider;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public long getCreated() {
        return created;
    }

    public int getRoute() {
        return route;
    }

    public int getNoOfMessages() {
        return noOfMessages;
    }

    public float getPerMessageCharges() {
        return perMessageCharges;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public void setNoOfMessages(int noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

    public void setPerMessageCharges(float perMessageCharges) {
        this.perMessageCharges = perMessageCharges;
    }
}
