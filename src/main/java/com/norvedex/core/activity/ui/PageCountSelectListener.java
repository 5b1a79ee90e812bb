/*
 * Handles a pick from the page-count list dialog: it closes the dialog, writes the chosen count
 * into pageCountEdit, and saves it to AipSharedPreferences.
 */
package com.norvedex.core.activity.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norvedex.core.model.AipSharedPreferences;

class PageCountSelectListener implements AdapterView.OnItemClickListener {
    final CanshuSettingActivity activity;

    PageCountSelectListener(CanshuSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        activity.dialog.dismiss();
        EditText pageCountEdit = activity.pageCountEdit;
        // Positions are zero-based, so the count is pos + 1; tapping the third row (pos 2) stores
        // 3.
        pageCountEdit.setText(new StringBuilder(String.valueOf(pos + 1)).toString());
        String count = activity.pageCountEdit.getText().toString();
        AipSharedPreferences.getInstance(activity).setPageCount(Integer.valueOf(count));
    }
}
