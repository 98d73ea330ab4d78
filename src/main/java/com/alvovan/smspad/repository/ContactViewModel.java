/*
 * Exposes contacts from the local Room database to the UI, and fills that database from the
 * signed-in user's Firebase contacts. fetchContacts has FetchContactsTask attach a listener to
 * those contacts, filtered by the csvcontact flag. Each data change is written into Room with
 * replace-on-conflict, and the Room-backed LiveData from getContacts, the count methods and the
 * paged lists then emit the new rows. The loading LiveData starts as true and is set false by the
 * listener, so getLoading must run before fetchContacts and setLoading for the task to see it.
 */
package com.alvovan.smspad.repository;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.os.AsyncTask;
import android.os.Build;

import com.alvovan.smspad.app.AppDatabase;
import com.alvovan.smspad.model.Contact;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ContactViewModel extends AndroidViewModel {

    private AppDatabase database;
    private LiveData<PagedList<Contact>> pagedContacts;
    private LiveData<List<Contact>> contacts;
    private MutableLiveData<Boolean> loading;

    public ContactViewModel(Application application) {
        super(application);
        database = AppDatabase.getInstance(application.getApplicationContext());
    }

    /**
     * Created lazily and set to true, so observers see a loading state until the first Firebase
     * result or cancellation.
     */
    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
            loading.setValue(true);
        }
        return loading;
    }

    public void fetchContacts(Boolean csvcontact) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        // Receives the loading field as it is now. If getLoading has not been called yet, this is
        // null and the task never reports completion.
        FetchContactsTask dataAsyncTask = new FetchContactsTask(database, loading);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Requires a signed-in user, because getCurrentUser() is dereferenced while the query
            // is built.
            dataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Query[]{firebaseDatabase.getReference("contacts")
                    .child(firebaseAuth.getCurrentUser().getUid())
                    .orderByChild("csvcontact")
                    .equalTo(csvcontact)});
        } else {
            // With an empty array, loadContacts attaches no listener, so nothing is fetched and
            // loading stays unchanged.
            dataAsyncTask.execute(new Query[0]);
        }
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }


    /**
     * The first call fixes the csv flag. Later calls with a different isCsv still return the
     * LiveData built for the first value.
     */
    public LiveData<List<Contact>> getContacts(boolean isCsv) {
        if (contacts == null) {
            contacts = database.getContactDao().observeCsvContacts(isCsv);
        }
        return contacts;
    }

    /**
     * Valid only after getContacts, and it reads the latest emitted value. If nothing has been
     * emitted yet, it reports empty.
     */
    public boolean isContactsEmpty() {
        if (contacts.getValue() == null) return true;
        return contacts.getValue().isEmpty();
    }

    public LiveData<Integer> getContactCount() {
        return database.getContactDao().countContacts();
    }

    public LiveData<Integer> getCsvContactCount(boolean isCSVContact) {
        return database.getContactDao().countCsvContacts(isCSVContact);
    }

    /**
     * Each call builds a new LiveData with pages of 400 rows and overwrites pagedContacts, so
     * callers should observe the returned object.
     */
    public LiveData<PagedList<Contact>> getPagedContacts() {
        pagedContacts = new LivePagedListBuilder<>(database.getContactDao()
                .getAllContactsFactory(), 400)
                .build();
        return pagedContacts;
    }

    public LiveData<PagedList<Contact>> getPagedCsvContacts(boolean isCSVContact) {
        pagedContacts = new LivePagedListBuilder<>(database.getContactDao()
                .getCsvContactsFactory(isCSVContact), 400)
                .build();
        return pagedContacts;
    }

    /**
     * doInBackground only registers the Firebase listener, and the listener stays attached after
     * the task ends. Every later change to the node is therefore written into Room again.
     */
    static class FetchContactsTask extends AsyncTask {
        private AppDatabase database;
        private MutableLiveData<Boolean> loading;

        public FetchContactsTask(AppDatabase database, MutableLiveData<Boolean> loading) {
            this.database = database;
            this.loading = loading;
        }

        protected Void loadContacts(Query... queries) {
            if (queries.length > 0) {
                queries[0].addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, Contact> map =
                                dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Contact>>() {
                                });

                        if (map != null) {
                            // The Firebase keys are dropped, and only the contact values are
                            // inserted. Rows with the same primary key are replaced.
                            database.getContactDao().insertAllContacts(new HashSet<>(map.values()));
                        }
                        // Set to false on every data change, not only the first one.
                        if (loading != null)
                            loading.setValue(false);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (loading != null)
                            loading.setValue(false);
                    }
                });
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadContacts((Query[]) objects);
        }
    }
}
