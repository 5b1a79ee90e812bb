/*
 * Lets the user pick a card reader from a device search and return it to the caller. onCreate
 * starts AIPReaderFactoryManager.searchDevice with 60*1000 (60,000) and this activity as listener,
 * and swaps the refresh button for a spinner. Each discovered device whose name fits the pattern
 * is added to the adapter. discoverComplete restores the refresh button, and tapping it clears the
 * list and searches again. Tapping a row returns that device under "DeviceInfo" with RESULT_OK;
 * back returns RESULT_CANCELED.
 */
package com.norvedex.core.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.DeviceListAdapter;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.util.regex.Pattern;

/**
 * MPOS 设备列表选择Activity
 */

public class ReaderSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AIPReaderFactoryManager.DeviceSearchListener {
    private ListView deviceListView;
    private ProgressBar progressBar;//圆形加载loading
    private ImageView refreshButton;
    private DeviceListAdapter deviceAdapter;
    /**
     * matches() needs the whole name to fit: "M35-12345678" is accepted, while "M35-123456789"
     * (nine digits) and "m35-12345678" (lower case) are not.
     */
    private Pattern deviceNamePattern = Pattern.compile("^M3[0-9]-[0-9]{8}");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_bond_blue_activity);
        refreshButton = (ImageView) findViewById(R.id.bluetooth_refresh);
        refreshButton.setOnClickListener(this);
        deviceAdapter = new DeviceListAdapter(this);
        deviceListView = (ListView) findViewById(R.id.listview);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Refresh is hidden and not clickable during a search, so a second search can't start
        // until discoverComplete runs.
        refreshButton.setClickable(false);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AIPReaderFactoryManager.searchDevice(60*1000, getApplicationContext(), this);
    }

    @Override
    public void discoverOneDevice(AIPDeviceInfo aipDeviceInfo){
        // Nameless devices are skipped; a null name would make Pattern.matcher throw.
        if (aipDeviceInfo.getName()!=null) {
            Log.d("ReaderSetActivity", aipDeviceInfo.getName());
            if (deviceNamePattern.matcher(aipDeviceInfo.getName()).matches()) {
                deviceAdapter.addDevice(aipDeviceInfo);
            }
        }
    }

    @Override
    public void discoverComplete() {
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the activity finishes for the caller to receive
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bluetooth_refresh:
                Log.d("ReaderSetActivity", "refresh");
                // Same state as in onCreate: spinner shown, refresh hidden until discoverComplete.
                refreshButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Cleared first, so the list shows only devices from the new search.
                deviceAdapter.clear();
                AIPReaderFactoryManager.searchDevice(60*1000, getApplicationContext(), this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        Intent intent = new Intent();
        // The device is looked up by the tapped row position in the adapter.
        intent.putExtra("DeviceInfo", deviceAdapter.getDevice(index));
        setResult(RESULT_OK, intent);
        finish();
    }
}
