/*
 * Saves the remember-password checkbox to AipSharedPreferences on every change: true when checked,
 * false when unchecked. The stored setting therefore follows each toggle of the box.
 */
package com.norvedex.core.activity.ui;

import android.widget.CompoundButton;

import com.norvedex.core.model.AipSharedPreferences;

class RememberPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    RememberPasswordCheckListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            AipSharedPreferences.getInstance(activity)
                    .setRememberPassword(true);
        } else {
            AipSharedPreferences.getInstance(activity)
                    .setRememberPassword(false);
        }
    }
}
