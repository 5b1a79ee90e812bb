/*
 * Sends two position reports through MembershipClient and checks the status each callback
 * receives: one user is accepted, the other refused. Each request is built by position, which
 * RSA-signs its key fields with the app signature's public key. AppSigning and the device serial
 * must therefore be set before a request is built. The server is started once for the class, and
 * each callback is awaited before its status is read.
 */
package com.norvedex.membership;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norvedex.AppRunner;
import com.norvedex.AppSigning;
import com.norvedex.ServerStandIn;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.membership.request.MembershipClient;
import com.norvedex.membership.request.PositionCallback;
import com.norvedex.membership.request.ResultStatus;
import com.norvedex.utils.ApkUtil;
import com.norvedex.utils.RsaUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The position report: the membership server answers an accepted position with an empty body,
 * anything else is a failure (the other calls are taken by the job tests).
 */
@RunWith(AppRunner.class)
public class MembershipClientTest {
	private static final String MEMBER_10 = "http://203.0.113.10:8092/smart/";
	private final Context context = RuntimeEnvironment.getApplication();

	/** What the callback hands back. */
	static class Answer implements PositionCallback {
		/**
		 * Set after status, so once await sees came the status is already in place.
		 */
		boolean came;
		ResultStatus status;

		public void onPositionResult(ResultStatus s) {
			status = s;
			came = true;
		}

		/**
		 * Waits through the server helper until the callback has run.
		 */
		void await() throws InterruptedException {
			ServerStandIn.await(() -> came);
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		ServerStandIn.start();
	}

	@Before
	public void signed() throws Exception {
		// Runs before each test, so the public key read in rsa comes from a registered signing.
		AppSigning.register(context);
		// devicecd and the signed text both take this serial, so it must be set before position
		// runs.
		AipGlobalParams.POSSN = "SN0001";
	}

	private String rsa(String text) {
		return RsaUtil.encrypt(text, ApkUtil.getSignaturePublicKey(context));
	}

	private PositionRequest position(String user) {
		PositionRequest request = new PositionRequest();
		request.setAppcd("10000");
		request.setAppver(AipGlobalParams.appVersionName);
		request.setDevicecd(AipGlobalParams.POSSN);
		request.setHwver(AipGlobalParams.hardware);
		request.setUsername(user);
		// The signed text joins app code, app version, device serial and user name with bars, in
		// this order, the same values as the fields above.
		request.setSign(rsa("10000|" + AipGlobalParams.appVersionName + "|" + AipGlobalParams.POSSN + "|" + user));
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
		new MembershipClient(context).sendPosition(MEMBER_10 + "smartPosition.service", position("13800000001"), ok);
		ok.await();
		assertEquals(ResultStatus.REQUEST_SUCCESS, ok.status);

		// Only the user name differs from the first request, so the refusal rests on the user
		// alone.
		Answer refused = new Answer();
		new MembershipClient(context).sendPosition(MEMBER_10 + "smartPosition.service", position("13900000000"), refused);
		refused.await();
		assertEquals(ResultStatus.REQUEST_FAILED, refused.status);
	}
}
