/*
 * Describes a contact group: its name, its key, a profile picture string, a flag marking a real
 * group, and a map from contact keys to booleans. Groups sort by name, ignoring case, with a null
 * name placed first. equals compares the content fields, and hashCode uses only the name.
 */
package com.alvovan.smspad.model;

import android.support.annotation.NonNull;

import java.util.Map;

public class Group implements Comparable<Group> {

    private String groupName;
    /**
     * Marks a real group rather than some other kind of entry. equals takes it into account.
     */
    private boolean isActualGroup;
    /**
     * Maps each member key to a Boolean. equals compares the whole map, so the same members with
     * different flag values make the groups unequal.
     */
    private Map<String, Boolean> contactsKey;
    private String groupKey;
    private String groupProfilePic;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Group group = (Group) o;

        if (isActualGroup != group.isActualGroup) return false;
        if (groupName != null ? !groupName.equals(group.groupName) : group.groupName != null)
            return false;
        if (groupProfilePic != null ? !groupProfilePic.equals(group.groupProfilePic) : group.groupProfilePic != null)
            return false;
        return contactsKey != null ? contactsKey.equals(group.contactsKey) : group.contactsKey == null;
    }

    @Override
    public int hashCode() {
        // Uses only the name, which stays consistent with equals because equal groups share a
        // name. A null name hashes to 0.
        return groupName != null ? groupName.hashCode() : 0;
    }

    public String getGroupProfilePic() {
        return groupProfilePic;
    }

    public void setGroupProfilePic(String groupProfilePic) {
        this.groupProfilePic = groupProfilePic;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isActualGroup() {
        return isActualGroup;
    }

    public void setActualGroup(boolean actualGroup) {
        isActualGroup = actualGroup;
    }

    public Map<String, Boolean> getContactsKey() {
        return contactsKey;
    }

    public void setContactsKey(Map<String, Boolean> contactsKey) {
        this.contactsKey = contactsKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /**
     * A null name sorts before any name, and two null names are equal. Otherwise names are
     * compared case-insensitively.
     */
    @Override
    public int compareTo(@NonNull Group o) {
        if (groupName == null)
            return o.getGroupName() == null ? 0 : -1;
        if (o.getGroupName() == null)
            return 1;
        return getGroupName().compareToIgnoreCase(o.getGroupName());
    }
}
