package com.norvedex.core.activity.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.norvedex.R;

/** The main screen's four tabs, the settings list and what it opens, and a sale keyed in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends ScreenTest {

	@Test
	public void tabsAndSettings() {
		assertScreen(host.start(SignedInFixture.signInResult(RuntimeEnvironment.getApplication())),
				TradeResultActivity.class, R.id.btn_repeal_one, R.id.iv_image, R.id.tv_result_value);
		assertScreen(tap(R.id.btn_repeal_one), MainGroup.class, R.id.layout_title_trade, R.id.activity_container,
				R.id.numTV, R.id.btnSubmit);

		assertScreen(tap(R.id.layout_title_tradeMan), MainGroup.class, R.id.nearby_lv, R.id.today_deal_count);
		assertScreen(tap(R.id.layout_title_app), MainGroup.class, R.id.gridview);
		assertScreen(tap(R.id.layout_title_marchant), MainGroup.class, R.id.slidingMenu, R.id.account_name,
				R.id.setting_lv);
		tap(R.id.setting_iv);
		assertScreen(tapRow(R.id.setting_lv, 1), PasswordModifyActivity.class, R.id.et_original, R.id.btn_submit);
		back();
		assertScreen(tapRow(R.id.setting_lv, 2), CanshuSettingActivity.class, R.id.lianshu_et);
		tap(R.id.lianshu_et);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.lianNum_lv));
		back();
		assertScreen(tapRow(R.id.setting_lv, 3), BanBenInfoActivity.class, R.id.appVesion_tv, R.id.up_appVesion_tv);
		back();
		assertScreen(tapRow(R.id.setting_lv, 4), HelpActivity.class, R.id.help_lv);
		back();
		tapRow(R.id.setting_lv, 0);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.zhuxiao_bt));
		ShadowDialog.getLatestDialog().dismiss();

		tap(R.id.layout_title_trade);
		tap(R.id.btn1);
		tap(R.id.btn2);
		tap(R.id.btn0);
		Activity reader = tap(R.id.btnSubmit);
		assertScreen(reader, ReaderStateActivity.class, R.id.tv_reader_status, R.id.iv_card);
	}
}
