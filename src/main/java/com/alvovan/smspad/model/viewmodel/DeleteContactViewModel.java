/*
 * Tracks a set of selected contacts in LiveData. The constructor seeds an empty HashSet, so
 * addContact, removeContact and toggleContact can each fetch the current set, change it in place
 * and pass that same set back to setValue, which notifies observers even though the reference is
 * unchanged.
 */
package com.alvovan.smspad.model.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alvovan.smspad.model.Contact;

import java.util.HashSet;
import java.util.Set;

public class DeleteContactViewModel extends ViewModel {

    private final MutableLiveData<Set<Contact>> contactLiveData = new MutableLiveData<>();

    public DeleteContactViewModel() {
        setSelectedContacts(new HashSet<Contact>());
    }

    public void addContact(Contact contact) {
        Set<Contact> contactSet = contactLiveData.getValue();
        contactSet.add(contact);
        contactLiveData.setValue(contactSet);
    }

    public LiveData<Set<Contact>> getSelectedContacts() {
        return contactLiveData;
    }

    public void removeContact(Contact contact) {
        Set<Contact> contactSet = contactLiveData.getValue();
        if (contactSet.contains(contact))
            contactSet.remove(contact);
        contactLiveData.setValue(contactSet);
    }

    /**
     * The add, remove and toggle methods assume the stored set is non-null, so a value passed here
     * must be a set.
     */
    public void setSelectedContacts(Set<Contact> contactSet) {
        contactLiveData.setValue(contactSet);
    }

    /**
     * Flips membership: a contact already in the set is removed, otherwise it is added, with
     * membership decided by Contact's equals and hashCode.
     */
    public void toggleContact(Contact contact) {
        Set<Contact> contactSet = contactLiveData.getValue();
        if (contactSet.contains(contact))
            contactSet.remove(contact);
        else
            contactSet.add(contact);

        contactLiveData.setValue(contactSet);
    }
}
