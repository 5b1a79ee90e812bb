package com.norvedex.core.activity.ui;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvedex.R;

/** Every entry of the application grid, and the screens those entries lead to by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AppGridScreensTest extends ScreenTest {

	@Before
	public void openGrid() throws Exception {
		SignedInFixture.storeRecords(RuntimeEnvironment.getApplication());
		host.start(SignedInFixture.signInResult(RuntimeEnvironment.getApplication()));
		tap(R.id.btn_repeal_one);
		tap(R.id.layout_title_app);
	}

	private Activity tapTitle(String title) {
		return AppGridTitles.tap(this, title);
	}

	@Test
	public void paymentsAndQueries() {
		assertScreen(tapTitle("账户\n快捷通"), ShortCutActivity.class, R.id.sample_codes_et, R.id.shortcut_next_bt);
		back();
		assertScreen(tapTitle("医院订单\n"), AnHuiHospitalActivity.class, R.id.custom_name_et, R.id.hospital_next_bt);
		back();
		assertScreen(tapTitle("出租车\n支付"), TaxiPayActivity.class, R.id.amount_et, R.id.payment_bt);
		back();
		assertScreen(tapTitle("内蒙\n出租车"), NeiMengTaxiPayActivity.class, R.id.youhui_ll, R.id.payment_bt);
		back();
		assertScreen(tapTitle("助农取款\n"), HelpFarmersGetCashActivity.class, R.id.numTV, R.id.btnSubmit);
		back();
		assertScreen(tapTitle("新疆二母\n"), XinJiangErMuActivity.class, R.id.phone_num_et, R.id.shuaka_bt);
		back();
		assertScreen(tapTitle("非接支付\n"), FeiJieListActivity.class, R.id.feijie_liushui, R.id.shangsong_bt);
		back();
		assertScreen(tapTitle("有订单支付\n"), OrderCheckActivity.class, R.id.order_num_et, R.id.order_check_bt);
		back();
		assertScreen(tapTitle("上送订单\n"), NoSendOrderInfoListActivity.class, R.id.send_order_lv);
		back();
		assertScreen(tapTitle("田田圈\n"), CameraActivity.class, R.id.preview_view, R.id.viewfinder_view);
		back();
		assertScreen(tapTitle("关于\n"), AboutUsActivity.class, R.id.app_version_tv, R.id.firmware_version_tv);
		back();
	}

	@Test
	public void rechargesAndRepayment() {
		assertScreen(tapTitle("话费充值\n"), TelephoneRechargeActivity.class, R.id.recharge_sp, R.id.recharge_bt);
		assertScreen(tap(R.id.telephone_recharge_search_bt), TelephoneRechargeResultQueryActivity.class,
				R.id.trace_et, R.id.pickdate);
		back();
		back();
		assertScreen(tapTitle("新兴\n话费充值"), TelephoneNewRechargeActivity.class, R.id.ph_number_et,
				R.id.verify_phone_tv);
		back();
		assertScreen(tapTitle("信用卡\n还款"), CreditCardSelectActivity.class, R.id.selectcart_lv);
		Activity payment = assertScreen(tapRow(R.id.selectcart_lv, 0), CreditCardPaymentActivity.class,
				R.id.credit_card_pay_numb_et, R.id.payment_bt);
		((android.widget.EditText) payment.findViewById(R.id.credit_card_pay_numb_et)).setText("6225880000000001");
		((android.widget.EditText) payment.findViewById(R.id.et_in_account_num)).setText("100.00");
		assertScreen(tap(R.id.payment_bt), CreditCardEnterActivity.class, R.id.card_num_tv, R.id.enter_btn);
		back();
		assertScreen(tap(R.id.payment_search_bt), RepaymentResultQueryActivity.class, R.id.credit_card_no_tv,
				R.id.query_repayment_bt);
	}

	@Test
	public void transfers() {
		assertScreen(tapTitle("超级转账\n"), SuperTransferInActivity.class, R.id.transfer_in_number_et,
				R.id.surper_transfer_in_bt);
		assertScreen(tap(R.id.super_transfer_search_bt), SuperTransferListActivity.class, R.id.selecttrace_lv);
		assertScreen(tapRow(R.id.selecttrace_lv, 0), SuperTransferSearchItemActivity.class, R.id.outpan_tv,
				R.id.btn_ok);
		back();
		back();
		assertScreen(tap(R.id.transfer_type_ll), SuperTransferOutActivity.class, R.id.super_transfer_account,
				R.id.super_transfer_out_bt);
		back();
		assertScreen(tapTitle("招行\n理财转账"), CmbTrsAmountTrsActivity.class, R.id.et_out_account_num, R.id.btn_submit);
		back();
		assertScreen(tapTitle("农商行\n理财转账"), RcbTrsAmountTrsActivity.class, R.id.et_out_account_num, R.id.btn_submit);
		back();
		assertScreen(tapTitle("易转账\n"), SearcherCardInfoActivity.class, R.id.transfer_number_rec_et,
				R.id.charg_standard);
		assertScreen(tap(R.id.charg_standard), CardCardChargeRoleActivity.class, R.id.kaka_transfer_back_ll);
	}
}
