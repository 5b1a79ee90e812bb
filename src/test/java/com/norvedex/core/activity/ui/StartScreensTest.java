package com.norvedex.core.activity.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norvedex.R;

/** The launcher, the login screen and what the login screen opens: reader choice, help, feedback. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends ScreenTest {

	@Test
	public void splashLoginAndHelp() {
		assertScreen(host.launch(), SplashScreen.class, R.id.splash_tv_version);
		assertScreen(host.advance(1100), LoginActivity.class, R.id.btn_login, R.id.et_username, R.id.et_pwd,
				R.id.ll_device, R.id.cbrememberpassword);

		assertScreen(tap(R.id.ll_device), ReaderSetActivity.class, R.id.listview, R.id.bluetooth_refresh);
		back();

		assertScreen(tap(R.id.login_help), HelpActivity.class, R.id.help_lv, R.id.idea_tv);
		assertScreen(tapRow(R.id.help_lv, 0), AnswerInfoActivity.class, R.id.question_tv, R.id.answer_tv);
		back();
		assertScreen(tap(R.id.idea_tv), SendIdeaActivity.class, R.id.send_content_tv, R.id.send_idea_bt);
	}
}
