/*
 * Keeps a draft outgoing message across configuration changes: its text, an optional chosen file
 * and a language code, each read and written directly by the screen.
 */
package com.alvovan.smspad.model.viewmodel;

import android.arch.lifecycle.ViewModel;

import java.io.File;

/**
 * Plain fields, not LiveData. Values outlive configuration changes with the ViewModel, but changes
 * are not observable.
 */
public class SendMessageViewModel extends ViewModel {

    private String message;
    private File selectedFile;
    /**
     * Defaults to 0 until setMessageLanguage runs, while message and selectedFile start as null.
     */
    private int messageLanguage;

    public String getMessage() {
        return message;
    }


    public File getSelectedFile() {
        return selectedFile;
    }

    public int getMessageLanguage() {
        return messageLanguage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    public void setMessageLanguage(int messageLanguage) {
        this.messageLanguage = messageLanguage;
    }
}
