/*
 * Puts most reader commands inside an outer request envelope, and decodes each reply the same way
 * its request was built. Each packing override first records in the shared static flag encryptTag
 * whether it wraps. Value 1 means the parent's command goes to packetAIPPacket, which places its
 * bytes in an AIPRequestPacket built with the static macKey and index. Value 0 means the parent's
 * command is returned as is. unpacketCmd later reads that flag to choose between a plain
 * ResponseCommand and an AIPResponPacket decoded with macKey. All instances share the flag, key
 * and index, so each reply must be unpacked before the next command is packed, or it may be
 * decoded the wrong way.
 */
package com.landicorp.mpos.allinpay.reader;

import com.landicorp.mpos.command.AuthData;
import com.landicorp.mpos.command.PrintPage;
import com.landicorp.mpos.command.TransactionInfo;
import com.landicorp.mpos.command.PrintTextCommand;
import com.landicorp.mpos.command.PrintLines;
import com.landicorp.mpos.command.CardReaderParams;
import com.landicorp.mpos.command.ShortReaderParams;
import com.landicorp.mpos.command.ResponseCommand;
import com.landicorp.mpos.command.DolConfig;
import com.landicorp.mpos.command.KeyLoadInfo;
import com.landicorp.mpos.command.MacCalcParam;
import com.landicorp.mpos.command.AidInfo;
import com.landicorp.mpos.command.PublicKeyInfo;
import com.landicorp.mpos.command.AppItem;
import com.landicorp.mpos.command.ContinueTradeParam;
import com.landicorp.mpos.command.AidDeleteInfo;
import com.landicorp.mpos.command.DeletePubKeyParam;
import com.landicorp.mpos.command.EmvStartInfo;
import com.landicorp.mpos.command.CommandException;
import com.landicorp.mpos.command.PinInputInfo;
import com.landicorp.mpos.reader.ByteSerializable;
import com.landicorp.mpos.reader.CardType2;
import com.landicorp.mpos.reader.CommandPacker;
import com.landicorp.mpos.allinpay.reader.model.AIPRequestPacket;
import com.landicorp.mpos.allinpay.reader.model.AIPResponPacket;
import com.landicorp.mpos.util.TlvItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Subclass of CommandPacker whose overrides only decide wrapping: each passes its arguments to the
 * parent unchanged. Twelve overrides set the flag to 0 and skip the envelope: key loading, key
 * query, the authentication and master-key exchanges, device info, print state and signature data.
 * All the rest set it to 1 and wrap.
 */
public class AIPPacker extends CommandPacker{
	
	/**
	 * Key handed to every AIPRequestPacket built here and to the AIPResponPacket that decodes
	 * replies. It is read at the moment of each call, so it starts as null until setMacKey runs.
	 * Replacing it between packing and unpacking makes the reply decode with the new key.
	 */
	private static byte[] macKey;
	/**
	 * Mode of the most recent packing call: 0 for a plain command, 1 for a wrapped one. It starts
	 * at 0, so unpacketCmd decodes plainly until some wrapping override has run.
	 */
	private static byte encryptTag=0;
	/**
	 * Value placed in P1 of each envelope when it is built, 1 unless changed. A change affects
	 * only packets built afterwards.
	 */
	private static byte index=1;
	
	/**
	 * Lets other code see which decoding path the next unpacketCmd call will take.
	 */
	public static byte getEncryptTag() {
		return encryptTag;
	}
	public static byte getIndex() {
		return index;
	}
	/**
	 * Returns the stored array itself, not a copy, so writing into it changes the key used by
	 * every later packet and reply.
	 */
	public static byte[] getMacKey() {
		return macKey;
	}
	/**
	 * Wraps an already packed parent command: its toBytes() output becomes the data field of a
	 * fresh AIPRequestPacket with a fixed header. With the default index 1 the fields come out as
	 * CLA 0xFD, INS 0x01, P1 0x01, P2 0x00, data equal to the command bytes, and Le 0.
	 */
	private AIPRequestPacket packetAIPPacket(ByteSerializable cmd) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// The packet receives whatever macKey holds at this moment; a later setMacKey does not
		// affect a packet already built.
		AIPRequestPacket packet=new AIPRequestPacket(macKey);
		packet.setCla((byte) 0xFD);
		packet.setIns((byte) 0x01);
		packet.setP1(index);
		packet.setP2((byte) 0x00);
		// The parent command is serialized here, so a failure in its toBytes() surfaces from this
		// call, after the caller has already set the flag.
		packet.setData(cmd.toBytes());
		packet.setLe((byte) 0);
		return packet;
	}
	
	/**
	 * Forces the decoding path directly. Any later packing call overwrites it, so a value set here
	 * only governs unpacketCmd calls made before the next command is packed.
	 */
	public static void setEncryptTag(byte encryptTag) {
		AIPPacker.encryptTag = encryptTag;
	}
	public static void setIndex(byte index) {
		AIPPacker.index = index;
	}
	/**
	 * Stores the caller's array reference without copying it, so later changes to that array reach
	 * every packet built afterwards and reply decoding.
	 */
	public static void setMacKey(byte[] macKey) {
		AIPPacker.macKey = macKey;
	}
	/**
	 * Pattern shared by every override that sets the flag to 1: the parent builds the command and
	 * packetAIPPacket wraps it, so the matching unpacketCmd decodes an AIPResponPacket. The flag
	 * is set first, so if wrapping throws, it is already 1 even though no packet was returned.
	 */
	@Override
	public ByteSerializable packetADDPublicKeyCmd(PublicKeyInfo info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetADDPublicKeyCmd(info));
	}
	/**
	 * Pattern shared by every override that sets the flag to 0: the parent's command is returned
	 * unwrapped, and its reply is decoded as a plain ResponseCommand. These overrides read neither
	 * macKey nor index.
	 */
	@Override
	public ByteSerializable packetAcquireKeyLoadRequestDataCMD() {
		encryptTag=0;
		return super.packetAcquireKeyLoadRequestDataCMD();
	}
	@Override
	public ByteSerializable packetAcquireTerminalAuthenticationDataCMD() {
		encryptTag=0;
		return super.packetAcquireTerminalAuthenticationDataCMD();
	}
	@Override
	public ByteSerializable packetAddAIDCmd(AidInfo info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetAddAIDCmd(info));
	}
	@Override
	public ByteSerializable packetBackLightOffCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetBackLightOffCmd());
	}
	@Override
	public ByteSerializable packetBackLightOnCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetBackLightOnCmd());
	}
	@Override
	public ByteSerializable packetBeepCmd(int duration) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetBeepCmd(duration));
	}
	@Override
	public ByteSerializable packetCheckICCardOn() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetCheckICCardOn());
	}
	@Override
	public ByteSerializable packetClearAidCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetClearAidCmd());
	}
	@Override
	public ByteSerializable packetClearPubKeyCmd(byte checkSum) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetClearPubKeyCmd(checkSum));
	}
	@Override
	public ByteSerializable packetClearReversalCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetClearReversalCmd());
	}
	@Override
	public ByteSerializable packetClearScreenAndBackLightOff() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetClearScreenAndBackLightOff());
	}
	@Override
	public ByteSerializable packetClsCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetClsCmd());
	}
	/**
	 * out is handed to the parent and not touched here; only the returned command is wrapped.
	 */
	@Override
	public ByteSerializable packetConfigDOL(DolConfig config, List<String> out) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetConfigDOL(config, out));
	}
	@Override
	public ByteSerializable packetControlLightCmd(int state) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetControlLightCmd(state));
	}
	@Override
	public ByteSerializable packetDeleteAid(AidDeleteInfo info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetDeleteAid(info));
	}
	@Override
	public ByteSerializable packetDeletePubKeyCmd(DeletePubKeyParam dpk) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetDeletePubKeyCmd(dpk));
	}
	/**
	 * Stays unwrapped like the other key and authentication exchanges, and neither packing nor
	 * plain decoding reads macKey, so this path works while the key is still unset.
	 */
	@Override
	public ByteSerializable packetDispatchServerAuthenticationDataCMD(byte[] result) {
		encryptTag=0;
		return super.packetDispatchServerAuthenticationDataCMD(result);
	}
	/**
	 * A CommandException from the parent's packetDisplayCmd propagates before any envelope is
	 * built, but after the flag has already become 1.
	 */
	@Override
	public ByteSerializable packetDisplayCmd(int line, int col, String text,boolean bClear,int time) throws CommandException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetDisplayCmd(line, col, text, bClear, time));
	}
	@Override
	public ByteSerializable packetDisplayFormattedLines(
			ArrayList<PrintTextCommand> lines, boolean bClear, int time)
			throws CommandException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetDisplayFormattedLines(lines, bClear, time));
	}
	@Override
	public ByteSerializable packetEMVComplete(AuthData info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetEMVComplete(info));
	}
	@Override
	public ByteSerializable packetEMVContinueTradeCmd(
			ContinueTradeParam optCmdParam) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetEMVContinueTradeCmd(optCmdParam));
	}
	@Override
	public ByteSerializable packetEMVProcessCmd(List<TlvItem> params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetEMVProcessCmd(params));
	}
	@Override
	public ByteSerializable packetEMVStop() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetEMVStop());
	}
	@Override
	public ByteSerializable packetFinalSelectCmd(AppItem app) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetFinalSelectCmd(app));
	}
	@Override
	public ByteSerializable packetGetDOLPacket(DolConfig dolconfig) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetDOLPacket(dolconfig));
	}
	@Override
	public ByteSerializable packetGetDateTimeCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetDateTimeCmd());
	}
	@Override
	public ByteSerializable packetGetDeviceCapabilityCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetDeviceCapabilityCmd());
	}
	@Override
	public ByteSerializable packetGetDeviceElectricity() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetDeviceElectricity());
	}
	@Override
	public ByteSerializable packetGetDeviceInfo() {
		encryptTag=0;
		return super.packetGetDeviceInfo();
	}
	@Override
	public ByteSerializable packetGetPANCipherCmd(ShortReaderParams rp) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetPANCipherCmd(rp));
	}
	@Override
	public ByteSerializable packetGetPANPlainCmd(ShortReaderParams rp) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetGetPANPlainCmd(rp));
	}
	@Override
	public ByteSerializable packetGetPrintStateCmd() {
		encryptTag=0;
		return super.packetGetPrintStateCmd();
	}
	/**
	 * sig_width and payload reach the parent unchanged; the reply takes the plain decoding path.
	 */
	@Override
	public ByteSerializable packetGetSignatureDataCMD(int sig_width,byte[] payload) {
		encryptTag=0;
		return super.packetGetSignatureDataCMD(sig_width,payload);
	}
	@Override
	public ByteSerializable packetInputPinCmd(PinInputInfo info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetInputPinCmd(info));
	}
	/**
	 * Each of the four key-loading overrides leaves the flag at 0 and declares no checked
	 * exceptions, since none of them calls packetAIPPacket.
	 */
	@Override
	public ByteSerializable packetLoadMacKeyCmd(KeyLoadInfo kinfo) {
		encryptTag=0;
		return super.packetLoadMacKeyCmd(kinfo);
	}
	@Override
	public ByteSerializable packetLoadPinKeyCmd(KeyLoadInfo kinfo) {
		encryptTag=0;
		return super.packetLoadPinKeyCmd(kinfo);
	}
	@Override
	public ByteSerializable packetLoadSessionKeyCmd(KeyLoadInfo kinfo) {
		encryptTag=0;
		return super.packetLoadSessionKeyCmd(kinfo);
	}
	@Override
	public ByteSerializable packetLoadTrackKeyCmd(KeyLoadInfo kinfo) {
		encryptTag=0;
		return super.packetLoadTrackKeyCmd(kinfo);
	}
	@Override
	public ByteSerializable packetOfflineFlow(byte cardType, int timeout) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetOfflineFlow(cardType, timeout));
	}
	@Override
	public ByteSerializable packetPowerDownICCard(byte slot) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetPowerDownICCard(slot));
	}
	@Override
	public ByteSerializable packetPowerUpICCard(byte slot) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetPowerUpICCard(slot));
	}
	/**
	 * As with the display overrides, a CommandException raised while the parent builds the print
	 * command leaves the flag at 1 with no packet produced.
	 */
	@Override
	public ByteSerializable packetPrintCmd(int timeOut,ArrayList<PrintPage> printArray) throws CommandException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetPrintCmd(timeOut,printArray));
	}
	@Override
	public ByteSerializable packetQpbocStart(TransactionInfo info) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetQpbocStart(info));
	}
	@Override
	public ByteSerializable packetQuerryKeyInfoCMD() {
		encryptTag=0;
		return super.packetQuerryKeyInfoCMD();
	}
	@Override
	public ByteSerializable packetReadReversalCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetReadReversalCmd());
	}
	@Override
	public ByteSerializable packetResetDeviceCmd() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetResetDeviceCmd());
	}
	@Override
	public ByteSerializable packetSendAPDU(byte slot, byte[] apduData) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetSendAPDU(slot, apduData));
	}
	@Override
	public ByteSerializable packetSetBackLightLevel(byte level) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetSetBackLightLevel(level));
	}
	@Override
	public ByteSerializable packetSetDateTimeCmd(String dataTime) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetSetDateTimeCmd(dataTime));
	}
	@Override
	public ByteSerializable packetSetTLVCmd(List<TlvItem> params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetSetTLVCmd(params));
	}
	/**
	 * UnsupportedEncodingException can arise only from the parent call, because packetAIPPacket
	 * does not declare it.
	 */
	@Override
	public ByteSerializable packetSetTerminalInfo(PrintLines lines) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetSetTerminalInfo(lines));
	}
	@Override
	public ByteSerializable packetStartEMVTradeCmd(EmvStartInfo params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetStartEMVTradeCmd(params));
	}
	@Override
	public ByteSerializable packetTestCommLink() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetTestCommLink());
	}
	@Override
	public ByteSerializable packetTrackDataCipherCmd(CardReaderParams params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetTrackDataCipherCmd(params));
	}
	@Override
	public ByteSerializable packetTrackDataPlainCmd(CardReaderParams params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetTrackDataPlainCmd(params));
	}
	/**
	 * Like the other unwrapped overrides, this one returns the parent's command directly, so its
	 * reply is parsed by ResponseCommand without macKey.
	 */
	@Override
	public ByteSerializable packetUpdateMasterKeyCMD(byte[] payload){
		encryptTag=0;
		return super.packetUpdateMasterKeyCMD(payload);
	}
	@Override
	public ByteSerializable packetWaitingCard(CardType2 cardType2, String carPro,int timeout) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetWaitingCard(cardType2, carPro, timeout));
	}

	/**
	 * This overload also passes QRCodePro. The IOException it declares can come only from the
	 * parent call, since the wrapping step does not declare it.
	 */
	@Override
	public ByteSerializable packetWaitingCard(CardType2 cardType2, String carPro,String QRCodePro,int timeout) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetWaitingCard(cardType2, carPro, QRCodePro, timeout));
	}
	@Override
	public ByteSerializable packetWaitingCardUnplug(int timeOut) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetWaitingCardUnplug(timeOut));
	}
	@Override
	public ByteSerializable packetWriteReversalCmd(byte[] payload) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.packetWriteReversalCmd(payload));
	}
	/**
	 * MAC calculation requests are wrapped as well, so decoding their replies uses whatever macKey
	 * holds when unpacketCmd runs.
	 */
	@Override
	public ByteSerializable pakcetCalculateMacCmd(MacCalcParam params) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		encryptTag=1;
		return packetAIPPacket(super.pakcetCalculateMacCmd(params));
	}
	/**
	 * Decodes a reply according to the flag left by the most recent packing call. For example,
	 * after packetBeepCmd the flag is 1 and the bytes go to AIPResponPacket; after
	 * packetGetDeviceInfo it is 0 and they go to ResponseCommand.fromBytes.
	 */
	@Override
	public ResponseCommand unpacketCmd(byte[] response) {
		ResponseCommand resComm=new ResponseCommand();
		// Only exactly 0 selects plain decoding; any other value, including one set through
		// setEncryptTag, takes the envelope path.
		if(encryptTag==0){
			resComm=new ResponseCommand();
			resComm.fromBytes(response);
		}else{
			// The envelope is parsed with the current macKey. The cast requires fromBytes to
			// return a ResponseCommand instance, otherwise a ClassCastException is thrown.
			resComm=(ResponseCommand)new AIPResponPacket(macKey).fromBytes(response);
		}
		// A new object is built for every call, so nothing carries over from earlier responses.
		return resComm;
	}
	
}
