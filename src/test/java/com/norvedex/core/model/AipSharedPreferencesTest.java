package com.norvedex.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

import com.norvedex.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The login screen opens the reader chooser when no reader is stored; trades decide printing and contactless by the stored capability. */
@RunWith(AppRunner.class)
public class AipSharedPreferencesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chosenReaderIsKeptUntilLogout() {
		assertNull(AipSharedPreferences.getInstance(context).getDeviceInfo());
		AIPDeviceInfo reader = new AIPDeviceInfo();
		reader.setName("M35-1234");
		reader.setIdentifier("00:11:22:33:44:55");
		reader.setDevChannel(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH);
		AipSharedPreferences.getInstance(context).setDeviceInfo(reader);

		AIPDeviceInfo stored = AipSharedPreferences.getInstance(context).getDeviceInfo();
		assertEquals("M35-1234", stored.getName());
		assertEquals("00:11:22:33:44:55", stored.getIdentifier());
		assertEquals(AIPDeviceInfo.DeviceCommunicationChannel.BLUETOOTH, stored.getDevChannel());
		AipSharedPreferences.getInstance(context).setDeviceInfo(null);
		assertNull(AipSharedPreferences.getInstance(context).getDeviceInfo());
	}

	@Test
	public void readerCapabilityIsNeverMissing() {
		AipSharedPreferences prefs = AipSharedPreferences.getInstance(context);
		assertFalse(prefs.getMPosDeviceInfo().getCapability().isSupportPrint());
		assertEquals(2, prefs.getPageCount());

		MPosAIPDeviceInfo info = new MPosAIPDeviceInfo();
		info.setHardwareSN("HW0001");
		MPosAIPDeviceCapability capability = new MPosAIPDeviceCapability();
		capability.setSupportPrint(true);
		capability.setSupportRFCard(true);
		info.setCapability(capability);
		prefs.setMPosDeviceInfo(info);

		MPosAIPDeviceInfo stored = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
		assertEquals("HW0001", stored.getHardwareSN());
		assertTrue(stored.getCapability().isSupportPrint());
		assertTrue(stored.getCapability().isSupportRFCard());
		assertFalse(stored.getCapability().isSupportElecSign());
	}
}
