/*
 * Keeps three pieces of screen state in LiveData so observers hear of each change: a set of
 * contacts, whether selection has started, and a string naming an action. Each setter calls
 * setValue, so it must run on the main thread.
 */
package com.alvovan.smspad.model.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alvovan.smspad.model.Contact;

import java.util.Set;

public class ContactActViewModel extends ViewModel {

    /**
     * No holder is given a starting value, so observers receive nothing until the matching setter
     * runs.
     */
    private final MutableLiveData<Set<Contact>> contactLiveData = new MutableLiveData<>();


    private final MutableLiveData<Boolean> selectionStarted = new MutableLiveData<>();
    private final MutableLiveData<String> actionToPerform = new MutableLiveData<>();

    /**
     * Unlike the other getters this returns the mutable holder, so callers can set values on it
     * directly.
     */
    public MutableLiveData<String> getActionToPerform() {
        return actionToPerform;
    }

    public LiveData<Set<Contact>> getContactLiveData() {
        return contactLiveData;
    }

    public LiveData<Boolean> getSelectionStarted() {
        return selectionStarted;
    }


    public void setActionToPerform(String value) {
        actionToPerform.setValue(value);
    }

    public void setContactLiveData(Set<Contact> contacts) {
        contactLiveData.setValue(contacts);
    }

    public void setSelectionStarted(Boolean value) {
        selectionStarted.setValue(value);
    }


}
