/*
 * Keeps ciphertext in the password field. Gaining focus clears the field, so the user types the
 * whole password again. Losing focus hides the keyboard and replaces any non-empty text with its
 * RSA encryption under the key from ApkUtil.getSignaturePublicKey.
 */
package com.norvedex.core.activity.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    public void onFocusChange(View view, boolean flag) {
        // Clearing on focus means text that is already encrypted is never edited or encrypted a
        // second time.
        if (flag) {
            ((EditText) view).setText("");
        } else {
            InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(
                    ((EditText) view).getWindowToken(), 0);
            String input = ((EditText) view).getText().toString();
            // Empty input stays empty rather than being encrypted.
            if (!input.equalsIgnoreCase("")) {
                String encrypted = RsaUtil.encrypt(input, ApkUtil.getSignaturePublicKey(activity));
                ((EditText) view).setText(encrypted);
            }
        }
    }
}
