/*
 * Base class giving the app's fragments shared helpers: Snackbar or Toast messages, fragment swaps
 * in the container view with back-stack entries, runtime permission checks and requests, gallery
 * and camera launches, keyboard hiding, and a progress dialog. onViewCreated creates
 * progressDialog and looks up parentView, so subclasses must call super.onViewCreated before using
 * either. Results of the permission and activity requests arrive in the subclass's own callbacks,
 * matched by the request codes declared here.
 */
package com.alvovan.smspad.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alvovan.smspad.app.LoadingDialog;
import com.alvovan.smspad.util.GlideImageEngine;
import com.sunsoft.redsms.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class BaseFragment extends Fragment {

    /**
     * Permission results and activity results come back through separate callbacks.
     * GALLERY_REQUEST_CODE and STORAGE_REQUEST_CODE share the value 2 without clashing.
     */
    protected static final int READ_SMS_REQUEST_CODE = 5;
    protected static final int LOCATION_REQUEST_CODE = 6;


    protected static final int CAMERA_REQUEST_CODE = 3;
    protected static final int STORAGE_REQUEST_CODE = 2;
    protected static final int IMAGE_CAPTURE_REQUEST_CODE = 1;
    protected static final int GALLERY_REQUEST_CODE = 2;
    /**
     * Created in onViewCreated; null before then.
     */
    protected ProgressDialog progressDialog;
    /**
     * View with id parentView in the subclass layout, or null when the layout has none; it decides
     * between Snackbar and Toast.
     */
    View parentView;
    /**
     * Fixed year that subclasses use to build and validate dates; 2000 is a leap year, so 29
     * February counts as a valid day.
     */
    protected int defaultYear = 2000;

    /**
     * Snackbar needs a view to anchor to, so Toast is the fallback when parentView was not found.
     */
    protected void showMessage(int stringId) {
        if (parentView != null) {
            Snackbar.make(parentView, stringId,
                    Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the fragment into R.id.container and records the transaction, so Back restores the
     * previous fragment.
     */
    protected void replaceFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null);

        fragmentTransaction.commit();
    }

    /**
     * Same as replaceFragment, plus a tag, so findFragmentByTag can later find the fragment.
     */
    protected void replaceFragmentWithTag(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, tag)
                .addToBackStack(null);

        fragmentTransaction.commit();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests the
     * permission and returns false; the outcome reaches onRequestPermissionsResult with
     * LOCATION_REQUEST_CODE. When the system says a rationale is due, the request waits until the
     * user taps OK in the dialog, and dismissing the dialog requests nothing.
     */
    public boolean requestLocationPermission(String title, String message) {

        int result = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {

            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        LOCATION_REQUEST_CODE);
                            }
                        }).create().show();
            } else {

                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The four animations cover enter and exit, plus the reverse pair played when Back pops the
     * entry.
     */
    protected void replaceFragmentAnimated(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_out,
                R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.replace(R.id.container, fragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Removes the fragment, then pops the top back-stack entry; popBackStack is asynchronous and
     * pops whatever entry is on top, not necessarily the one that added this fragment.
     */
    protected void removeFragment(Fragment fragment) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
        fm.popBackStack();
    }

    protected void showMessage(String message) {
        if (parentView != null) {
            Snackbar.make(parentView, message,
                    Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; with no focused view, it does
     * nothing.
     */
    protected void hideKeyboard() {

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    protected void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void requestSmsPermission() {
        requestPermissions(new String[]{android.Manifest.permission.READ_SMS},
                READ_SMS_REQUEST_CODE);
    }

    /**
     * Before Android M, permissions are granted at install, so it returns true without checking.
     */
    protected boolean hasSmsPermission() {

        boolean hasSMSPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasSMSPermission = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        }

        return hasSMSPermission;
    }

    protected void requestCameraPermission() {
        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    protected boolean hasCameraPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in onActivityResult with GALLERY_REQUEST_CODE.
     */
    protected void openImagePicker() {

        // One image at a time, without selection numbers; thumbnails are scaled to 85% and loaded
        // through Glide.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageEngine())
                .forResult(GALLERY_REQUEST_CODE);
    }

    /**
     * Launches the camera only when some app handles the capture intent; otherwise it returns with
     * no message. The result arrives with IMAGE_CAPTURE_REQUEST_CODE.
     */
    protected void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, IMAGE_CAPTURE_REQUEST_CODE);
        }
    }

    protected void requestStoragePermission() {

        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_REQUEST_CODE);
    }

    protected boolean hasStoragePermission() {

        return android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs on every view creation, so a recreated view gets a new dialog and a fresh parentView
     * lookup.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog = new LoadingDialog(getContext());
        progressDialog.setMessage(getString(R.string.wait_message));

        parentView = view.findViewById(R.id.parentView);
    }
}
