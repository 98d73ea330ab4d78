/*
 * Hosts the contact screen: two tabs for device contacts and imported contacts, a search overlay
 * for picking contacts, and menu actions to sync the address book, import a CSV or Excel file, or
 * download a template. Device contacts are read off the main thread by LoadContactsTask and passed
 * to ContactSyncer. CSV files are parsed on the device, while Excel files are uploaded to a server
 * that returns rows; either way ContactCountDialog then asks what to do with the result. The
 * current selection lives in ContactActViewModel, and proceedWithSelection stores it as a Firebase
 * group record and opens group creation or SMS sending. Permission checks come first, and
 * onRequestPermissionsResult resumes the pending action once access is granted.
 */
package com.alvovan.smspad.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvovan.smspad.app.ContactImporter;
import com.alvovan.smspad.fragment.ContactCountDialog;
import com.alvovan.smspad.fragment.ContactSelectionFragment;
import com.alvovan.smspad.fragment.CsvUploadFragment;
import com.alvovan.smspad.fragment.SyncContactFragment;
import com.alvovan.smspad.fragment.SyncingContactDialog;
import com.alvovan.smspad.dialog.FreeCreditDialog;
import com.alvovan.smspad.model.Contact;
import com.alvovan.smspad.model.Group;
import com.alvovan.smspad.model.viewmodel.ContactActViewModel;
import com.alvovan.smspad.network.ApiCallback;
import com.alvovan.smspad.network.ApiClient;
import com.alvovan.smspad.network.ApiService;
import com.alvovan.smspad.network.ContactSyncer;
import com.alvovan.smspad.repository.ContactViewModel;
import com.alvovan.smspad.util.FileDownloader;
import com.alvovan.smspad.util.FileUtils;
import com.alvovan.smspad.util.InputValidator;
import com.alvovan.smspad.util.NetworkUtil;
import com.alvovan.smspad.util.TabPagerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sunsoft.redsms.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactActivity extends SearchBaseActivity implements ContactCountDialog.ImportContactListener, FileDownloader.DownloadCallback {

    private static final String TAG = "AddGroup";
    private static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
    /**
     * Request codes given to requestPermissions; onRequestPermissionsResult dispatches on them to
     * resume either the contact load or the template download.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 2;
    private static final int REQUEST_STORAGE_PERMISSION = 3;
    private View actionPanel;
    private ViewPager viewPager;
    /**
     * Read from the "go_to_home" extra. When true, back opens HomeActivity and finishes this
     * screen instead of returning to the previous one.
     */
    private boolean goToHome;
    /**
     * Holds the set from the last file import, filled by the CSV parse or the Excel upload.
     * onImport and onCancel read it later, so they rely on an import having run first.
     */
    private Set<Contact> contacts;
    private ContactActViewModel viewModel;
    private ContactSelectionFragment searchFragment;
    /**
     * One dialog, created in onCreate, is shared by the template download, the Excel upload and
     * the contact load; each use may change its message.
     */
    ProgressDialog progressDialog;
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    private void showSnackbar(int message) {
        Snackbar.make(findViewById(R.id.activity_search_view_check), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The tab order is relied on: index 0 shows device contacts and index 1 shows imported ones,
     * and onCreate opens index 1 when "open_csv_tab" is set.
     */
    private void setupViewPager(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        SyncContactFragment syncContactFragment = new SyncContactFragment();
        CsvUploadFragment csvUploadFragment = new CsvUploadFragment();
        adapter.addFragment(syncContactFragment, "My contacts");
        adapter.addFragment(csvUploadFragment, "Imported contacts");
        pager.setAdapter(adapter);
    }

    /**
     * The dialog shows only the size of the set and reports back through onImport or onCancel on
     * this activity.
     */
    private void showSelectionDialog(Set<Contact> contactSet) {
        ContactCountDialog dialog = ContactCountDialog.newInstance(contactSet.size());
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), ContactCountDialog.class.getSimpleName());
    }

    /**
     * Excel files are not parsed locally. The file is posted as the multipart part "file", and the
     * server answers with rows, each a list of cell strings, which ContactImporter turns into
     * contacts. Without a network, only a toast appears and no request is sent.
     */
    private void importExcel(File file) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            progressDialog.setMessage("Loading Contact");
            progressDialog.setCancelable(false);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
            ApiService service = ApiClient.getCloudRetrofit().create(ApiService.class);
            service.uploadExcel(filePart).enqueue(new ApiCallback<List<List<String>>>(this) {
                @Override
                public void onError(String errorMessage) {
                    progressDialog.dismiss();
                    Toast.makeText(ContactActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(List<List<String>> responseData) {
                    progressDialog.dismiss();
                    // A null or empty result means the rows did not match the expected layout, so
                    // the template download is offered instead of the count dialog.
                    contacts = ContactImporter.contactsFromRows(responseData);
                    if (contacts != null && !contacts.isEmpty()) {
                        showSelectionDialog(contacts);
                    } else {
                        showInvalidFormatDialog();
                        Toast.makeText(ContactActivity.this, R.string.invalid_excel_format, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErrorBody(Map errorBody) {
                    progressDialog.dismiss();
                    Toast.makeText(ContactActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.no_internt_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void doNothing() {

    }

    /**
     * The panel slides back to its resting position after a 400 ms delay. The listener is cleared
     * because the view's animator keeps the one set by hideActionPanel, which would otherwise mark
     * the panel GONE when this slide-in ends.
     */
    private void showActionPanel() {
        actionPanel.setVisibility(View.VISIBLE);
        actionPanel.animate().translationY(0).setDuration(400).setStartDelay(400).setListener(null);
    }

    private void hideActionPanel() {
        actionPanel.setVisibility(View.VISIBLE);
        // The panel slides down by its own height and is set GONE only after the animation ends,
        // so it stays visible while it moves out.
        actionPanel.animate().translationY(actionPanel.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                actionPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns whether a search fragment was found and removed. onBackPressed uses this result to
     * choose between closing search and leaving the screen. The back stack is popped as well, so
     * the entry added with the fragment does not linger.
     */
    private boolean dismissSearchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * The URL comes from the Remote Config key "csv_template_url". The outcome arrives through
     * onSuccess or onFailure of DownloadCallback, and both of them hide the progress dialog shown
     * here.
     */
    private void downloadTemplate() {
        progressDialog.show();
        FileDownloader.download("sample_template.csv",
                FirebaseRemoteConfig.getInstance().getString("csv_template_url"),
                this);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    /**
     * The chooser lists only csv and xlsx files.
     */
    private void pickContactFile() {
        new com.obsez.android.lib.filechooser.ChooserDialog()
                .with(this)
                .withStartFile((String) null)
                .withFilter(false, false, new String[] {"csv", "xlsx"})
                .withChosenListener(new com.obsez.android.lib.filechooser.ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File file) {
                        try {
                            String extension = FileUtils.getFileExtension(file);
                            // The extension is compared including its leading dot. Any file that
                            // is not exactly ".csv", which here means an xlsx file, is sent to the
                            // server by importExcel.
                            if (extension.equals(".csv")) {
                                contacts = ContactImporter.importFromFile(file);
                                showSelectionDialog(contacts);
                            } else {
                                importExcel(file);
                            }
                        } catch (IOException e) {
                            Toast.makeText(ContactActivity.this, "Invalid file format", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Shown when an Excel upload yields no contacts. "Download" starts the template download
     * straight away, and Cancel only closes the dialog.
     */
    private void showInvalidFormatDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Invalid File format!")
                .setMessage("Your Excel file is not in proper format. Download RedSMS Excel Template for Reference.")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContactActivity.this.downloadTemplate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(R.drawable.ic_file_download)
                .show();
    }

    /**
     * Set by loadContactsWithPermission. When true, loadContacts shows no progress dialog, and the
     * flag is passed on to ContactSyncer. It is reset to false if the contacts permission is
     * denied.
     */
    boolean silentLoad;

    /**
     * Runs LoadContactsTask, then in onPostExecute on the main thread hands the resulting set to
     * ContactSyncer with the silent flag and hides the dialog.
     */
    private void loadContacts() {
        if (!silentLoad) {
            progressDialog.show();
        }
        LoadContactsTask loadContactsTask = new LoadContactsTask() {
            @Override
            protected void onPostExecute(Set result) {
                super.onPostExecute(result);
                ContactSyncer.startSync(getApplicationContext(), silentLoad, result);
                progressDialog.hide();
            }
        };

        // From Honeycomb on, AsyncTask.execute runs tasks one after another on a single thread;
        // the thread pool keeps this load from waiting behind other tasks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            loadContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadContactsTask.execute();
        }
    }

    /**
     * A fresh selection fragment is created each time search opens. Its send action calls
     * proceedWithSelection(false), and its group action calls proceedWithSelection(true).
     */
    @Override
    public void onSearchOpened() {
        searchFragment = new ContactSelectionFragment();
        searchFragment.setSendMessageListener(new ContactSelectionFragment.SendMessageListener() {
            @Override
            public void onSendMessage() {
                proceedWithSelection(false);
            }

            @Override
            public void onGroupAction() {
                proceedWithSelection(true);

            }
        });
        replaceFragmentWithTag(searchFragment,
                ContactSelectionFragment.class.getSimpleName());
    }

    /**
     * The work is posted with runOnUiThread because hiding the dialog and starting an activity
     * must happen on the main thread.
     */
    @Override
    public void onSuccess(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
                // The file is exposed through the FileProvider authority "<package>.provider",
                // with a read grant, so that a viewer app can open it.
                Uri uri = FileProvider.getUriForFile(ContactActivity.this,
                        ContactActivity.this.getPackageName() + ".provider",
                        file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, BaseActivity.getMimeType(file.getAbsolutePath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can open the file type, the toast tells the user where the downloaded
                // file is kept.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ContactActivity.this, "Excel template is downloaded in the RedSMS folder of your phone memory.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A failed download only hides the progress dialog; the user is not told anything.
     */
    @Override
    public void onFailure(IOException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.hide();
            }
        });
    }

    @Override
    public void onSearchQueryChanged(String query) {
        Log.i("query", "" + query);
        // searchFragment is created by onSearchOpened, or found again after recreation; none is
        // there when search was closed before the screen was recreated.
        if (searchFragment != null) {
            searchFragment.loadContacts(query);
        }
    }

    /**
     * Builds a group from the current selection. Each contact number becomes a key mapped to true,
     * so two selected contacts that share a number give a single key. The group is flagged as not
     * an actual group and stored under groups/<uid>. Its key is passed as "group_key" inside the
     * "bundle" extra to CreateGroupActivity or SendSmsActivity. A user must be signed in. An empty
     * selection only shows a snackbar.
     */
    public void proceedWithSelection(boolean shouldCreateGroup) {
        if (!viewModel.getContactLiveData().getValue().isEmpty()) {
            Map<String, Boolean> keys = new HashMap<>();
            for (Contact contact  : viewModel.getContactLiveData().getValue()) {
                keys.put(contact.getContactNumber(), true);
            }
            Group group = new Group();
            group.setActualGroup(false);
            group.setContactsKey(keys);
            // push() creates a unique child key on the device, so getKey is available at once.
            // setValue is not awaited before the next screen starts.
            DatabaseReference childRef = database.getReference("groups").child(auth.getCurrentUser().getUid()).push();
            String groupKey = childRef.getKey();
            childRef.setValue(group);
            Bundle bundle = new Bundle();
            bundle.putString("group_key", groupKey);
            Intent intent;
            if (shouldCreateGroup) {
                intent = new Intent(this, CreateGroupActivity.class);
            } else {
                intent = new Intent(this, SendSmsActivity.class);
            }
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            showSnackbar(R.string.error_select_contact );
        }
    }

    @Override
    public void onSearchClosed() {
        dismissSearchFragment();
    }

    /**
     * The silent flag is stored before any permission request so that onRequestPermissionsResult
     * can still use it when it calls loadContacts after the grant.
     */
    public void loadContactsWithPermission(boolean silent) {
        this.silentLoad = silent;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACTS_PERMISSION);
        } else {
            loadContacts();
        }
    }

    public void onDownloadTemplateClicked() {
        if (hasWriteStoragePermission()) {
            downloadTemplate();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Storage permission is checked before the file chooser opens.
     */
    public void importContacts() {
        if (hasWriteStoragePermission()) {
            pickContactFile();
        } else {
            requestWriteStoragePermission();
        }
    }

    /**
     * The import choice of the count dialog syncs the imported set without the silent flag and
     * reports its size, for example "12 contact imported from file.".
     */
    @Override
    public void onImport() {
        ContactSyncer.startSync(getApplicationContext(), false, contacts);
        Toast.makeText(this, contacts.size() + " contact imported from file.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The other choice also syncs the set. It then makes the imported contacts the current
     * selection, turns selection mode off and goes straight to group creation.
     */
    @Override
    public void onCancel() {
        ContactSyncer.startSync(getApplicationContext(), false, contacts);
        viewModel.setContactLiveData(contacts);
        viewModel.setSelectionStarted(false);
        proceedWithSelection(true);
    }

    /**
     * Back first closes an open search and hides its bar. Only when no search is open does it go
     * home or fall back to normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (!dismissSearchFragment()) {
            if (goToHome) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            hideSearchBar();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has restored an open search.
        searchFragment = (ContactSelectionFragment) getSupportFragmentManager().findFragmentByTag(ContactSelectionFragment.class.getSimpleName());

        // Intent extras drive the setup: "go_to_home", "new_register", "selection_start" and
        // "open_csv_tab".
        goToHome = getIntent().getBooleanExtra("go_to_home", false);

        boolean newRegister = getIntent().getBooleanExtra("new_register", false);
        // After a new registration, a free-credit dialog is shown that cannot be dismissed by
        // tapping outside; its OK button starts a silent contact load.
        if (newRegister) {
            FreeCreditDialog freeCreditDialog = new FreeCreditDialog();
            freeCreditDialog.setCancelable(false);
            freeCreditDialog.setListener(new FreeCreditDialog.FreeCreditListener() {
                @Override
                public void onOkClicked() {
                    loadContactsWithPermission(true);
                }
            });
            freeCreditDialog.show(getSupportFragmentManager(), "FreeCredit");
        }

        viewModel = ViewModelProviders.of(this).get(ContactActViewModel.class);
        // Each time the activity is created, the selection starts as an empty set, and the
        // selection flag comes from the "selection_start" extra.
        viewModel.setContactLiveData(new HashSet<Contact>());
        viewModel.setSelectionStarted(getIntent().getBooleanExtra("selection_start", false));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloding_file));

        actionPanel = findViewById(R.id.view);
        // Both panel buttons hide the panel and start selection with an action string. That string
        // then decides the FAB icon and what a FAB tap does.
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionPanel();
                viewModel.setActionToPerform(getString(R.string.create_group));
                viewModel.setSelectionStarted(true);
            }
        });
        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideActionPanel();
                viewModel.setActionToPerform(getString(R.string.send_message));
                viewModel.setSelectionStarted(true);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // With "open_csv_tab" set, the imported-contacts tab (index 1) is shown first.
        viewPager.setCurrentItem(getIntent().getBooleanExtra("open_csv_tab", false) ? 1 : 0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);



        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        // With no action set, a FAB tap opens AddNewContactActivity. Otherwise it proceeds with
        // the selection and creates a group unless the action equals the send-message string.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewModel.getActionToPerform().getValue() == null) {
                    startActivity(new Intent(ContactActivity.this, AddNewContactActivity.class));
                } else {
                    proceedWithSelection(!viewModel.getActionToPerform().getValue().equals(getString(R.string.send_message)));
                }
            }
        });

        viewModel.getContactLiveData().observe(this, new Observer<Set<Contact>>() {
            @Override
            public void onChanged(@Nullable Set<Contact> contacts) {
                // The title reads "Selected:3" for three selected contacts, and falls back to the
                // my-contacts title when nothing is selected.
                getSupportActionBar().setTitle(contacts.isEmpty() ? getString(R.string.my_contact) : ("Selected:" + contacts.size()));
            }
        });

        viewModel.getSelectionStarted().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean started) {
                Log.d(TAG, "onChanged: " + started);
            }
        });

        // The FAB icon follows the action: no action shows add, the send-message string shows
        // send, and any other value shows the group icon.
        viewModel.getActionToPerform().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String action) {
                if (action == null) {
                    fab.setImageResource(R.drawable.ic_add);
                } else if (action.equals(getString(R.string.send_message))) {
                    fab.setImageResource(R.drawable.ic_send_line_icon);
                } else {
                    fab.setImageResource(R.drawable.ic_group);
                }
            }
        });

        // A separate view model, whose contact count decides whether the action panel is shown:
        // null or zero hides it.
        ContactViewModel contactViewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        contactViewModel.getContactCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer count) {
                if (count != null && count != 0) {
                    showActionPanel();
                } else {
                    actionPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_menu, menu);
        return true;
    }

    /**
     * Menu items map one-to-one to actions. Sync loads device contacts with the progress dialog
     * visible, and load opens the syncing dialog without touching contacts here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.syncContact:
                loadContactsWithPermission(false);
                return true;
            case R.id.loadContact:
                SyncingContactDialog syncingContactDialog = new SyncingContactDialog();
                syncingContactDialog.show(getSupportFragmentManager(), "sync_contact");
                return true;
            case R.id.importContact:
                importContacts();
                return true;
            case R.id.downloadCSVtemplate:
                onDownloadTemplateClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Request code 1 opens the file chooser when granted. The contacts code loads contacts or,
     * when denied, resets silentLoad without a toast. The storage code starts the template
     * download when granted. Any other outcome, including a denial for code 1 or for storage,
     * shows the permission-denied toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContactFile();
        } else if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                silentLoad = false;
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadTemplate();
        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads device contacts in the background. doInBackground returns the set to the onPostExecute
     * override that loadContacts supplies.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Set<Contact>> {
        String[] dataProjection = new String[] {
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2
        };
        /**
         * Limits rows to the email and phone MIME types, so each row carries either an email
         * address or a phone number in DATA1.
         */
        String dataSelection = ContactsContract.Data.MIMETYPE + " in (?, ?)";
        String[] dataSelectionArgs = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        /**
         * Merges rows by contact id into one Contact per id. Each row overwrites the name and sets
         * the email or the number according to its MIME type, so a later phone row replaces an
         * earlier number. The map is then filtered: contacts whose number does not normalize are
         * dropped, a missing name becomes the number, and an invalid email is cleared.
         */
        private Set queryContacts() {
            Set<Contact> data;
            Map<Long, Contact> contactHashMap = new HashMap<>();
            ContentResolver cr = getContentResolver();
            String[] projection = new String[] {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                    ContactsContract.Contacts.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Data.MIMETYPE,
            };
            Cursor cursor;
            // From Jelly Bean MR2 on, the Contactables URI returns both email and phone rows.
            // Older versions query the Phone URI, where every row is a phone number.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cursor = cr.query(ContactsContract.CommonDataKinds.Contactables.CONTENT_URI,
                        dataProjection, dataSelection, dataSelectionArgs, null);
            } else {
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, null, null, null);
            }
            if (cursor.moveToFirst()) {
                do {
                    int mimeTypeIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    int idIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    int addressIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1);
                    long contactId = cursor.getLong(idIndex);

                    Contact contact;
                    if (contactHashMap.containsKey(contactId)){
                        contact = contactHashMap.get(contactId);
                    } else {
                        contact = new Contact();
                    }
                    contact.setName(cursor.getString(nameIndex));
                    contact.setCSVcontact(false);
                    String contactMimeType = cursor.getString(mimeTypeIndex);
                    String contactAddress = cursor.getString(addressIndex);
                    // Rows of any MIME type other than email are treated as phone numbers. For
                    // example, contact 7 with a phone row and an email row ends up as a single
                    // Contact with both fields set.
                    if (contactMimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        contact.setEmailId(contactAddress);
                    } else {
                        contact.setContactNumber(contactAddress);
                    }
                    contactHashMap.put(contactId, contact);
                } while (cursor.moveToNext());
            }
            data = new HashSet<>();
            for (Map.Entry<Long, Contact> longContactEntry : contactHashMap.entrySet()) {
                Contact contact = longContactEntry.getValue();
                // A contact that has only email rows has a null number. If normalization yields
                // null for it, or for any other contact, that contact is left out of the result.
                String phoneNo = InputValidator.normalizePhone(contact.getContactNumber());
                if (phoneNo != null) {
                    contact.setContactNumber(phoneNo);
                    if (contact.getName() == null) {
                        contact.setName(phoneNo);
                    }
                    contact.setEmailId(InputValidator.isValidEmail(contact.getEmailId()) ? contact.getEmailId() : null);
                    data.add(contact);
                }
            }
            // The cursor is closed only after the merged map has been copied into the result set.
            cursor.close();
            return data;
        }

        @Override
        protected Set doInBackground(Void... voids) {
            return queryContacts();
        }
    }
}
