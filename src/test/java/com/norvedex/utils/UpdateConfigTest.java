package com.norvedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvedex.AppRunner;
import com.norvedex.ServerStandIn;
import com.norvedex.core.model.UpdateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

/**
 * The version screen's checks: the update configuration from the fixed https address (the JVM's
 * hosts file and trust store point it at the server stand-in), then the firmware download.
 */
@RunWith(AppRunner.class)
public class UpdateConfigTest {
	private static final String CONFIG = "https://download.example/updateconfig.xml";

	@Test
	public void appAndFirmwareEntriesAndDownload() throws Exception {
		ServerStandIn.start();
		InputStream xml = HttpUtil.openStream(CONFIG);
		assertNotNull("no answer from " + CONFIG, xml);
		UpdateData app = UpdateXmlParser.parseUpdateData(xml, "vAM01");
		assertEquals("30", app.getVersion());
		assertTrue(app.getUrl().endsWith("/download/app.apk"));

		UpdateData firmware = UpdateXmlParser.parseDeviceUpdateData(HttpUtil.openStream(CONFIG), "Landi", "M35");
		assertEquals("M35", firmware.getDeviceName());
		assertTrue(firmware.getUrl().endsWith("/download/firmware.bin"));

		final int[] progress = new int[2];
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File file = HttpUtil.downloadFile(firmware.getUrl(), dir.getAbsolutePath(), "firmware.bin", new DownloadListener() {
			public void onStart(int total) {
				progress[0] = total;
			}

			public void onProgress(int current) {
				progress[1] = current;
			}

			public void onFinish() {
			}
		});
		assertTrue(file.length() > 65536);
		assertEquals(file.length(), progress[0]);
		assertEquals(file.length(), progress[1]);
	}
}
