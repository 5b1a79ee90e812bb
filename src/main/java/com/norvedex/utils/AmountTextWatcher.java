/*
 * Keeps an EditText showing a two-decimal amount whose digits shift left as digits are typed and
 * right as they are deleted. beforeTextChanged and onTextChanged record the text before and after
 * each edit in previousText and currentText. afterTextChanged compares their lengths to pick the
 * replacement text, then writes it back with setText. The updating flag is the shared state that
 * stops the nested afterTextChanged, which setText itself triggers, from rewriting the text a
 * second time.
 */
package com.norvedex.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

public class AmountTextWatcher implements TextWatcher {
    protected EditText editText;
    /**
     * True only while afterTextChanged is calling setText, so the callbacks that call fires do not
     * start another rewrite.
     */
    boolean updating = false;
    String previousText = "0.00";
    String currentText = "0.00";

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
        moveCursorToEnd(editText);
    }
    //光标移动到末端
    private void moveCursorToEnd(EditText edt) {
        CharSequence text = edt.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
    @Override
    public void afterTextChanged(Editable editable) {
        String toText;
        if (!updating) {
            // Text longer than nine characters drops the edit by restoring the text from before
            // it.
            if (currentText.length() > 9) {
                toText = previousText;
            } else {
                toText = "0.00";
                if (currentText.length() < previousText.length()) {
                    // Deleting from "0.00" leaves the text at "0.00".
                    if (!previousText.toString().equals("0.00")) {
                        BigDecimal toMoney = new BigDecimal(currentText.toString());
                        // A deletion shifts the digits right: removing the last digit of "12.34"
                        // leaves "12.3", which is divided by 10 and rounded down to two places to
                        // give "1.23".
                        toMoney = toMoney.divide(new BigDecimal(10), 2, BigDecimal.ROUND_DOWN);
                        toText = toMoney + "";
                    }
                } else {
                    toText = currentText;
                    if (currentText.length() > previousText.length()) {
                        // Longer text means a digit was appended: "0.125" typed after "0.12"
                        // becomes 1.250 before StringUtil2.formatAmount formats it.
                        BigDecimal toMoney = new BigDecimal(currentText.toString());
                        toMoney = toMoney.multiply(new BigDecimal(10));
                        toText = StringUtil2.formatAmount(toMoney.doubleValue());
                    }
                }
            }
            updating = true;
            editText.setText(toText);
            updating = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
        if("".equals(previousText) ){
            previousText = "0.00";
        }
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
        if (currentText.length() == 1) {
            // A single character, as typed into an emptied field, is prefixed, so "5" becomes
            // "0.005", which afterTextChanged then multiplies to 0.05.
            currentText = "0.00" + currentText;
        }
        // Moving the cursor to the end after each change keeps typing at the right end of the
        // amount.
        moveCursorToEnd(editText);
    }
}
