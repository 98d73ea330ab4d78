/*
 * Holds whether a message template has been selected; the flag lives as long as the ViewModel and
 * defaults to false.
 */
package com.alvovan.smspad.repository;

import android.arch.lifecycle.ViewModel;

public class MessageTemplateViewModel extends ViewModel {

    private boolean templateSelected;

    public void setTemplateSelected(boolean selected) {
        this.templateSelected = selected;
    }

    public boolean getTemplateSelected() {
        return this.templateSelected;
    }
}
