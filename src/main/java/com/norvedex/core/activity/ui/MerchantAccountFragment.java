/*
 * Merchant account screen: a sliding menu with a settings list on the left and the account summary
 * in the center. onCreateView inflates the layout; initSlidingMenu builds both sides, and
 * bindViews sends the first merchant-info request. Every request reports back through
 * onMerchantInfoResult, which restores the refresh control and either fills the summary or shows a
 * failure toast. reloadData routes the same request onto the UI thread.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.SettingListAdapter;
import com.norvedex.core.activity.ui.widget.SlidingMenu;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.BaseRequest;
import com.norvedex.membership.model.QueryMerchantInfoResponse;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.MerchantInfoCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.FormatUtil;
import com.norvedex.utils.RsaUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;

import java.security.PublicKey;
import java.text.DecimalFormat;

public class MerchantAccountFragment extends Fragment implements MerchantInfoCallback {

    private View rootView;
    SlidingMenu slidingMenu;
    /**
     * Stored in onAttach and used as the Context for every inflate, preference read and request,
     * so it must be set before onCreateView runs.
     */
    Activity activity;

    private TextView accountName;
    private TextView accountMobile;
    private TextView payDate;
    private TextView totalAmount;
    private TextView accountCount;

    ListView settingList;
    Dialog zhuxiaoDialog;

    ImageView refreshButton;
    ProgressBar refreshProgress;

    private TextView creditAmountPerTrans;
    private TextView creditAmountPerCycle;
    private TextView creditCountPerCycle;
    private TextView debitAmountPerTrans;
    private TextView debitAmountPerCycle;
    private TextView debitCountPerCycle;
    private TextView creditSurplus;
    private TextView creditCycleDays;

    boolean firstLoad = true;
    private String userName;

    /**
     * Holds the last successful response; each success replaces it, and fillMerchantInfo is its
     * only reader.
     */
    private QueryMerchantInfoResponse merchantInfo;

    /**
     * Static reader created once, when the class loads, and shared by every instance of this
     * fragment.
     */
    static AIPReaderInterface reader  =   AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    /**
     * Inflates the confirmation layout into a new Dialog on each call and wires its two buttons to
     * LogoutClickListener and CancelClickListener, both holding this fragment. Each call
     * overwrites zhuxiaoDialog.
     */
    final  void  showCancelDialog()
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.zhuxiao_ui, null);
        zhuxiaoDialog = new Dialog(activity, R.style.dialDialog);
        view.findViewById(R.id.zhuxiao_bt).setOnClickListener(new LogoutClickListener(this));

        view.findViewById(R.id.cancle_bt).setOnClickListener(new CancelClickListener(this));
        zhuxiaoDialog.setContentView(view);
        zhuxiaoDialog.show();

    }
    /**
     * Fills the settings list from the setting_name string array and leaves it hidden at first;
     * item clicks go to SettingsMenuItemClickListener.
     */
    private void initSettingList(View view) {
        settingList = (ListView) view.findViewById(R.id.setting_lv);
        String[] strings = getResources().getStringArray(R.array.setting_name);
        SettingListAdapter adapter = new SettingListAdapter(strings, activity);
        settingList.setAdapter(adapter);
        settingList.setVisibility(View.GONE);
        settingList.setOnItemClickListener(new SettingsMenuItemClickListener(this));
    }

    /**
     * Sets the menu's align width to half the screen width (for example 540 on a 1080-pixel
     * display), then inflates and attaches the left settings view and the center account view.
     */
    private void initSlidingMenu() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        slidingMenu = (SlidingMenu) rootView.findViewById(R.id.slidingMenu);
        slidingMenu.setAlignScreenWidth(metrics.widthPixels / 2);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.setting_list_ui, null);
        View centerView = activity.getLayoutInflater().inflate(R.layout.v2_account_activity,null);
        slidingMenu.setLeftView(contentView);
        slidingMenu.setCenterView(centerView);
        // bindViews runs before initSettingList and sends the first merchant request itself, so
        // the request leaves while the view tree is still being built.
        bindViews(centerView);
        initSettingList(contentView);
    }

    /**
     * Copies merchantInfo.getObj() into the summary views. Each amount is formatted by
     * FormatUtil.formatDecimal to two places and written only when the result is non-null;
     * otherwise that view keeps its earlier text.
     */
    private void fillMerchantInfo() {

        // A single catch covers the whole method. If a step throws, for example because getObj()
        // returns null, fields already set stay filled and a failure toast appears.
        try {
            accountName.setText(merchantInfo.getObj().getMchtName());
            accountMobile.setText(userName);
            payDate.setText(merchantInfo.getObj().getSettlDate());
            DecimalFormat df = new DecimalFormat("0.00");

            String amountPerTrans = FormatUtil.formatDecimal( merchantInfo.getObj().getCreditPerTrans(),
                    2);
            if ( amountPerTrans != null )
            {
                creditAmountPerTrans.setText("￥" + amountPerTrans);
            }

            String amountPerCycle = FormatUtil.formatDecimal( merchantInfo.getObj().getCreditPerCycle(),
                    2);
            if ( amountPerCycle != null )
            {
                creditAmountPerCycle.setText("￥" + amountPerCycle );
            }
            creditCountPerCycle.setText(merchantInfo.getObj().getCreditXfcountCycle() + " 笔");

            String debitAmountPerTransFormated = FormatUtil.formatDecimal( merchantInfo.getObj().getDebitPerTrans() ,2);
            if ( debitAmountPerTransFormated != null )
            {
                debitAmountPerTrans.setText("￥" + debitAmountPerTransFormated);
            }
            String debitPerCycleFormated =  FormatUtil.formatDecimal(  merchantInfo.getObj().getDebitPerCycle() ,2);
            if ( debitPerCycleFormated != null )
            {
                debitAmountPerCycle.setText("￥" + debitPerCycleFormated);
            }
            debitCountPerCycle.setText(merchantInfo.getObj().getDebitXfcountCycle() + " 笔" );

            String creditSurplusText = FormatUtil.formatDecimal( merchantInfo.getObj().getCreditSurplus() , 2);
            if ( creditSurplusText != null )
            {
                creditSurplus.setText("￥" + creditSurplusText) ;
            }


            creditCycleDays.setText(merchantInfo.getObj().getCreditCycleDays() + " 天");

            // The totals add three amounts and three counts and skip any null. For example,
            // amounts 100.5, null and 20 sum to 120.5, which the "0.00" format shows as 120.50.
            Double totalAmountDouble = 0.00;
            Integer totalCount = 0;

            if ( merchantInfo.getObj().getXfamount() != null )
            {
                totalAmountDouble += merchantInfo.getObj().getXfamount();
            }
            if ( merchantInfo.getObj().getCxamount() != null )
            {
                totalAmountDouble += merchantInfo.getObj().getCxamount();
            }
            if ( merchantInfo.getObj().getThamount() != null )
            {
                totalAmountDouble += merchantInfo.getObj().getThamount();
            }
            if ( merchantInfo.getObj().getXfcount() != null )
            {
                totalCount += merchantInfo.getObj().getXfcount();
            }
            if ( merchantInfo.getObj().getThcount() != null )
            {
                totalCount += merchantInfo.getObj().getThcount();
            }
            if ( merchantInfo.getObj().getCxcount() != null )
            {
                totalCount += merchantInfo.getObj().getCxcount();
            }

            totalAmount.setText("￥" + df.format(totalAmountDouble));
            // Concatenating with "" turns the Integer into text; setText(int) would instead treat
            // the number as a string resource id.
            accountCount.setText("" + totalCount);


        } catch ( Exception e ) {
            Toast.makeText(activity, "获取商户信息失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v2_accont_ui, null);
        initSlidingMenu();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void bindViews(View centerView){


        refreshButton = (ImageView) centerView.findViewById(R.id.iv_refresh);
        refreshProgress = (ProgressBar) centerView.findViewById(R.id.pb_refresh);

        accountName = (TextView) centerView.findViewById(R.id.account_name);
        accountMobile = (TextView) centerView.findViewById(R.id.account_mobile);
        payDate = (TextView) centerView.findViewById(R.id.tv_paydate);
        totalAmount = (TextView) centerView.findViewById(R.id.tv_TotalAmount);
        accountCount = (TextView) centerView.findViewById(R.id.tv_Account);

        creditAmountPerTrans = (TextView) centerView.findViewById(R.id.tv_credit_amount_per_trans);
        creditAmountPerCycle = (TextView) centerView.findViewById(R.id.tv_credit_amount_per_cycles);
        creditCountPerCycle = (TextView) centerView.findViewById(R.id.tv_credit_count_per_cycle);
        debitAmountPerTrans = (TextView) centerView.findViewById(R.id.tv_debit_amount_per_trans);
        debitAmountPerCycle = (TextView) centerView.findViewById(R.id.tv_debit_amount_per_cycles);
        debitCountPerCycle = (TextView) centerView.findViewById(R.id.tv_debit_count_per_cycle);
        creditSurplus = (TextView) centerView.findViewById(R.id.tv_credit_surplus);
        creditCycleDays = (TextView) centerView.findViewById(R.id.tv_credit_cycle_days);

        View  settingImageView = centerView.findViewById(R.id.setting_iv);
        settingImageView.setOnClickListener(new ToggleClickListener(this));

        // The view lookups must come first, because onMerchantInfoResult touches refreshButton,
        // refreshProgress and every summary view.
        requestMerchantInfo();

        refreshButton.setOnClickListener(new ViewToggleClickListener(this));

    }

    @Override
    public void onMerchantInfoResult(ResultStatus status, QueryMerchantInfoResponse response) {
        // Both branches show the refresh button again and hide the progress bar, so the control
        // comes back after either outcome; only a success stores the response and fills the
        // fields.
        if ( status == ResultStatus.REQUEST_SUCCESS )
        {
            merchantInfo = response;
            refreshButton.setVisibility(View.VISIBLE);
            refreshProgress.setVisibility(View.GONE);
            fillMerchantInfo();
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            refreshProgress.setVisibility(View.GONE);
            Toast.makeText(activity, "获取商户信息失败", Toast.LENGTH_SHORT).show() ;
        }
    }

    /**
     * Called from ReloadThread; MembershipClient must be started on the UI thread.
     */
    void reloadData() {
        // Called from another thread, the Runnable is queued and the request runs later on the UI
        // thread; called on the UI thread, it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestMerchantInfo();
            }
        });
    }

    /**
     * Builds a BaseRequest from the global app parameters and the saved credentials, signs it, and
     * sends it through a new MembershipClient with this fragment as the callback.
     */
    public void requestMerchantInfo() {
        BaseRequest request = new BaseRequest();
        String appver = AipGlobalParams.appVersionName;
        request.setAppver(appver);
        request.setHwver(AipGlobalParams.hardware);
        request.setAppcd("10000");
        request.setDevicecd(AipGlobalParams.POSSN);
        // userName is also kept in a field, because fillMerchantInfo later shows it in
        // accountMobile.
        userName  = AipSharedPreferences.getInstance(activity).getUserName();

        request.setUsername(userName);
        request.setPassword(AipSharedPreferences.getInstance(activity).getUserPassword());

        PublicKey publicKey = ApkUtil.getSignaturePublicKey(activity);

        // The signed text joins app code, app version, POSSN and user name with "|". For example,
        // 10000, 2.1, ABC and bob give "10000|2.1|ABC|bob". The app code literal repeats the one
        // set on the request above, so the two must change together.
        String message = "10000" + "|" +
                appver + "|" +
                AipGlobalParams.POSSN + "|" +
                userName;

        // RsaUtil.encrypt uses the public key taken from the APK signature, and the result is
        // stored as the request's sign field.
        request.setSign(RsaUtil.encrypt(message, publicKey));


        // Each call creates a new client, so every refresh or reload is an independent query that
        // reports back to this fragment.
        MembershipClient client = new MembershipClient(activity);
        client.queryMerchantInfo(
                "http://203.0.113.10:8092/smart/smartGetRiskMStat.service",
                request,
                this);
    }
}
