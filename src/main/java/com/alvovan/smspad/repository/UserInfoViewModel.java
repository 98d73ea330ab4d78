/*
 * Supplies the signed-in user's profile and the server-down status to the UI, each as a LiveData
 * created on the first request. getUser listens to the user's Firebase node, kept synced locally.
 * On each change it publishes the User and copies the transactional allowance, premium flag and
 * mobile number into SessionPreferences. getServerDown makes one Retrofit call and stores whether
 * the SMS service is down, both in its LiveData and in SessionPreferences.
 */
package com.alvovan.smspad.repository;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alvovan.smspad.model.ServerDown;
import com.alvovan.smspad.model.User;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.util.SessionPreferences;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import retrofit2.Retrofit;

public class UserInfoViewModel extends AndroidViewModel {

    private MutableLiveData<User> user;
    private MutableLiveData<ServerDown> serverDown;
    private Context context;

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
        this.context = application.getApplicationContext();
    }

    public LiveData<User> getUser() {
        if (user == null) {
            user = new MutableLiveData<>();

            // Requires a signed-in user, because getCurrentUser() is dereferenced.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Firebase keeps a local copy of this node up to date, so values can arrive from the
            // cache while the device is offline.
            databaseReference.keepSynced(true);
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The rest of this method expects a remaining-transactional count and a
                    // membership type present. A missing node leaves the previous value in place.
                    User model = dataSnapshot.getValue(User.class);
                    if (model == null) {
                        return;
                    }
                    user.setValue(model);
                    SessionPreferences prefs = new SessionPreferences(context);
                    prefs.setTransactionalAllowed(model.getRemaningTransactionalMessage().intValue());
                    // The comparison is exact and case-sensitive. Any membership type other than
                    // "premium" stores false.
                    prefs.setPremiumUser(model.getMembershipType().equals("premium"));
                    prefs.setMobileNumber(model.getMobileNumber());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        return user;
    }

    public LiveData<ServerDown> getServerDown() {
        if (serverDown == null) {
            serverDown = new MutableLiveData<>();

            Retrofit retrofit = ApiClient.getTestRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            // The call is made only once. On error, serverDown gets no value, and because the
            // field is now set, later calls return it without calling the server again.
            apiService.fetchServerDown().enqueue(new ApiCallback<ServerDown>(context) {

                @Override
                public void onError(String error) {

                }

                @Override
                public void onSuccess(ServerDown response) {
                    serverDown.setValue(response);
                    // The flag is stored in SessionPreferences as well as the LiveData, so code
                    // without access to this ViewModel can read it.
                    new SessionPreferences(context).setMessageServiceDown(response.isSmsServiceDown());
                }

                @Override
                public void onErrorBody(Map errorMap) {

                }
            });
        }
        return serverDown;
    }
}
