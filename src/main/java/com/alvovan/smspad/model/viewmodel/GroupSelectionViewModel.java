/*
 * Holds two LiveData sets for group selection: selected Group objects and group key strings. The
 * constructor seeds both with empty HashSets. Keys are added or removed by fetching the current
 * set, changing it in place and calling setValue again so observers are notified; the selected
 * groups are only replaced whole through setSelectedGroup.
 */
package com.alvovan.smspad.model.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alvovan.smspad.model.Group;

import java.util.HashSet;
import java.util.Set;

public class GroupSelectionViewModel extends ViewModel {

    private final MutableLiveData<Set<Group>> selectedGroupLiveData = new MutableLiveData<>();
    private final MutableLiveData<Set<String>> groupKeyLiveData = new MutableLiveData<>();

    public GroupSelectionViewModel() {
        setSelectedGroup(new HashSet<Group>());
        setGroupKeyLiveData(new HashSet<String>());
    }

    public void addGroupsKey(String key) {
        Set<String> groupKeySet = groupKeyLiveData.getValue();
        groupKeySet.add(key);
        groupKeyLiveData.setValue(groupKeySet);
    }

    public MutableLiveData<Set<String>> getGroupKeyLiveData() {
        return groupKeyLiveData;
    }

    /**
     * Returns the stored set itself, so changes a caller makes to it reach no observer until the
     * next setValue.
     */
    public Set<String> getGroupsKey() {
        return groupKeyLiveData.getValue();
    }

    public LiveData<Set<Group>> getSelectedGroup() {
        return selectedGroupLiveData;
    }

    public void removeGroupsKey(String key) {
        Set<String> groupKeySet = groupKeyLiveData.getValue();
        groupKeySet.remove(key);
        groupKeyLiveData.setValue(groupKeySet);
    }

    public void setGroupKeyLiveData(Set<String> groupKeySet) {
        groupKeyLiveData.setValue(groupKeySet);
    }

    public void setSelectedGroup(Set<Group> groupSet) {
        selectedGroupLiveData.setValue(groupSet);
    }
}
