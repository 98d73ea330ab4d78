/*
 * Holds one history row for a group: the group's key, name and picture, the last message and its
 * time. setTimestump also stores the negated time in orderBy, so sorting orderBy in ascending
 * order puts the newest group first.
 */
package com.alvovan.smspad.model;

public class SMSHistory {

    private String groupKey;
    private String groupName;
    private String groupProfilePic;
    private String lastMessage;
    private Long timestump;
    private Long orderBy;

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public Long getTimestump() {
        return timestump;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setTimestump(Long timestump) {
        this.timestump = timestump;
        // Negates the time: 500 becomes -500, which sorts before the -300 from 300. A null value
        // throws NullPointerException on unboxing.
        orderBy = timestump * -1;
    }

    public Long getOrderBy() {
        return orderBy;
    }

    /**
     * Setting this directly bypasses the derivation, and a later setTimestump call overwrites it.
     */
    public void setOrderBy(Long orderBy) {
        this.orderBy = orderBy;
    }

    public String getGroupProfilePic() {
        return groupProfilePic;
    }

    public void setGroupProfilePic(String groupProfilePic) {
        this.groupProfilePic = groupProfilePic;
    }
}
