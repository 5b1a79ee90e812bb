/*
 * Collects a hospital order: customer, hospital, salesperson, amount, and either a sample barcode
 * or an invoice number. It then shows a confirmation dialog whose confirm button passes the amount
 * to HospitalOrderConfirmListener. The barcode-or-invoice mode is kept in the global
 * AipGlobalParams.selectFlag. initViews reads it to choose the visible input, the spinner popup
 * rewrites it, and onClick reads it to decide which value to check and store. Text from each valid
 * submit is saved in OrderSharedPrefereces and loaded back into the fields the next time the
 * screen opens.
 */
package com.norvedex.core.activity.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.ItemSelectedListener;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AnHuiProData;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.utils.AmountTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class AnHuiHospitalActivity extends BaseActivity implements
        View.OnClickListener, ItemSelectedListener {

    private EditText customNameEdit = null;
    private EditText hospitalNameEdit = null;
    private EditText sampleCodesEdit = null;
    private EditText salesManNameEdit = null;
    private EditText amountEdit = null;
    private Button nextButton = null;
    private ImageView scanImage = null;
    private LinearLayout backLayout = null;
    /**
     * A new instance is made on each submit that passes every check; it stays null until then.
     */
    AnHuiProData proData = null;
    private LinearLayout hospitalLayout = null;
    private SpinnerPopupWindow spinWindow;
    private TextView selectedValueView;// 需要选择的值
    private RelativeLayout lowWarnLayout;

    private LinearLayout sampleLayout = null;
    private EditText invoiceEdit = null;

    /**
     * Index 0 is the standard barcode and index 1 the invoice. initViews, onItemSelected and the
     * popup all index by this order.
     */
    private List<String> options = new ArrayList<String>();
    private OrderSharedPrefereces orderPrefs = null;

    private void showConfirmDialog(final String amount,
            final String hospitalName, final String customName,
            final String sampleCode, final String salesManName) {
        // The label of the code line follows selectFlag, so sampleCode is shown as a barcode or as
        // an invoice number. The amount is not part of the message.
        String message = "医院名称:" + hospitalName + "\r\n客户姓名:" + customName
                + (AipGlobalParams.selectFlag ? "\r\n条形码:" : "\r\n发票号:")
                + sampleCode + "\r\n业务代码:" + salesManName;
        // Non-cancelable, so the user must press confirm or cancel. Only the confirm listener
        // receives the amount.
        new AlertDialog.Builder(AnHuiHospitalActivity.this)
                .setTitle("医院订单确认信息").setMessage(message).setCancelable(false)
                .setPositiveButton("确认", new HospitalOrderConfirmListener(this, amount))
                .setNegativeButton("取消", new DialogCancelListener(this))
                .show();
    }

    private void initViews() {

        hospitalLayout = (LinearLayout) this.findViewById(R.id.hospital_ll);
        customNameEdit = (EditText) this.findViewById(R.id.custom_name_et);
        hospitalNameEdit = (EditText) this.findViewById(R.id.hospital_name_et);
        sampleCodesEdit = (EditText) this.findViewById(R.id.sample_codes_et);
        salesManNameEdit = (EditText) this.findViewById(R.id.sales_man_name_et);
        amountEdit = (EditText) this.findViewById(R.id.amount_et);
        // The watcher runs on every edit of the amount field. Submit treats both "" and "0.00" as
        // no amount.
        amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));

        nextButton = (Button) this.findViewById(R.id.hospital_next_bt);
        backLayout = (LinearLayout) this.findViewById(R.id.hospital_back_ll);
        scanImage = (ImageView) this.findViewById(R.id.scan_codes_et);
        selectedValueView = (TextView) this.findViewById(R.id.tv_value);
        lowWarnLayout = (RelativeLayout) this.findViewById(R.id.ll_lowwarn);
        sampleLayout = (LinearLayout) this.findViewById(R.id.sample_ll);
        invoiceEdit = (EditText) this.findViewById(R.id.invoice_et);

        customNameEdit.setText(orderPrefs.getCustom_name());
        hospitalNameEdit.setText(orderPrefs.getHospital_name());
        salesManNameEdit.setText(orderPrefs.getSales_man_name());
        // Visibility and the spinner label come from the global flag, so the screen reopens in
        // whichever mode was last chosen while the process was alive.
        if (AipGlobalParams.selectFlag) {
            sampleLayout.setVisibility(View.VISIBLE);
            invoiceEdit.setVisibility(View.GONE);
            // Only the code field of the active mode is filled from preferences; the other stays
            // empty.
            sampleCodesEdit.setText(orderPrefs.getSample_codes());
            selectedValueView.setText(options.get(0));

        } else {
            sampleLayout.setVisibility(View.GONE);
            invoiceEdit.setVisibility(View.VISIBLE);
            selectedValueView.setText(options.get(1));
            invoiceEdit.setText(orderPrefs.getinvoiceNum());
        }
    }

    private void initOptions() {
        options.add("标准条码");
        options.add("发票");
    }

    private void showSpinWindow() {
        Log.e("AnHuiHospitalActivity", "showSpinWindow");
        // The popup width is copied from the label each time it opens. By the time of a click the
        // label has been measured, so the width is not zero.
        spinWindow.setWidth(selectedValueView.getWidth());
        spinWindow.showAsDropDown(selectedValueView);
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        lowWarnLayout.setOnClickListener(this);

        // Index 0 is passed as the initial selection whatever selectFlag currently holds.
        spinWindow = new SpinnerPopupWindow(this);
        spinWindow.showItems(options, 0);
        spinWindow.setItemSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anhui_hospital);
        // Preferences must exist before initViews, which reads the saved values. options must be
        // filled first too, or initViews' options.get fails.
        orderPrefs = new OrderSharedPrefereces(this);
        initOptions();
        initViews();
        initListeners();
    }

    @Override
    public void onItemSelected(int position) {
        selectedValueView.setText(options.get(position));

        // Positions other than 0 and 1 change only the label text and leave the mode and
        // visibility as they were.
        if (position == 0) {
            AipGlobalParams.selectFlag = true;
            invoiceEdit.setVisibility(View.GONE);
            sampleLayout.setVisibility(View.VISIBLE);

        } else if (position == 1) {
            AipGlobalParams.selectFlag = false;
            sampleLayout.setVisibility(View.GONE);
            invoiceEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the scanner launch in onClick, and the scanned text comes back
        // under "result". The field then stays non-focusable until the scan icon is tapped again.
        if (resultCode == RESULT_OK && requestCode == 0) {
            String str = data.getExtras().getString("result");
            sampleCodesEdit.setText(str);
            sampleCodesEdit.setFocusable(false);
        }
    }

    @Override
    public void onClick(View v) {
        String custom_name = "";
        String hospital_name = "";
        String sample_codes = "";
        String invoiceNum = "";
        String sales_man_name = "";
        String amount = "";

        switch (v.getId()) {
            case R.id.hospital_back_ll:
                AnHuiHospitalActivity.this.finish();
                break;
            case R.id.hospital_ll:
                // Wipes all stored order data but blanks only the code field of the current mode.
                // The amount field keeps its text.
                orderPrefs.clearData();
                customNameEdit.setText("");
                hospitalNameEdit.setText("");
                salesManNameEdit.setText("");
                if (AipGlobalParams.selectFlag) {

                    sampleCodesEdit.setText("");
                } else {
                    invoiceEdit.setText("");
                }

                break;
            case R.id.ll_lowwarn:
                showSpinWindow();
                break;
            case R.id.scan_codes_et:
                // Focus is turned back on here because a previous scan result turned it off. The
                // result returns to onActivityResult with request code 0.
                sampleCodesEdit.setFocusable(true);
                Intent intent = new Intent(AnHuiHospitalActivity.this,
                        CameraActivity.class);
                intent.putExtra("code", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.hospital_next_bt:
                custom_name = customNameEdit.getText().toString();
                hospital_name = hospitalNameEdit.getText().toString();

                sales_man_name = salesManNameEdit.getText().toString();
                amount = amountEdit.getText().toString();

                // The checks run in field order and stop at the first failure, one toast per tap.
                // Each break leaves the switch, so no dialog is shown.
                if (custom_name.equals("")) {
                    Toast.makeText(AnHuiHospitalActivity.this, "请输入客户姓名",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (hospital_name.equals("")) {
                    Toast.makeText(AnHuiHospitalActivity.this, "请输入医院名称",
                            Toast.LENGTH_SHORT).show();
                    break;

                }
                if (sales_man_name.equals("")) {
                    Toast.makeText(AnHuiHospitalActivity.this, "请输入业务代表姓名",
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                if ("".equals(amount) || "0.00".equals(amount)) {
                    Toast.makeText(AnHuiHospitalActivity.this, "请输入金额",
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                proData = new AnHuiProData();
                // The mode's code is checked after the common fields. It is stored before them, so
                // a failed code check leaves preferences unchanged.
                if (AipGlobalParams.selectFlag) {
                    sample_codes = sampleCodesEdit.getText().toString();
                    if (sample_codes.equals("")) {
                        Toast.makeText(AnHuiHospitalActivity.this,
                                "请输入或扫描标本条码", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    orderPrefs.setSample_codes(sample_codes);

                    proData.setCustom_name(custom_name);
                    proData.setHospital_name(hospital_name);
                    proData.setSample_codes(sample_codes);
                    proData.setSales_mam_name(sales_man_name);
                } else {
                    invoiceNum = invoiceEdit.getText().toString();
                    if (invoiceNum.equals("")) {
                        Toast.makeText(AnHuiHospitalActivity.this, "请输入发票号",
                                Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        orderPrefs.setInvoiceNum(invoiceNum);
                    }

                    proData.setCustom_name(custom_name);
                    proData.setHospital_name(hospital_name);
                    proData.setInvoiceNum(invoiceNum);
                    proData.setSales_mam_name(sales_man_name);
                }

                // The common fields are written only after every check has passed, just before the
                // dialog opens.
                orderPrefs.setCustom_name(custom_name);
                orderPrefs.setHospital_name(hospital_name);
                orderPrefs.setSales_man_name(sales_man_name);
                // The code argument is the one that was checked for the current mode, matching the
                // label that showConfirmDialog picks from the same flag.
                showConfirmDialog(amount, hospital_name, custom_name,
                        AipGlobalParams.selectFlag ? sample_codes : invoiceNum,
                        sales_man_name);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // However the screen closes, the global trade-in-progress flag is cleared.
        AipGlobalParams.isTradeProcess = false;
        super.onDestroy();
    }
}
