package com.norvedex.core.activity.ui;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norvedex.R;
import com.norvedex.core.model.TransactionData;
import com.norvedex.utils.TransparencyBox;

import java.util.HashMap;

/**
 * The screens that no screen of the app starts: the print service another app calls
 * (PrintActivity, exported), the reprint screen and the two card-to-card transfer forms, opened
 * by their intents; and the firmware progress box, shown as the firmware update shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideScreensTest extends ScreenTest {

	@Test
	public void openedByTheirIntents() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		SignedInFixture.signInResult(app);
		HashMap<String, Object> lines = new HashMap<String, Object>();
		lines.put("line0", "{\"position\":1,\"size\":1,\"key\":\"签购单\",\"value\":\"\"}");
		TransactionData printData = new TransactionData();
		printData.setTransactionData(lines);
		Intent print = new Intent(Intent.ACTION_MAIN).setClassName(app, PrintActivity.class.getName())
				.putExtra("printData", printData).putExtra("pageCount", 1);
		System.setProperty("norvedex.reader.error", "nopaper"); // it stays, asking for paper
		try {
			assertScreen(host.start(print), PrintActivity.class, R.id.tv_reader_status);
		} finally {
			System.clearProperty("norvedex.reader.error");
		}
		back();
		assertScreen(host.start(new Intent(app, RePrintActivity.class)), RePrintActivity.class, R.id.print_progress_tv,
				R.id.btn_repeal_one);
		back();
		assertScreen(host.start(new Intent(app, KaTransferActivity.class)), KaTransferActivity.class,
				R.id.transfer_number_out_et, R.id.kaka_transfer_bt);
		back();
		assertScreen(host.start(new Intent(app, KakaTransferActivity.class)), KakaTransferActivity.class,
				R.id.kaka_transfer_account, R.id.kaka_transfer_bt);
		back();
		TransparencyBox.showSpinner("固件更新中，请勿断电"); // as the firmware update shows it
		assertScreen(host.settle(), TransparencyBox.class);
	}
}
