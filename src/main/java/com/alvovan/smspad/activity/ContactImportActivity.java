package com.alvovan.smspad.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.alvovan.smspad.fragment.ContactCountDialog;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.network.ContactSyncer;
import com.alvovan.smspad.app.ContactImporter;
import com.alvovan.smspad.util.FileDownloader;
import com.alvovan.smspad.util.FileUtils;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Imports contacts into a group from three sources: a CSV read on the device, any other picked
 * file sent to the server for parsing, or the device's own contacts. It also offers a template
 * download. ContactCountDialog then calls back into onImport or onCancel.
 */
public class ContactImportActivity extends BaseActivity implements ContactCountDialog.ImportContactListener, FileDownloader.DownloadCallback {

    private static final String[] CONTACT_COLUMNS = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};
    private static final int PERMISSION_WRITE_STORAGE = 3;
    private static final int PERMISSION_READ_CONTACTS = 2;
    ProgressDialog progressDialog;
    private String groupName;
    private Set<Contact> contacts;
    private FirebaseAuth auth;
    private FirebaseDatabase database;

    /**
     * contacts starts as an empty set, so an import callback that runs before any file is picked
     * syncs nothing and reports 0.
     */
    public ContactImportActivity() {
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        contacts = new HashSet<>();
    }

    /**
     * Downloads the template from the "csv_template_url" remote-config value. The result comes
     * back through onSuccess(File) or onFailure(IOException), and both hide the progress dialog.
     */
    private void downloadTemplate() {
        progressDialog.show();
        FileDownloader.download("sample_template.csv",
                FirebaseRemoteConfig.getInstance().getString("csv_template_url"), this);
    }

    private void showContactCount(Set<Contact> contacts) {
        ContactCountDialog dialog = ContactCountDialog.newInstance(contacts.size());
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), ContactCountDialog.class.getSimpleName());
    }

    private void uploadExcelFile(final File file) {

        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            progressDialog.setMessage("Loading Contact");
            progressDialog.setCancelable(false);
            // The whole file is sent as a multipart part named "file" and carries the picked
            // file's own name.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            ApiService apiService = ApiClient.getCloudRetrofit().create(ApiService.class);
            apiService.uploadExcel(filePart).enqueue(new ApiCallback<List<List<String>>>(this) {

                @Override
                public void onError(String msg) {
                    progressDialog.dismiss();
                    Toast.makeText(ContactImportActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(List<List<String>> body) {
                    // Strips only the last extension: "leads.xlsx" becomes "leads" and "a.b.csv"
                    // becomes "a.b". A name without a dot, or ending in a bare dot, stays
                    // unchanged.
                    groupName = file.getName().replaceFirst("[.][^.]+$", "");
                    progressDialog.dismiss();
                    // The message is reset after dismissing, so the next show() uses the wait
                    // message instead of "Loading Contact".
                    progressDialog.setMessage(getString(R.string.wait_message));
                    contacts = ContactImporter.contactsFromRows(body);
                    // A null or empty result means no row gave a usable contact. The user sees
                    // both the template dialog and a toast.
                    if (contacts == null || contacts.isEmpty()) {
                        showInvalidFormatDialog();

                        Toast.makeText(ContactImportActivity.this, R.string.invalid_excel_format, Toast.LENGTH_SHORT).show();
                    } else {
                        showContactCount(contacts);
                    }
                }

                @Override
                public void onErrorBody(Map errorBody) {

                    progressDialog.dismiss();
                    Toast.makeText(ContactImportActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestStoragePermission() {
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_WRITE_STORAGE);
    }

    private void pickExcelFile() {
        new com.obsez.android.lib.filechooser.ChooserDialog()
                .with(this)
                .withStartFile(
                        (String) null)
                .withFilter(false, false, new String[]{"csv", "xlsx"})
                .withChosenListener(new com.obsez.android.lib.filechooser.ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File file) {
                        try

                        {
                            // The extension is compared with its leading dot and case-sensitively,
                            // so ".CSV" and every other extension take the upload path.
                            if (FileUtils.getFileExtension(file).equals(".csv")) {
                                // groupName is set before the read, so a failed read still leaves
                                // it changed.
                                groupName = file.getName().replaceFirst("[.][^.]+$", "");

                                // This replaces the previous contacts set wholesale rather than
                                // merging into it.
                                contacts = ContactImporter.importFromFile(file);
                                showContactCount(contacts);
                            } else {

                                uploadExcelFile(file);
                            }

                        } catch (IOException
                                e) {

                            Toast.makeText(ContactImportActivity.this, "Invalid file format", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .show();
    }

    private void showInvalidFormatDialog() {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("Invalid File format!")
                .setMessage("Your Excel file is not in proper format. Download RedSMS Excel Template for Reference.")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadTemplate();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        }).setIcon(R.drawable.ic_file_download).show();

    }

    /**
     * Device contacts are synced straight from the task result and never stored in the contacts
     * field. onImport and onCancel therefore still use the file contacts.
     */
    private void loadContactsFromDevice() {
        progressDialog.show();
        ContactLoadTask loadTask = new ContactLoadTask() {
            @Override
            protected void onPostExecute(Set set) {
                super.onPostExecute(set);
                ContactSyncer.startSync(getApplicationContext(), false, set);
                progressDialog.hide();
            }
        };

        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor.
        // The thread pool keeps this query from waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadTask.execute();
        }
    }

    /**
     * The download callback may arrive off the main thread, so all dialog and intent work is
     * posted to the UI thread.
     */
    @Override
    public void onSuccess(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                Uri fileUri = FileProvider.getUriForFile(ContactImportActivity.this, getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(fileUri, getMimeType(file.getAbsolutePath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no installed app handles the file's type, startActivity throws. The toast
                // then tells the user where the file was saved.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(ContactImportActivity.this, "Excel template is downloaded in the RedSMS folder of your phone memory.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onFailure(IOException ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
            }
        });
    }

    /**
     * Saving the template needs write permission. If it is missing, the grant is handled in
     * onRequestPermissionsResult under PERMISSION_WRITE_STORAGE.
     */
    public void onDownloadTemplateClick() {
        if (hasWriteStoragePermission()) {
            downloadTemplate();
        } else {
            requestStoragePermission();
        }
    }

    public void onImportFileClick() {
        if (hasWriteStoragePermission()) {
            pickExcelFile();
        } else {
            requestWriteStoragePermission();
        }
    }

    public void onImportContactsClick() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSION_READ_CONTACTS);
        } else {
            loadContactsFromDevice();
        }
    }

    @Override
    public void onImport() {
        ContactSyncer.startSync(getApplicationContext(), false, contacts);
        // With 12 contacts the toast reads "12 contact imported from file.".
        Toast.makeText(this, contacts.size() + " contact imported from file.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        ContactSyncer.startSync(getApplicationContext(), false, contacts);
        // Keys are contact numbers, so two contacts sharing a number give a single entry. Every
        // value is true.
        Map<String, Boolean> contactMap = new HashMap<>();

        for (Contact contact : contacts) {
            contactMap.put(contact.getContactNumber(), true);
        }

        Group group = new Group();
        group.setActualGroup(false);
        group.setContactsKey(contactMap);

        // The group is written with actualGroup false before CreateGroupActivity opens. groupPush
        // goes along as "group_key" with is_update_group false.
        DatabaseReference populateRef = database.getReference("groups").child(auth.getCurrentUser().getUid()).push();
        String groupPush = populateRef.getKey();
        populateRef.setValue(group);
        Bundle bundle = new Bundle();
        bundle.putString("group_key", groupPush);
        bundle.putString("group_name", groupName);
        bundle.putBoolean("is_update_group", false);
        Intent intent = new Intent(this, CreateGroupActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * The login screen starts in a cleared task and this activity finishes. ClearDataTask
     * therefore gets the application context rather than this activity.
     */
    protected void logout() {
        FirebaseAuth.getInstance().signOut();
        com.alvovan.smspad.util.SessionManager.logout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        new MyProfileActivity.ClearDataTask(getApplicationContext()).execute();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every method that shows or hides progressDialog relies on onCreate having run first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_message));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 reopens the file picker, 2 loads device contacts and 3 downloads the
        // template. An empty grantResults, which Android delivers when the request is interrupted,
        // a denial or any other code ends in the denial toast.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickExcelFile();
        } else if (requestCode == PERMISSION_READ_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContactsFromDevice();
        } else if (requestCode == PERMISSION_WRITE_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadTemplate();
        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is a non-static inner class, so a running task keeps a reference to the activity until
     * it finishes.
     */
    class ContactLoadTask extends AsyncTask<Void, Void, Set> {

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Contactables.DATA1,
                ContactsContract.CommonDataKinds.Contactables.DATA2
        };
        /**
         * The two placeholders are filled in order from selectionArgs: email rows, then phone
         * rows.
         */
        String selection = ContactsContract.CommonDataKinds.Contactables.MIMETYPE
                + " in (?, ?)";
        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        /**
         * Merges rows by contact id. Each row overwrites the name and either the email or the
         * number, so a contact with several numbers keeps whichever row came last. Only contacts
         * whose number passes normalizePhone are returned.
         */
        private Set queryDeviceContacts() {

            Map<Long, Contact> contactsMap = new HashMap<>();

            ContentResolver resolver = getContentResolver();
            String[] columnsToFetch = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Data.MIMETYPE,
            };
            Cursor cursor;

            // Contactables exists only from API 18.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Contactables.CONTENT_URI,
                        this.projection, this.selection, this.selectionArgs, null);
            } else {
                cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columnsToFetch, null, null, null);
            }


            // An empty cursor skips the loop and gives an empty set.
            if (cursor.moveToFirst()) {
                do {
                    int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);
                    int idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID);
                    int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
                    int dataIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);

                    long id = cursor.getLong(idIdx);

                    Contact contact = (contactsMap.containsKey(id)) ? contactsMap.get(id) : new Contact();
                    contact.setName(cursor.getString(nameIdx));
                    contact.setCSVcontact(false);

                    String mimetype = cursor.getString(mimeTypeIdx);
                    String data = cursor.getString(dataIdx);

                    if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        contact.setEmailId(data);
                    } else {
                        contact.setContactNumber(data);
                    }

                    contactsMap.put(id, contact);

                } while (cursor.moveToNext());
            }

            Set<Contact> contacts = new HashSet<>();

            for (Map.Entry<Long, Contact> entry : contactsMap.entrySet()) {

                Contact contact = entry.getValue();
                String number = InputValidator.normalizePhone(contact.getContactNumber());

                if (number != null) {
                    contact.setContactNumber(number);

                    // A contact without a display name is shown by its normalized number.
                    if (contact.getName() == null) {
                        contact.setName(number);
                    }

                    // An email that fails validation is cleared rather than dropping the contact.
                    String email = InputValidator.isValidEmail(contact.getEmailId()) ? contact.getEmailId() : null;
                    contact.setEmailId(email);
                    contacts.add(contact);
                }
            }

            cursor.close();

            return contacts;
        }

        @Override
        protected Set doInBackground(Void... params) {
            return queryDeviceContacts();
        }
    }


}
