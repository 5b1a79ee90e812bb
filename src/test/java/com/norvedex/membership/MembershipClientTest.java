package com.norvedex.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvedex.AppSigning;
import com.norvedex.ServerStandIn;
import com.norvedex.callback.TraceQueryCallback;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.BaseRequest;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.membership.model.CommonResponse;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.ManagerVerifyRequest;
import com.norvedex.membership.model.ModifyPasswordRequest;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.model.QueryMerchantInfoResponse;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.membership.request.LoginCallback;
import com.norvedex.membership.request.ManagerVerifyCallback;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.MerchantInfoCallback;
import com.norvedex.membership.request.ModifyPasswordCallback;
import com.norvedex.membership.request.PositionCallback;
import com.norvedex.membership.request.QueryTraceCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.membership.request.SendIdeaCallback;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

import com.norvedex.AppRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/**
 * Each MembershipClient call against the server stand-in (users 13800000001/111111 and
 * 13800000002/222222, manager 99/888888 in its records), once answered and once refused.
 */
@RunWith(AppRunner.class)
public class MembershipClientTest {
	private static final String MEMBER_10 = "http://203.0.113.10:8092/smart/";
	private static final String MEMBER_20 = "http://203.0.113.20:8092/smart/";
	private final Context context = RuntimeEnvironment.getApplication();

	/** Whatever a callback hands back. */
	static class Answer implements LoginCallback, ModifyPasswordCallback, ManagerVerifyCallback, QueryTraceCallback,
			MerchantInfoCallback, PositionCallback, TraceQueryCallback, SendIdeaCallback {
		boolean came;
		ResultStatus status;
		Object response;

		private void got(ResultStatus s, Object r) {
			status = s;
			response = r;
			came = true;
		}

		public void onLoginResult(ResultStatus s, LoginResponse r) {
			got(s, r);
		}

		public void onModifyPasswordResult(ResultStatus s, CommonResponse r) {
			got(s, r);
		}

		public void onManagerVerifyResult(ResultStatus s, CommonResponse r) {
			got(s, r);
		}

		public void onQueryTraceResult(ResultStatus s, QueryTraceResponse r) {
			got(s, r);
		}

		public void onMerchantInfoResult(ResultStatus s, QueryMerchantInfoResponse r) {
			got(s, r);
		}

		public void onPositionResult(ResultStatus s) {
			got(s, null);
		}

		public void onQueryResult(ResultStatus s, LastQuertTraceReponse r) {
			got(s, r);
		}

		public void onIdeaSent(String r) {
			got(null, r);
		}

		<T> T response() throws InterruptedException {
			ServerStandIn.await(() -> came);
			@SuppressWarnings("unchecked")
			T r = (T) response;
			return r;
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		ServerStandIn.start();
	}

	@Before
	public void signed() throws Exception {
		AppSigning.register(context);
		AipGlobalParams.POSSN = "SN0001";
		AipGlobalParams.hardware = "V01.00.A01"; // the reader's firmware, as the login screen reads it
	}

	private String rsa(String text) {
		return RsaUtil.encrypt(text, ApkUtil.getSignaturePublicKey(context));
	}

	/** The common fields as the screens fill them: the password and the sign RSA-encrypted. */
	private <T extends BaseRequest> T common(T request, String user, String password) {
		request.setAppcd("10000");
		request.setAppver(AipGlobalParams.appVersionName);
		request.setDevicecd(AipGlobalParams.POSSN);
		request.setHwver(AipGlobalParams.hardware);
		request.setUsername(user);
		request.setPassword(password == null ? null : rsa(password));
		request.setSign(rsa("10000|" + AipGlobalParams.appVersionName + "|" + AipGlobalParams.POSSN + "|" + user));
		return request;
	}

	private MembershipClient client() {
		return new MembershipClient(context);
	}

	@Test
	public void login() throws Exception {
		Answer ok = new Answer();
		client().doLogin(MEMBER_10 + "smartLogin.service", common(new LoginRequest(), "13800000001", "111111"), ok);
		LoginResponse r = ok.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);
		assertTrue(r.getSuccess());
		assertEquals("0000", r.getCode());
		assertTrue(r.getObj().getQuota().contains("0000000001_"));

		Answer refused = new Answer();
		client().doLogin(MEMBER_10 + "smartLogin.service", common(new LoginRequest(), "13800000001", "000000"), refused);
		r = refused.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, refused.status);
		assertFalse(r.getSuccess());
		assertEquals("0004", r.getCode());
	}

	private CommonResponse changePassword(String from, String to) throws Exception {
		ModifyPasswordRequest request = common(new ModifyPasswordRequest(), "13800000002", from);
		request.setOpassword(rsa(from));
		request.setNpassword(rsa(to));
		Answer a = new Answer();
		client().modifyPassword(MEMBER_20 + "smartCgPwd.service", request, a);
		return a.response();
	}

	@Test
	public void modifyPassword() throws Exception {
		CommonResponse r = changePassword("222222", "333333");
		assertTrue(r.getSuccess());
		assertFalse(changePassword("222222", "444444").getSuccess());
		assertTrue(changePassword("333333", "222222").getSuccess());
	}

	private CommonResponse verifyManager(String password) throws Exception {
		ManagerVerifyRequest request = common(new ManagerVerifyRequest(), "13800000001", "111111");
		request.setManger("99");
		request.setMpassword(rsa(password));
		Answer a = new Answer();
		client().managerVerify(MEMBER_20 + "smartVerifyManger.service", request, a);
		return a.response();
	}

	@Test
	public void managerVerify() throws Exception {
		assertTrue(verifyManager("888888").getSuccess());
		CommonResponse r = verifyManager("123456");
		assertFalse(r.getSuccess());
		assertEquals("0004", r.getCode());
	}

	private QueryTraceRequest traceQuery(String password) {
		QueryTraceRequest request = common(new QueryTraceRequest(), "13800000001", password);
		request.setStart("1");
		request.setLimit("5");
		request.setStartdate("20000101000000");
		request.setEnddate("29990101000000");
		return request;
	}

	@Test
	public void queryTrace() throws Exception {
		Answer ok = new Answer();
		client().queryTrace(MEMBER_20 + "smartQuery.service", traceQuery("111111"), ok);
		QueryTraceResponse r = ok.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);
		assertEquals("", r.getFailMesg());
		assertEquals(r.getCount().intValue(), r.getRows() == null ? 0 : r.getCount().intValue());
		assertTrue(r.getModel().getXfcount() >= 0);

		Answer refused = new Answer();
		client().queryTrace(MEMBER_20 + "smartQuery.service", traceQuery("000000"), refused);
		r = refused.response();
		assertEquals("密码错误", r.getFailMesg());
		assertNull(r.getRows());
	}

	@Test
	public void queryMerchantInfo() throws Exception {
		Answer ok = new Answer();
		client().queryMerchantInfo(MEMBER_10 + "smartGetRiskMStat.service", common(new BaseRequest(), "13800000001", "111111"), ok);
		QueryMerchantInfoResponse r = ok.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);
		assertEquals("诺维德测试商户", r.getObj().getMchtName());
		assertEquals(20000.0, r.getObj().getDebitPerTrans(), 0);

		Answer refused = new Answer();
		client().queryMerchantInfo(MEMBER_10 + "smartGetRiskMStat.service", common(new BaseRequest(), "13900000000", "111111"), refused);
		r = refused.response();
		assertFalse(r.getSuccess());
		assertEquals("0005", r.getCode());
		assertNull(r.getObj());
	}

	private PositionRequest position(String user) {
		PositionRequest request = common(new PositionRequest(), user, null);
		request.setTranstype("02");
		request.setApptype("01");
		request.setYear("2024");
		request.setDatetime("0101120000");
		request.setPosition("G               31.2304              121.4737");
		return request;
	}

	@Test
	public void sendPosition() throws Exception {
		Answer ok = new Answer();
		client().sendPosition(MEMBER_10 + "smartPosition.service", position("13800000001"), ok);
		ok.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);

		Answer refused = new Answer();
		client().sendPosition(MEMBER_10 + "smartPosition.service", position("13900000000"), refused);
		refused.response();
		assertEquals(ResultStatus.REQUEST_FAILED, refused.status);
	}

	@Test
	public void queryLastTrace() throws Exception {
		QueryTraceRequest request = common(new QueryTraceRequest(), "13800000001", "111111");
		request.setStartdate("20000101");
		request.setEnddate("20000101");
		Answer ok = new Answer();
		client().queryLastTrace(MEMBER_10 + "lastQuery.service", request, ok);
		LastQuertTraceReponse r = ok.response();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);
		assertNull(r.getDetails());
		assertEquals("暂无流水", r.getFailMesg());

		Answer refused = new Answer();
		client().queryLastTrace(MEMBER_10 + "lastQuery.service", common(new QueryTraceRequest(), "13900000000", "111111"), refused);
		r = refused.response();
		assertEquals("用户不存在", r.getFailMesg());

		// no server: a failure, not a success without an answer
		Answer failed = new Answer();
		client().queryLastTrace("http://127.0.0.1:1/smart/lastQuery.service", request, failed);
		assertNull(failed.response());
		assertEquals(ResultStatus.REQUEST_FAILED, failed.status);
	}

	private String idea(String user, String text) throws Exception {
		String url = "http://203.0.113.20:28080/ifuServer/adviceController/advice?posNum=SN0001&telNum=" + user
				+ "&os_ver=15&phone_model=" + URLEncoder.encode("Robolectric", "UTF-8") + "&app_ver=" + AipGlobalParams.appVersionName
				+ "&fw_ver=1.0";
		Answer a = new Answer();
		client().sendIdea(url, text, a);
		return a.response();
	}

	@Test
	public void sendIdea() throws Exception {
		assertTrue(idea("13800000001", "打印 字体 再大一些").contains("\"success\":true"));
		assertTrue(idea("13900000000", "x").contains("用户不存在"));
	}
}
