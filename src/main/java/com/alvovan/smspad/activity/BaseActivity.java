/*
 * Gives every screen the same helpers: swapping fragments in the container, hiding the soft
 * keyboard, asking for storage write access, and finding a MIME type from a path. Subclasses call
 * replaceFragmentWithTag to show each page. A subclass must handle onRequestPermissionsResult
 * itself, because the base class starts the permission request but never reads its answer.
 */
package com.alvovan.smspad.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.sunsoft.redsms.R;

/**
 * Shared helpers for the app's activities. Fragments go into R.id.container of the layout.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A fragment put over another goes on the back stack, so Back brings the other one back; the
     * screen's first fragment does not, so Back leaves the screen.
     */
    protected void replaceFragmentWithTag(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag);
        // The container is checked before the replace commits, so it still holds the old fragment;
        // that is why a non-null result means a fragment is being covered.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            transaction.addToBackStack(null);
        }
        // commit runs asynchronously, so the new fragment is not yet in place when this method
        // returns.
        transaction.commit();
    }

    protected void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused there is no keyboard to
        // hide, so the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected boolean hasWriteStoragePermission() {
        // Returns true only when the permission is already granted; it never shows a prompt.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult with request code 1.
     */
    protected void requestWriteStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Looks the type up by the file extension; null when the extension is unknown.
     */
    public static String getMimeType(String path) {
        // The extension is read as from a URL, so "report.csv" maps to the type registered for
        // "csv".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }
}
