package com.landicorp.mpos.allinpay.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.*;
import com.landicorp.mpos.allinpay.reader.model.*;
import com.landicorp.mpos.util.HexUtil;
import com.landicorp.robert.comm.api.ReaderStandIn;

import com.norvedex.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import standin.PosCrypto;

/**
 * The reader operations the app calls, through AIPReader as the app reaches it, against the reader
 * stand-in. Each listener is a recorder; await returns the arguments of the expected callback.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class AIPReaderTest {
	private static final byte[] MK = PosCrypto.hex("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] KEY = PosCrypto.hex("11111111111111112222222222222222");
	private static final String PAN = "6217000000000000001";

	private final List<Object[]> calls = new ArrayList<Object[]>();
	private AIPReaderInterface reader;

	@Before
	public void open() {
		for (String p : System.getProperties().stringPropertyNames()) {
			if (p.startsWith("norvedex.reader.")) {
				System.clearProperty(p);
			}
		}
		ReaderStandIn.reset();
		AIPPacker.setMacKey(null);
		List<AIPDeviceInfo> found = new ArrayList<AIPDeviceInfo>();
		AIPReaderFactoryManager.searchDevice(5, RuntimeEnvironment.getApplication(),
				new AIPReaderFactoryManager.DeviceSearchListener() {
					public void discoverOneDevice(AIPDeviceInfo device) {
						found.add(device);
					}

					public void discoverComplete() {
					}
				});
		assertEquals(1, found.size());
		assertTrue(found.get(0).getName().contains("M35"));
		reader = AIPReaderFactoryManager.getFactory(found.get(0).getName()).getAIPReaderInstance();
		reader.openDevice(RuntimeEnvironment.getApplication(), found.get(0), on(OpenDeviceListener.class));
		await("openSucc");
		assertTrue(reader.isConnected());
	}

	@After
	public void close() {
		for (String p : new String[] { "error", "card", "qpboc" }) {
			System.clearProperty("norvedex.reader." + p);
		}
		reader.closeDevice(on(CloseDeviceListener.class));
		await("closeSucc");
	}

	@Test
	public void deviceInfoAndClock() {
		reader.getDeviceInfo(on(GetDeviceInfoListener.class));
		MPosAIPDeviceInfo info = (MPosAIPDeviceInfo) await("onGetDeviceInfoSucc")[0];
		assertEquals("M35", info.getProductType());
		assertEquals("V01.00.A01", info.getDeviceSoftVer());
		assertTrue(info.getCapability().isSupportPrint() && info.getCapability().isSupportElecSign());
		reader.getDateTime(on(GetDateTimeListener.class));
		assertEquals(14, ((String) await("onGetDateTimeSucc")[0]).length());
	}

	@Test
	public void masterKeyDownloadAndWorkingKeys() {
		downloadMasterKey();
		reader.querryKeyInfo(on(QuerryKeyInfoListener.class));
		assertArrayEquals(new Object[] { QuerryMasterKeyResult.HAS_MATERKEY, (byte) 1 },
				await("onQuerryKeyInfoSucc"));
		loadWorkingKeys();
		byte[] block = PosCrypto.fold("{\"trans_type\":\"901\"}".getBytes());
		MPosAIPCalculateMacDataIn in = new MPosAIPCalculateMacDataIn();
		in.setMacKeyIndex((byte) 0);
		in.setMacDataIn(block);
		reader.calculateMac(in, on(CalcMacListener.class));
		assertArrayEquals(PosCrypto.mac(KEY, block), (byte[]) await("onCalcMacSucc")[0]);
	}

	@Test
	public void magneticCard() throws Exception {
		downloadMasterKey();
		loadWorkingKeys();
		reader.waitingCard(WaitCardType.MAGNETIC_IC_CARD, "000000000100", 30, on(WaitingCardListener.class));
		assertEquals(CardType.MAGNETIC_CARD, await("onWaitingCardSucc")[0]);
		MPosAIPGetPANParameter panParam = new MPosAIPGetPANParameter();
		panParam.setForceSwipe(false);
		reader.getPANPlain(panParam, on(GetPANListener.class));
		assertEquals(PAN, await("onGetPANSucc")[0]);
		MPosAIPTrackParameter trackParam = new MPosAIPTrackParameter();
		trackParam.setTrackKeyIndex((byte) 0);
		reader.getTrackDataCipher(trackParam, on(GetTrackDataCipherListener.class));
		String track2 = (String) await("onGetTrackDataCipherSucc")[1];
		String clear = PosCrypto.hex(PosCrypto.decrypt(KEY, HexUtil.hexToBytes(track2)));
		assertEquals(PAN + "=25122010000000000", clear.replace('D', '=').replace("F", ""));
		MPosAIPInputPinDataIn pinIn = new MPosAIPInputPinDataIn();
		pinIn.setPinKeyIndex((byte) 0);
		pinIn.setTimeout((byte) 60);
		pinIn.setAmount(HexUtil.hexToBytes("000000000100"));
		pinIn.setCardNO(PAN);
		reader.inputPin(pinIn, on(InputPinListener.class));
		byte[] pinBlock = (byte[]) await("onInputPinSucc")[0];
		assertArrayEquals(PosCrypto.clearPinBlock("123456", PAN), PosCrypto.decrypt(KEY, pinBlock));
	}

	@Test
	public void icCardEmvTrade() {
		loadAid();
		System.setProperty("norvedex.reader.card", "ic");
		reader.waitingCard(WaitCardType.MAGNETIC_IC_CARD, "000000000100", 30, on(WaitingCardListener.class));
		assertEquals(CardType.IC_CARD, await("onWaitingCardSucc")[0]);
		reader.configDOL(MPosAIPDOLType.ONLINE_DOL, Arrays.asList("9F26", "9F02", "5F34", "57"),
				on(ConfigDolListener.class));
		await("onConfigDolSucc");
		MPosAIPEMVStartParameter start = new MPosAIPEMVStartParameter();
		start.setForceOnline(false);
		start.setTransactionType((byte) 0);
		start.setAuthorizedAmount("000000000100");
		start.setOtherAmount("000000000000");
		start.setDate("251231");
		start.setTime("120000");
		reader.startEMVTrade(start, on(StartEmvTradeListener.class));
		MPosAIPSelectApplicationResult selected = (MPosAIPSelectApplicationResult) await("onStartEmvTradeSucc")[0];
		assertEquals(MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE, selected.getResult());
		reader.EMVProcess(null, on(EMVProcessListener.class));
		MPosAIPEMVProcessResult processed = (MPosAIPEMVProcessResult) await("onEMVProcessSucc")[0];
		assertEquals(PAN, processed.getPan());
		assertEquals(MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH, processed.getAuthentication());
		MPosAIPCardHolderValidResult valid = new MPosAIPCardHolderValidResult();
		valid.setStep(MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE);
		valid.setWay(MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
		reader.EMVContinueTrade(valid, on(EMVContinueTradeListener.class));
		MPosAIPEMVContinueTradeResult cont = (MPosAIPEMVContinueTradeResult) await("onEMVContinueTradeSucc")[0];
		assertEquals(MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST, cont.getOption());
		Hashtable<String, com.landicorp.mpos.b.a> dol = com.landicorp.mpos.b.e.a(cont.getDol());
		assertEquals("000000000100", HexUtil.toHexString(dol.get("9F02").b()));
		assertEquals("01", HexUtil.toHexString(dol.get("5F34").b()));
		assertTrue(HexUtil.toHexString(dol.get("57").b()).startsWith("6217000000000000001d2512"));
		MPosAIPPBOCOnlineData online = new MPosAIPPBOCOnlineData();
		online.setAuthorizationRespCode("00".getBytes());
		reader.EMVComplete(online, on(EMVCompleteListener.class));
		assertEquals(MPosAIPEMVCompleteResult.AC.AC_APPROVE,
				((MPosAIPEMVCompleteResult) await("onEMVCompleteSucc")[0]).getAc());
		reader.EMVStop(on(EMVStopListener.class));
		await("onEMVStopSucc");
	}

	/** The card's application loaded into the reader, as sign-in loads it. */
	private void loadAid() {
		reader.clearAids(on(ClearAidsListener.class));
		await("onClearAidsSucc");
		MPosAIPAddAIDParameter aid = new MPosAIPAddAIDParameter();
		aid.setAid(HexUtil.hexToBytes("A000000333010101"));
		aid.setAidVersion(HexUtil.hexToBytes("00000003"));
		reader.AddAid(aid, on(AddAidListener.class));
		await("onAddAidSucc");
	}

	@Test
	public void emvParameterLoad() {
		loadAid();
		reader.clearPubKey((byte) 2, on(ClearPubKeysListener.class));
		await("onClearPubKeysSucc");
		MPosAIPAddPublicKeyParameter key = new MPosAIPAddPublicKeyParameter();
		key.setRid(HexUtil.hexToBytes("A000000333"));
		key.setIndex((byte) 0x80);
		key.setPublicVersion(HexUtil.hexToBytes("00000005"));
		reader.addPubKey(key, on(AddPubKeyListener.class));
		await("onAddPubKeySucc");
		reader.getDeviceInfo(on(GetDeviceInfoListener.class));
		MPosAIPDeviceInfo info = (MPosAIPDeviceInfo) await("onGetDeviceInfoSucc")[0];
		assertEquals("00000003", HexUtil.toHexString(info.getEmvParamVersion()));
		assertEquals("00000005", HexUtil.toHexString(info.getPublicKeyVersion()));
	}

	@Test
	public void contactlessOfflineFlows() {
		loadAid();
		System.setProperty("norvedex.reader.card", "rf");
		MPosAIPQPBOCStartTradeParameter q = new MPosAIPQPBOCStartTradeParameter();
		q.setTradeAmount("000000000100");
		q.setOtherAmount("000000000000");
		q.setDate("251231");
		q.setTime("120000");
		reader.qpbocStartTrade(q, on(QpbocStartListener.class));
		Object[] started = await("onQpbocStartSucc");
		assertEquals(QpbocStartTradeResult.OFFLINE_APPROVE, started[0]);
		assertEquals(PAN, started[2]);
		reader.getOfflineFlowNum(on(GetOfflineFlowNumListener.class));
		assertEquals(1, await("onGetOfflineFlowNumSucc")[0]);
		reader.readAOfflineFlow(1, on(ReadAOfflineFlowListener.class));
		MPosAIPQpbocReadFlowResult flow = (MPosAIPQpbocReadFlowResult) await("onReadAOfflineFlowSucc")[0];
		assertEquals(PAN, flow.getPan());
		assertEquals("000000000100", flow.getAmount());
		assertEquals("251231", flow.getDate());
		reader.deleteAOfflineFlow(1, on(DeleteAOfflineFlowListener.class));
		await("onDeleteAOfflineFlowSucc");
		reader.getOfflineFlowNum(on(GetOfflineFlowNumListener.class));
		assertEquals(0, await("onGetOfflineFlowNumSucc")[0]);
	}

	@Test
	public void printDisplayAndPrinterState() {
		ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
		lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
				(byte) 0, "签购单"));
		lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
				(byte) 0, "金额: 1.00"));
		reader.print(1, lines, 60000, on(PrintListener.class));
		await("onPrintSucc");
		List<ReaderStandIn.Page> pages = ReaderStandIn.printedPages();
		assertEquals("签购单", pages.get(0).text());
		assertEquals("金额: 1.00", pages.get(1).text());
		reader.displayLines(1, 1, "余额: 12.34", true, 30, on(DisplayLinesListener.class));
		await("onDisplayLinesSucc");
		assertEquals("余额: 12.34", ReaderStandIn.displayedText().get(0));
		reader.getPrintState(on(GetPrintStateListener.class));
		assertEquals(PrintState.PRINT_NORMAL, await("onGetPrintState")[0]);
	}

	@Test
	public void signatureIsJbig() {
		reader.getSignatureData(30, null, on(GetSignatureDataListener.class));
		String hex = (String) await("onGetSignatureData")[0];
		Bitmap signature = JBigUtil.decodeBitmap(HexUtil.hexToBytes(hex));
		assertEquals(256, signature.getWidth());
		assertEquals(80, signature.getHeight());
		assertArrayEquals(HexUtil.hexToBytes(hex), JBigUtil.compressBitmap(signature));
	}

	@Test
	public void firmwareUpdate() throws Exception {
		File image = File.createTempFile("firmware", ".bin");
		byte[] bytes = new byte[2500];
		Arrays.fill(bytes, (byte) 0x5A);
		Files.write(image.toPath(), bytes);
		reader.updateFirmware(image.getPath(), on(UpdateFirmwareListener.class));
		for (int i = 1; i <= 3; i++) {
			assertArrayEquals(new Object[] { i, 3 }, await("onDownloadProgress"));
		}
		await("onDownloadComplete");
		assertArrayEquals(bytes, ReaderStandIn.firmware());
	}

	@Test
	public void userCancelAndTimeOut() {
		System.setProperty("norvedex.reader.error", "cancel");
		reader.waitingCard(WaitCardType.MAGNETIC_IC_CARD, "000000000100", 30, on(WaitingCardListener.class));
		assertEquals(0x8E11, awaitError());
		System.setProperty("norvedex.reader.error", "timeout");
		reader.waitingCard(WaitCardType.MAGNETIC_IC_CARD, "000000000100", 30, on(WaitingCardListener.class));
		assertEquals(3, awaitError());
	}

	@Test
	public void macCheckFailures() {
		System.setProperty("norvedex.reader.error", "badmac");
		reader.getDateTime(on(GetDateTimeListener.class));
		assertEquals(19, awaitError());
		System.clearProperty("norvedex.reader.error");
		reader.setAIPSessionKey(KEY);
		reader.getDateTime(on(GetDateTimeListener.class));
		assertEquals(0xC201, awaitError());
	}

	// ---- the server's part of key loading, as the key and payment servers do it

	private void downloadMasterKey() {
		reader.acquireTerminalAuthenticationData(on(AcquireTerminalAuthenDataListener.class));
		byte[] auth = (byte[]) await("onAcquireTerminalAuthenDataSucc")[0];
		byte[] challenge = Arrays.copyOfRange(auth, 1 + auth[0], 9 + auth[0]);
		reader.dispatchServerAuthenticationData(PosCrypto.encrypt(PosCrypto.TRANSPORT_KEY, challenge),
				on(DispatchServerAuthenDataListener.class));
		await("onDispatchServerAuthenDataSucc");
		reader.acquireKeyLoadRequestData(on(AcquireKeyLoadRequestDataListener.class));
		assertEquals("HW0001", new String((byte[]) await("onAcquireKeyLoadRequestDataSucc")[0]).substring(1));
		byte[] blob = Arrays.copyOf(PosCrypto.encrypt(PosCrypto.TRANSPORT_KEY, MK), 20);
		System.arraycopy(PosCrypto.encrypt(MK, new byte[8]), 0, blob, 16, 4);
		reader.updateMasterKey(blob, on(UpdateMasterKeyListener.class));
		await("onUpdateMasterKeySucc");
	}

	private void loadWorkingKeys() {
		reader.loadTrackKey(keyParam(0, KEY), on(LoadTrackKeyListener.class));
		await("onLoadTrackKeySucc");
		reader.loadPinKey(keyParam(0, KEY), on(LoadPinKeyListener.class));
		await("onLoadPinKeySucc");
		reader.loadMacKey(keyParam(0, KEY), on(LoadMacKeyListener.class));
		await("onLoadMacKeySucc");
		byte[] session = PosCrypto.hex("33333333333333334444444444444444");
		reader.setAIPSessionKey(session);
		reader.loadSessionKey(keyParam(1, session), session, on(LoadSessionKeyListener.class));
		await("onLoadSessionKeySucc");
	}

	private static MPosAIPLoadKeyParameter keyParam(int keyId, byte[] key) {
		MPosAIPLoadKeyParameter p = new MPosAIPLoadKeyParameter();
		p.setMasterKeyIndex((byte) 1);
		p.setKeyID((byte) keyId);
		p.setKey(PosCrypto.encrypt(MK, key));
		return p;
	}

	// ---- listeners that record their callbacks

	@SuppressWarnings("unchecked")
	private <T> T on(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? proxy == args[0]
						: m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			}
			Object[] call = new Object[(args == null ? 0 : args.length) + 1];
			call[0] = m.getName();
			if (args != null) {
				System.arraycopy(args, 0, call, 1, args.length);
			}
			synchronized (calls) {
				calls.add(call);
			}
			return null;
		});
	}

	/** Runs the main looper until the callback comes, and gives its arguments. */
	private Object[] await(String method) {
		Object[] call = next();
		if (!method.equals(call[0])) {
			fail("expected " + method + ", got " + Arrays.toString(call));
		}
		return Arrays.copyOfRange(call, 1, call.length);
	}

	private int awaitError() {
		Object[] call = next();
		assertEquals("onError", call[0]);
		assertNotNull(call[2]);
		return (Integer) call[1];
	}

	private Object[] next() {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (calls) {
				if (!calls.isEmpty()) {
					return calls.remove(0);
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("no callback");
		return null;
	}
}
