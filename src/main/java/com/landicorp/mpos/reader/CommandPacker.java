/*
 * Builds the request frames sent to a card reader and parses its replies. Each pack method creates
 * a new Frame and sets its mode byte to 0xFF. It then sets a channel, align and layout byte, whose
 * combination is what tells one command from another. The data area gets raw bytes, a single
 * TlvItem, or a list handed to TlvUtil.encode in the order it was built, and the frame is returned
 * as a ByteSerializable. Commands cluster by channel: for example, 0x10 carries the M1 block
 * operations and 0x81 carries the EMV parameter and transaction steps. unpacketCmd goes the other
 * way, turning received bytes into a ResponseCommand, and because the class has no fields no
 * method depends on another or on call order.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.command.AidDeleteInfo;
import com.landicorp.mpos.command.AidInfo;
import com.landicorp.mpos.command.AppItem;
import com.landicorp.mpos.command.AuthData;
import com.landicorp.mpos.command.CardReaderParams;
import com.landicorp.mpos.command.CommandException;
import com.landicorp.mpos.command.ContinueTradeParam;
import com.landicorp.mpos.command.DeletePubKeyParam;
import com.landicorp.mpos.command.DolConfig;
import com.landicorp.mpos.command.EmvStartInfo;
import com.landicorp.mpos.command.Frame;
import com.landicorp.mpos.command.KeyLoadInfo;
import com.landicorp.mpos.command.M1AuthInfo;
import com.landicorp.mpos.command.MacCalcParam;
import com.landicorp.mpos.command.PinInfo;
import com.landicorp.mpos.command.PinInputInfo;
import com.landicorp.mpos.command.PrintLines;
import com.landicorp.mpos.command.PrintPage;
import com.landicorp.mpos.command.PrintTextCommand;
import com.landicorp.mpos.command.PublicKeyInfo;
import com.landicorp.mpos.command.ResponseCommand;
import com.landicorp.mpos.command.ShortReaderParams;
import com.landicorp.mpos.command.TextAlignment;
import com.landicorp.mpos.command.TraceInfo;
import com.landicorp.mpos.command.TransactionInfo;
import com.landicorp.mpos.util.AsciiUtil;
import com.landicorp.mpos.util.HexUtil;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtil;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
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
 * Stateless factory of reader request frames; every method builds and returns a fresh Frame, and
 * this class keeps no reference to it afterwards.
 */
public class CommandPacker {

    /**
     * There are no fields to initialise, so one instance can build any number of frames in any
     * order.
     */
    public CommandPacker() {
    }
    /**
     * Asks for a QR code on channel 0x8D, align 0x01. The text is encoded with String.getBytes()
     * and so with the platform default charset, which decides how non-ASCII text is sent. It goes
     * under FF36, followed by the one-byte type under FF06. No trailer is set here, unlike most
     * builders in this class.
     */
    public ByteSerializable CreateQrCodeImageListenerCMD(String text, byte type) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8D);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0);
        TlvItem tlvItemTxt = new TlvItem("FF36", text.getBytes());
        TlvItem Type = new TlvItem("FF06",new byte[]{type});
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        tlvList.add(tlvItemTxt);
        tlvList.add(Type);
        frame.setData(TlvUtil.encode(tlvList));
        return frame;
    }

	/**
	 * Shares channel 0x8D with CreateQrCodeImageListenerCMD but uses align 0. The caller's
	 * EncryData becomes the value of a single FF78 item, written with TlvItem.toBytes rather than
	 * a list encode, and no trailer is set.
	 */
	public ByteSerializable LoadQrCodePublicKeyListenerCMD(byte[] EncryData) {
		Frame frame = new Frame();
		frame.setMode((byte) 0xFF);
		frame.setChannel((byte) 0x8D);
		frame.setAlign((byte) 0);
		frame.setLayout((byte) 0);
		TlvItem tlvItemTxt = new TlvItem("FF78", EncryData);
		frame.setData(tlvItemTxt.toBytes());
		return  frame;
	}
    // 装载X509证书
    public ByteSerializable packLoadX509CertCmd(byte type, byte[] certData) {

        // Loads an X509 certificate on channel 0x8C, align 0, layout 0. The data is two TLV items:
        // the one-byte type under FF46 first and certData under FF47 second. certData is passed
        // through unchanged, so its format is the caller's responsibility.
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] finalReq = null;

        TlvItem tlvItem1 = new TlvItem("FF46", new byte[] { type });
        TlvItem tlvItem6 = new TlvItem("FF47", certData);

        tlvList.add(tlvItem1);
        tlvList.add(tlvItem6);
        finalReq = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 读取装载的X509证书
    public ByteSerializable packReadX509CertCmd(byte index) {

        // Reads a stored certificate back. It uses the same channel and align as
        // packLoadX509CertCmd and is told apart only by layout 0x01; the one-byte index under FF46
        // is its only data.
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] finalReq = null;

        // FF46,证书索引
        TlvItem tlvItem1 = new TlvItem("FF46", new byte[] { index });

        tlvList.add(tlvItem1);
        finalReq = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x01);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 读取公钥证书PIN
    public ByteSerializable packReadX509PinCmd(byte keyId) {
        // Requests the certificate PIN with channel 0x8C, align 0x01, layout 0 and only the key id
        // under FF46. The three-argument overload adds text and an algorithm mode to the same
        // command bytes.
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] finalReq = null;

        // FF46,索引
        TlvItem tlvItem1 = new TlvItem("FF46", new byte[] { keyId });

        tlvList.add(tlvItem1);
        finalReq = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 读取公钥证书PIN
    public ByteSerializable packReadX509PinCmd(byte keyId ,String algorithmMode , String charset)
            throws UnsupportedEncodingException {
        // Uses the same command bytes as the one-argument packReadX509PinCmd, plus two extra
        // items. The string named charset is not used as an encoding name: its own text is encoded
        // in GBK and sent as the FF03 value. algorithmMode is read as hex digits by
        // HexUtil.hexToBytes. A JVM lacking GBK raises the declared UnsupportedEncodingException.
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] finalReq = null;

        // FF46,证书索引
        TlvItem tlvItem1 = new TlvItem("FF46", new byte[] { keyId });
        // FF03,GBK编码的文本
        TlvItem tlvItem2 = new TlvItem("FF03", charset.getBytes("GBK"));
        // FF04,加密算法模式
        TlvItem tlvItem3 = new TlvItem("FF04", HexUtil.hexToBytes(algorithmMode));

        // The items reach TlvUtil.encode in the order FF46, FF03, FF04.
        tlvList.add(tlvItem1);
        tlvList.add(tlvItem2);
        tlvList.add(tlvItem3);
        finalReq = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Adds one public key on channel 0x81, align 0x02. The TLV items come from
     * PublicKeyInfo.toTlvList and are encoded as returned, so which fields are sent, and in what
     * order, is decided in that class.
     */
    public ByteSerializable packetADDPublicKeyCmd(PublicKeyInfo publicKeyInfo)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(publicKeyInfo.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Raw-data twin of the PublicKeyInfo overload, with identical channel, align, layout and
     * trailer. The caller supplies bytes that are already encoded, and they go into the frame as
     * given.
     */
    public ByteSerializable packetADDPublicKeyCmd(byte[] data) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Key-load request-data query on channel 0x8B, align 0x03; setData is called with null, so no
     * body is supplied.
     */
    public ByteSerializable packetAcquireKeyLoadRequestDataCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8B);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Terminal authentication data query on channel 0x8B, align 0x01, also with null data.
     * packetDispatchServerAuthenticationDataCMD on align 0x02 is the frame that carries server
     * data to the reader.
     */
    public ByteSerializable packetAcquireTerminalAuthenticationDataCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8B);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Activates an M1 card with channel 0x10, align 0x00 and null data. The other M1 builders
     * reuse channel 0x10 and differ by align: 0x01 auth, 0x02 read, 0x03 write, 0x04 add, 0x05
     * subtract, 0x06 copy, 0x07 power-down, 0x10 secure read and 0x11 secure write.
     */
    public ByteSerializable packetActiveM1CardCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Adds one AID on channel 0x81, align 0x00, with AidInfo.toTlvList encoded by TlvUtil as the
     * body. packetClearAidCmd uses align 0x01 on the same channel, and packetDeleteAid uses align
     * 0x09.
     */
    public ByteSerializable packetAddAIDCmd(AidInfo aid)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(aid.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Same frame as the AidInfo overload, except that the caller hands in the encoded AID bytes
     * directly.
     */
    public ByteSerializable packetAddAIDCmd(byte[] data) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // add M1Card Command
    public ByteSerializable packetAddW1CardCMD(int blockIndex, byte[] data) {
        // Value add on an M1 block (align 0x04): DF37 holds the block index and DF39 the operand
        // bytes. packetSubW1CardCMD builds the same two tags under align 0x05, so the two frames
        // differ only in that byte.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x04);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        // Only the low eight bits of blockIndex survive. For example, 255 stays 0xFF, 256 becomes
        // 0x00 and 260 becomes 0x04, so an index above 255 wraps to a low block.
        value[0] = (byte) (blockIndex & 0xFF);
        TlvItem tlvItem = new TlvItem("DF37", value);
        TlvItem tlvItem2 = new TlvItem("DF39", data);
        tlvList.add(tlvItem);
        tlvList.add(tlvItem2);
        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Authenticates an M1 block (align 0x01). The items are FF34 with the key parsed from hex
     * text, FF35 with the block index cut to one byte, and FF36 with the crypt type flag, in that
     * order.
     */
    public ByteSerializable packetAuthM1CardCMD(M1AuthInfo info) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x01);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        TlvItem tag1 = new TlvItem("FF34", HexUtil.hexToBytes(info.getKey()));
        tlvList.add(tag1);

        byte[] value = new byte[1];
        value[0] = (byte) (info.getBlockIndex() & 0xFF);
        TlvItem tag2 = new TlvItem("FF35", value);
        tlvList.add(tag2);

        byte[] value1 = new byte[1];
        StringUtil.hexStr2Bytes("00");
        // Only CRYPT_A yields flag 0x00; every other CryptType value yields 0x01. A null crypt
        // type throws NullPointerException here, because compareTo is called on it.
        if (info.getCryptType().compareTo(CryptType.CRYPT_A) == 0) {
            value1[0] = 0x00;
            TlvItem tag3 = new TlvItem("FF36", value1);
            tlvList.add(tag3);
        } else {
            value1[0] = 0x01;
            TlvItem tag3 = new TlvItem("FF36", value1);
            tlvList.add(tag3);
        }
        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Backlight off: display channel 0x04, align 0, layout 0x02, no data. Commands on this channel
     * are told apart by layout: 0x00 clear screen with backlight off, 0x01 backlight level, 0x02
     * off, 0x03 on, 0x04 clear screen.
     */
    public ByteSerializable packetBackLightOffCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x04);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x02);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Backlight on is the same frame as packetBackLightOffCmd except for layout 0x03.
     */
    public ByteSerializable packetBackLightOnCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x04);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x03);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Beep on channel 0x0A, align 0, with the duration sent as a two-byte count, high byte first.
     */
    public ByteSerializable packetBeepCmd(int beepMilliseconds)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0A);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        // For 1000 ms the quotient is 3 and the remainder 232, so the data is 0x03 0xE8. For 65536
        // ms or more the quotient loses its top bits in the byte cast: 70000 gives 273 and 112,
        // sent as 0x11 0x70.
        byte[] data = new byte[2];
        data[0] = (byte) (beepMilliseconds / 256); // 高字节在前
        data[1] = (byte) (beepMilliseconds % 256); // 低字节在后
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Checks for an inserted IC card: channel 0x01, align 0, no data. Channel 0x01 also carries
     * the wait-for-card frames (align 0x01) and the wait-for-unplug frame (align 0x02).
     */
    public ByteSerializable packetCheckICCardOn() throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x01);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Clears AIDs on channel 0x81, align 0x01 with no data, so no AID is named, unlike
     * packetDeleteAid, which sends one under 9F06.
     */
    public ByteSerializable packetClearAidCmd() throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Clears public keys of the given type. The single byte goes into an FF57 item encoded alone
     * with TlvItem.toBytes, on channel 0x81, align 0x04.
     */
    public ByteSerializable packetClearPubKeyCmd(byte type)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x04);
        frame.setLayout((byte) 0x00);
        TlvItem tag1 = new TlvItem("FF57", new byte[] { type });
        frame.setData(tag1.toBytes());
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 冲正清除消息
    public ByteSerializable packetClearReversalCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Reversal clear on channel 0x0F, align 0x02, with no data. On the same channel, read uses
        // align 0x00 and write uses align 0x01.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0F);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Clear screen and backlight off in one frame: display channel 0x04 with layout 0x00 and no
     * data.
     */
    public ByteSerializable packetClearScreenAndBackLightOff()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x04);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 清屏命令
    public ByteSerializable packetClsCmd() throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Clear screen on the display channel with layout 0x04 and no data;
        // packetClearScreenAndBackLightOff is the layout 0x00 form.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x04);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x04);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Configures a DOL on channel 0x81, align 0x07. FF55 carries the DolConfig byte. FF56 carries
     * a one-byte entry count followed by the entries, which are joined into one string and then
     * converted by AsciiUtil.toBytes.
     */
    public ByteSerializable packetConfigDOL(DolConfig dolConfig,
            List<String> dolStr) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Entries are concatenated in list order with no separator. A null list throws
        // NullPointerException at dolStr.size().
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < dolStr.size(); ++i) {
            buff.append(dolStr.get(i));
        }
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x07);
        frame.setLayout((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        tlvList.add(new TlvItem("FF55", new byte[] { dolConfig.getValue() }));

        // count of DOL entries followed by the concatenated entries
        byte[] data0 = new byte[1];
        // The count is the number of list entries, not a byte length, and is masked to one byte: 3
        // entries give 0x03, while 256 entries would wrap to 0x00.
        data0[0] = (byte) (dolStr.size() & 0xFF);
        byte[] data = AsciiUtil.toBytes(buff.toString());

        // data1 holds the count byte at index 0 followed by the converted entry bytes, filled by
        // two arraycopy calls into an array sized for both.
        byte[] data1 = new byte[data.length + data0.length];
        System.arraycopy(data0, 0, data1, 0, data0.length);
        System.arraycopy(data, 0, data1, data0.length, data.length);

        tlvList.add(new TlvItem("FF56", data1));

        frame.setData(TlvUtil.encode(tlvList));

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Light control on channel 0x0A, align 0x01, with one data byte chosen from lightSelect.
     */
    public ByteSerializable packetControlLightCmd(int lightSelect)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        byte[] data = new byte[1];
        // 1 maps to 0xF1 and 0 maps to 0x01. Any other lightSelect leaves the new array at its
        // default 0x00, and that byte is sent.
        if (lightSelect == 1) {
            data[0] = (byte) 0xF1;
        } else if (lightSelect == 0) {
            data[0] = (byte) 0x01;
        }
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // copy m1Card block
    public ByteSerializable packetCopyW1CardCMD(int copyBlockID,
            int targetBlockID) {
        // Copies one M1 block to another (align 0x06). DF37 is the source block and DF4A the
        // target, each reduced to its low byte, and DF37 is encoded first.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x06);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (copyBlockID & 0xFF);
        TlvItem tlvItem = new TlvItem("DF37", value);

        byte[] value1 = new byte[1];
        value1[0] = (byte) (targetBlockID & 0xFF);
        TlvItem tlvItem1 = new TlvItem("DF4A", value1);
        tlvList.add(tlvItem);
        tlvList.add(tlvItem1);
        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Asks for key pair creation on channel 0x8C, align 0x02, layout 0, with no data.
     * packetUpdateMasterKey128CMD shares the channel and align but uses layout 0x01.
     */
    public ByteSerializable packetCreateKeyPairCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // decryption
    public ByteSerializable packetDecryptDataByMpos(byte[] indata) {
        // Decryption and packetEncryptDataByMpos build identical bodies: one FF10 item around the
        // caller's bytes on channel 0x8A, align 0x06. Only the layout differs, 0x01 here and 0x00
        // for encryption.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x06);
        byte[] data = new TlvItem("FF10", indata).toBytes();
        frame.setData(data);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x01);
        return frame;
    }

    // 删除AID
    public ByteSerializable packetDeleteAid(AidInfo aid) {
        // Deletes one AID by value on channel 0x81, align 0x09. The bytes from AidInfo.getAid are
        // wrapped as a single 9F06 item, and no other AidInfo field is sent.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x09);
        frame.setLayout((byte) 0x00);

        TlvItem aidTlv = new TlvItem("9F06", aid.getAid());

        byte[] data = aidTlv.toBytes();
        frame.setData(data);
        frame.setTrailer((byte) 0);

        return frame;
    }

    // 删除AID
    public ByteSerializable packetDeleteAid(AidDeleteInfo aid)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Same command as the AidInfo overload. Only getAid of the AidDeleteInfo is used, so both
        // overloads produce identical frames for the same AID bytes.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x09);
        frame.setLayout((byte) 0x00);

        TlvItem aidTlv = new TlvItem("9F06", aid.getAid());

        byte[] data = aidTlv.toBytes();
        frame.setData(data);
        frame.setTrailer((byte) 0);

        return frame;

    }

    // Delete PublicKey
    public ByteSerializable packetDeletePubKeyCmd(DeletePubKeyParam param)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Deletes a public key on channel 0x81, align 0x03. Which key is named comes entirely from
        // DeletePubKeyParam.toTlvList.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x00);

        byte[] value = TlvUtil.encode(param.toTlvList());
        frame.setData(value);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Hands server authentication data to the reader on channel 0x8B, align 0x02. serverData
     * becomes the frame data unchanged, with no TLV wrapping.
     */
    public ByteSerializable packetDispatchServerAuthenticationDataCMD(
            byte[] serverData) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8B);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(serverData);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // Display Pos command
    public ByteSerializable packetDisplayCmd(int lineNo, int rowNo,
            String content, boolean playSound, int mode)
            throws CommandException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Shows positioned text on display channel 0x05, align 0, layout 0. Items go in the order
        // FF13 text, FF17 sound flag, FF16 mode. A charset the runtime does not support becomes
        // CommandException(1).
        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] data = null;
        try {
            data = new byte[content.getBytes(BasicReader.getCharset()).length + 2];
            data[0] = (byte) lineNo;
            data[1] = (byte) rowNo;
            System.arraycopy(content.getBytes(BasicReader.getCharset()), 0, data, 2, content.getBytes(BasicReader.getCharset()).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new CommandException(1);
        }

        // FF13: Text content
        tlvList.add(new TlvItem("FF13", data));
        // FF17: Play the audio after the transmission is complete
        byte[] audibleBool = new byte[1];
        // When playSound is false the byte keeps its default 0, so FF17 is always sent, holding 0
        // or 1.
        if (playSound) {
            audibleBool[0] = 1;
        }
        tlvList.add(new TlvItem("FF17", audibleBool));
        // FF16：Display mode
        byte vType[] = { (byte) mode };
        // mode is cast to byte, so only its low eight bits reach FF16; 257 would be sent as 0x01.
        tlvList.add(new TlvItem("FF16", vType));

        data = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x05);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(data);
        frame.setTrailer((byte) 0);

        return frame;
    }

    /**
     * Multi-line variant of packetDisplayCmd. It uses the same channel 0x05 and align 0 but layout
     * 0x02. The text goes under FF15 as the joined PrintTextCommand encodings, rather than under
     * FF13 with a line and row prefix.
     */
    public ByteSerializable packetDisplayFormattedLines(
            ArrayList<PrintTextCommand> strs, boolean playSound, int mode)
            throws CommandException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] data = null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Lines are written in list order. An empty list leaves FF15 with an empty value, and an
        // IOException from a line becomes CommandException(1).
        for (PrintTextCommand object : strs) {
            try {
                bout.write(object.toBytes());
            } catch (IOException e) {
                e.printStackTrace();
                throw new CommandException(1);
            }
        }
        data = bout.toByteArray();

        // FF15: Text content
        tlvList.add(new TlvItem("FF15", data));
        // FF17: Play the audio after the transmission is complete
        byte[] audibleBool = new byte[1];
        if (playSound) {
            audibleBool[0] = 1;
        }
        tlvList.add(new TlvItem("FF17", audibleBool));
        // FF16：Display mode
        byte vType[] = { (byte) mode };
        tlvList.add(new TlvItem("FF16", vType));

        data = TlvUtil.encode(tlvList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x05);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x02);
        frame.setData(data);
        frame.setTrailer((byte) 0);

        return frame;
    }

    // Emv Complete
    public ByteSerializable packetEMVComplete(AuthData authData)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Completes EMV processing with channel 0x81, align 0x14 and layout 0x01, encoding
        // AuthData.toTlvList as the body.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x14);
        frame.setLayout((byte) 0x01);
        byte[] data = TlvUtil.encode(authData.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Continues an EMV trade (align 0x13) with ContinueTradeParam.toTlvList as the body. The EMV
     * step builders on channel 0x81 run from align 0x10 start through 0x11 final select, 0x12
     * process, 0x13 continue and 0x14 complete, to 0x15 stop.
     */
    public ByteSerializable packetEMVContinueTradeCmd(
            ContinueTradeParam continueTradeParam) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x13);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(continueTradeParam.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * EMV process step on channel 0x81, align 0x12, layout 0, sent with null data.
     */
    public ByteSerializable packetEMVProcessCmd(List<TlvItem> tlvList)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x12);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * EMV stop on align 0x15. setData is not called here, so the data area is whatever a new Frame
     * holds.
     */
    public ByteSerializable packetEMVStop() throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x15);
        frame.setLayout((byte) 0x00);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // Encryption
    public ByteSerializable packetEncryptDataByMpos(byte[] indata) {
        // Encrypts caller bytes with one FF10 item on channel 0x8A, align 0x06, layout 0.
        // packetGetDataCipherCMD(byte[], byte[]) uses the same three bytes with a different body,
        // so only the body separates them.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x06);
        byte[] data = new TlvItem("FF10", indata).toBytes();
        frame.setData(data);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * PIN encryption on channel 0x8A, align 0x09. The body is PinInfo.toTlvList encoded as
     * returned, so tag choice and order belong to PinInfo.
     */
    public ByteSerializable packetEnctyptPinCMD(PinInfo pinInfo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x09);
        byte[] data = TlvUtil.encode(pinInfo.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Final application select (align 0x11), carrying the chosen AppItem as its TLV list.
     */
    public ByteSerializable packetFinalSelectCmd(AppItem app)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x11);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(app.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Reads a DOL back on align 0x08. Only the DolConfig byte is sent, under FF55, the same tag
     * packetConfigDOL uses to name the DOL it writes.
     */
    public ByteSerializable packetGetDOLPacket(DolConfig dolConfig)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x08);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tagList = new ArrayList<TlvItem>();
        byte[] temp = new byte[1];
        temp[0] = dolConfig.getValue();
        TlvItem tlv = new TlvItem("FF55", temp);
        tagList.add(tlv);

        frame.setData(TlvUtil.encode(tagList));

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Cipher request on channel 0x8A. Unlike the other builders on that channel, the align byte is
     * not a fixed code here but is taken from keyindex.
     */
    public ByteSerializable packetGetDataCipherCMD(byte digitType, byte keyindex,
            byte padding, byte[] PEK) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign(keyindex);
        frame.setLayout((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        TlvItem tlvItem = new TlvItem("FF7B", new byte[] { padding });
        TlvItem tlvItem1 = new TlvItem("FF45", new byte[] { digitType });
        TlvItem tlvItem2 = new TlvItem("FF72", PEK);
        // Items are added as FF72 (PEK), FF45 (digit type), FF7B (padding), which is their encoded
        // order even though they were created in reverse.
        tlvList.add(tlvItem2);
        tlvList.add(tlvItem1);
        tlvList.add(tlvItem);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Overload with fixed align 0x06: key goes under FF72 first and PKEK under FF40 second.
     */
    public ByteSerializable packetGetDataCipherCMD(byte[] PKEK, byte[] key) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x06);
        frame.setLayout((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        TlvItem tlvItem2 = new TlvItem("FF72", key);
        TlvItem tlvItem1 = new TlvItem("FF40", PKEK);
        tlvList.add(tlvItem2);
        tlvList.add(tlvItem1);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Reads the date and time: channel 0x00, align 0x03, layout 0, no data. packetSetDateTimeCmd
     * uses the same channel and align with layout 0x01 and the new value as data.
     */
    public ByteSerializable packetGetDateTimeCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Device capability query on channel 0x00, align 0x02, with no data.
     */
    public ByteSerializable packetGetDeviceCapabilityCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Electricity query on channel 0x0A, align 0x02. Beep (0x00) and light control (0x01) share
     * that channel.
     */
    public ByteSerializable packetGetDeviceElectricity()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0A);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 获取设备信息
    public ByteSerializable packetGetDeviceInfo() {
        // Device information query on channel 0x00, align 0x04, with no data.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x04);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // get PAN cipher
    public ByteSerializable packetGetPANCipherCmd(ShortReaderParams parmas)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PAN in cipher form: channel 0x8A, align 0x05, layout 0x01. packetGetPANPlainCmd is
        // identical except for layout 0x00, and both encode ShortReaderParams.toTlvList.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x01);
        frame.setData(TlvUtil.encode(parmas.toTlvList()));
        frame.setTrailer((byte) 0);
        return frame;
    }

    // get PAN plain
    public ByteSerializable packetGetPANPlainCmd(ShortReaderParams parmas)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Plain PAN twin of packetGetPANCipherCmd, using layout 0x00.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x00);
        frame.setData(TlvUtil.encode(parmas.toTlvList()));
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Print state query on channel 0x0B, align 0x01; packetPrintCmd uses align 0x03 on the same
     * channel.
     */
    public ByteSerializable packetGetPrintStateCmd() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0B);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Random code request on channel 0x8A, align 0x08, with no data.
     */
    public ByteSerializable packetGetRandomCodeCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x08);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Signature data request on channel 0x11, align 0, layout 0. FF06 holds the algorithm reduced
     * to its low byte and is followed by FF34.
     */
    public ByteSerializable packetGetSignatureDataCMD(int signatureAlgorithm,
            byte[] random) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x11);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (signatureAlgorithm & 0xFF);
        TlvItem tlvItem1 = new TlvItem("FF06", value);
        tlvList.add(tlvItem1);
        // FF34 is always sent: it holds the caller's bytes when given, otherwise the value
        // HexUtil.parseHex returns for "00".
        if (random != null) {
            TlvItem tlvItem2 = new TlvItem("FF34", random);
            tlvList.add(tlvItem2);
        } else {
            TlvItem tlvItem2 = new TlvItem("FF34", HexUtil.parseHex("00"));
            tlvList.add(tlvItem2);
        }
        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Reads stored trace data on channel 0x00, align 0x05, layout 0x01; packetSetTraceNO writes
     * with layout 0x00.
     */
    public ByteSerializable packetGetTraceNO(int type, int traceNo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x01);
        frame.setTrailer((byte) 0);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] traceNOIndex = new byte[1];
        traceNOIndex[0] = (byte) (traceNo & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", traceNOIndex);

        tlvList.add(tlvItem);

        // the request data is the list of tags to read
        if (type == 0) {
            // type 0 names FF2D and FF02, type 1 names FF51, and type 99 names the full set FF2D,
            // FF02, DF01, FF52, FF51, FF53, which are the tags packetSetTraceNO can write. Any
            // other type never calls setData. The tag text is converted by AsciiUtil.toBytes.
            frame.setData(AsciiUtil.toBytes("FF2DFF02"));
        } else if (type == 1) {
            frame.setData(AsciiUtil.toBytes("FF51"));
        } else if (type == 99) {
            frame.setData(AsciiUtil.toBytes("FF2DFF02DF01FF52FF51FF53"));
        }
        return frame;
    }

    // input Pin clear
    public ByteSerializable packetInputPinClearCmd() {
        // Clears PIN input: channel 0x8A, align 0x03, layout 0x01, with no data. packetInputPinCmd
        // is the layout 0x00 form that carries PinInputInfo.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x01);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // input pin
    public ByteSerializable packetInputPinCmd(PinInputInfo info)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PIN entry request whose body is PinInputInfo.toTlvList, encoded as returned.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(info.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Loads a MAC key on channel 0x8A, align 0x01, layout 0x03. The four KeyLoadInfo builders
     * share channel, align, checks and body, and differ only in layout: 0x01 track, 0x02 PIN, 0x03
     * MAC, 0x04 session.
     */
    public ByteSerializable packetLoadMacKeyCmd(KeyLoadInfo keyInfo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x03);

        // Rejects a null KeyLoadInfo, or any null part of it, with an IllegalArgumentException
        // that has no message, before any body byte is built.
        if (keyInfo == null || keyInfo.getMasterKeyIndex() == null || keyInfo.getKeyIndex() == null
                || keyInfo.getKeyData() == null) {
            throw new IllegalArgumentException();
        }
        // The body is the master key index, the key index, then the key bytes. A 16-byte key gives
        // an 18-byte array with the key starting at offset 2.
        byte[] data = new byte[keyInfo.getKeyData().length + 2];
        data[0] = keyInfo.getMasterKeyIndex();
        data[1] = keyInfo.getKeyIndex();
        System.arraycopy(keyInfo.getKeyData(), 0, data, 2, keyInfo.getKeyData().length);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Loads a master key on channel 0x8A, align 0x01, layout 0xEF. The final body is the master
     * key index, a zero byte, then the data.
     */
    public ByteSerializable packetLoadMasterKeyCMD(Byte masterKeyIndex,
            byte[] data) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0xEF);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        // Index 1 with 16 key bytes gives 01 00 followed by those 16 bytes. A null data array
        // throws NullPointerException at data.length, and a null masterKeyIndex throws it at
        // byteValue.
        byte[] finalReq = new byte[data.length + 2];
        finalReq[0] = masterKeyIndex.byteValue();
        finalReq[1] = 0x00;
        System.arraycopy(data, 0, finalReq, 2, data.length);

        frame.setData(finalReq);
        return frame;
    }

    /**
     * PIN key load with layout 0x02. Its checks and body layout match packetLoadMacKeyCmd.
     */
    public ByteSerializable packetLoadPinKeyCmd(KeyLoadInfo keyInfo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x02);

        if (keyInfo == null || keyInfo.getMasterKeyIndex() == null || keyInfo.getKeyIndex() == null
                || keyInfo.getKeyData() == null) {
            throw new IllegalArgumentException();
        }
        byte[] data = new byte[keyInfo.getKeyData().length + 2];
        data[0] = keyInfo.getMasterKeyIndex();
        data[1] = keyInfo.getKeyIndex();
        System.arraycopy(keyInfo.getKeyData(), 0, data, 2, keyInfo.getKeyData().length);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Session key load with layout 0x04; otherwise identical to packetLoadMacKeyCmd.
     */
    public ByteSerializable packetLoadSessionKeyCmd(KeyLoadInfo keyInfo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x04);

        if (keyInfo == null || keyInfo.getMasterKeyIndex() == null || keyInfo.getKeyIndex() == null
                || keyInfo.getKeyData() == null) {
            throw new IllegalArgumentException();
        }
        byte[] data = new byte[keyInfo.getKeyData().length + 2];
        data[0] = keyInfo.getMasterKeyIndex();
        data[1] = keyInfo.getKeyIndex();
        System.arraycopy(keyInfo.getKeyData(), 0, data, 2, keyInfo.getKeyData().length);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Track key load with layout 0x01; otherwise identical to packetLoadMacKeyCmd.
     */
    public ByteSerializable packetLoadTrackKeyCmd(KeyLoadInfo keyInfo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x01);

        if (keyInfo == null || keyInfo.getMasterKeyIndex() == null || keyInfo.getKeyIndex() == null
                || keyInfo.getKeyData() == null) {
            throw new IllegalArgumentException();
        }
        byte[] data = new byte[keyInfo.getKeyData().length + 2];
        data[0] = keyInfo.getMasterKeyIndex();
        data[1] = keyInfo.getKeyIndex();
        System.arraycopy(keyInfo.getKeyData(), 0, data, 2, keyInfo.getKeyData().length);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Generic offline-flow frame on channel 0x81 with no data. The parameter named channel is
     * written to the align byte, and align, cut to a byte, to the layout byte; the channel byte
     * itself stays 0x81.
     */
    public ByteSerializable packetOfflineFlow(byte channel, int align)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign(channel);
        frame.setLayout((byte) align);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // PKEK encryption
    public ByteSerializable packetPackAndEncDataCMD(byte digitType,
            byte[] digit, byte[] cardNo, byte[] random, byte[] keyIndex, byte[] PKEK) {
        // Packs and encrypts values on channel 0x8A, align 0x10. Items are encoded in the order
        // FF72 digit, FF45 digit type, FF24 card number, FF25 random, FF07 PKEK, 5F24 key index,
        // which differs from their creation order.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x10);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        TlvItem tlvItem8 = new TlvItem("FF45", new byte[] { digitType });
        TlvItem tlvItem1 = new TlvItem("FF72", digit);
        TlvItem tlvItem2 = new TlvItem("FF24", cardNo);
        TlvItem tlvItem3 = new TlvItem("FF25", random);
        TlvItem tlvItem6 = new TlvItem("FF07", PKEK);
        TlvItem tlvItem7 = new TlvItem("5F24", keyIndex);
        tlvList.add(tlvItem1);
        tlvList.add(tlvItem8);
        tlvList.add(tlvItem2);
        tlvList.add(tlvItem3);
        tlvList.add(tlvItem6);
        tlvList.add(tlvItem7);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Powers down an IC card on channel 0x02, align 0. The caller's channel byte becomes the
     * layout, so one builder serves every channel value.
     */
    public ByteSerializable packetPowerDownICCard(byte channel)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x02);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) channel);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * M1 power-down on channel 0x10, align 0x07, with no data.
     */
    public ByteSerializable packetPowerDownM1CardCMD() {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x07);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Power-up counterpart of packetPowerDownICCard: align 0x01, with the channel argument as
     * layout.
     */
    public ByteSerializable packetPowerUpICCard(byte channel)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x02);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) channel);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Prints pages on channel 0x0B, align 0x03. Pages are serialized in list order and joined,
     * then sent under FF12, followed by the density under FF11. An IOException while joining
     * becomes CommandException(1).
     */
    public ByteSerializable packetPrintCmd(int gary,
            ArrayList<PrintPage> printPages) throws CommandException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        List<TlvItem> printList = new ArrayList<TlvItem>();
        byte[] finalReq = null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        for (PrintPage object : printPages) {
            try {
                bout.write(object.toBytes());
            } catch (IOException e) {
                e.printStackTrace();
                throw new CommandException(1);
            }
        }
        byte[] printContentData = bout.toByteArray();

        // FF12,打印内容
        TlvItem tlvitem1 = new TlvItem("FF12", printContentData);
        printList.add(tlvitem1);

        // FF11,打印浓度
        TlvItem tlvitem2 = new TlvItem("FF11", new byte[] { (byte) gary });
        // gary is cast to byte, so only its low eight bits are sent; 300 would go out as 0x2C.
        printList.add(tlvitem2);
        finalReq = TlvUtil.encode(printList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0B);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }


    /**
     * Starts a qPBOC transaction on channel 0x81, align 0x20, with TransactionInfo.toTlvList as
     * the body.
     */
    public ByteSerializable packetQpbocStart(TransactionInfo transactionInfo)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x20);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(transactionInfo.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 查询KEYINFO
    public ByteSerializable packetQuerryKeyInfoCMD() {
        // Key information query on channel 0x8B, align 0x00, with no data.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8B);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // Read M1Card block
    public ByteSerializable packetReadM1CardCMD(int blackIndex) {
        // Reads one M1 block (align 0x02). The only item is DF37, the index reduced to its low
        // byte, written with TlvItem.toBytes.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x02);
        byte[] value = new byte[1];
        value[0] = (byte) (blackIndex & 0xFF);
        TlvItem tlvItem = new TlvItem("DF37", value);
        byte[] finalReq = tlvItem.toBytes();
        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Reads the stored reversal record on channel 0x0F, align 0, with no data.
     */
    public ByteSerializable packetReadReversalCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0F);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Device reset on channel 0x00, with align and layout 0 and no data.
     */
    public ByteSerializable packetResetDeviceCmd()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // Securit read M1Card
    public ByteSerializable packetSecureReadM1CardCMD(String keyValue,
            int blackIndex, byte type) {
        // Secure M1 read (align 0x10). It uses tags DF35 for the block, DF34 for the key parsed
        // from hex text and DF36 for the type byte, not the DF37 used by the plain read.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x10);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (blackIndex & 0xFF);
        TlvItem tlvItem = new TlvItem("DF35", value);

        TlvItem tlvItem2 = new TlvItem("DF34", HexUtil.hexToBytes(keyValue));

        byte[] value1 = new byte[1];
        value1[0] = type;
        TlvItem tlvItem3 = new TlvItem("DF36", value1);
        // Encoded order is DF35 block, DF36 type, DF34 key, not the order the items were created
        // in.
        tlvList.add(tlvItem);
        tlvList.add(tlvItem3);
        tlvList.add(tlvItem2);
        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    // Secure write M1CARD
    public ByteSerializable packetSecureWriteM1CardCMD(String keyValue,
            int blackIndex, byte type, String data) {
        // Secure M1 write (align 0x11). It sends the same three items as
        // packetSecureReadM1CardCMD, plus DF38 holding the data parsed from hex, added last.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x11);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (blackIndex & 0xFF);
        TlvItem tlvItem = new TlvItem("DF35", value);

        TlvItem tlvItem2 = new TlvItem("DF34", HexUtil.hexToBytes(keyValue));

        TlvItem tlvItem4 = new TlvItem("DF38", HexUtil.hexToBytes(data));

        byte[] value1 = new byte[1];
        value1[0] = type;
        TlvItem tlvItem3 = new TlvItem("DF36", value1);
        tlvList.add(tlvItem);
        tlvList.add(tlvItem3);
        tlvList.add(tlvItem2);
        tlvList.add(tlvItem4);
        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Sends an APDU on channel 0x03, align 0x01. The channel argument is the layout, and the APDU
     * bytes go in one FF4C item. No trailer is set here.
     */
    public ByteSerializable packetSendAPDU(byte channel,byte[] APDUBuf)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x03);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) channel);
        byte[] data = new TlvItem("FF4C", APDUBuf).toBytes();
        frame.setData(data);
        return frame;
    }

    /**
     * Sets the AID list version under FF69 on channel 0x81, align 0x0A.
     * packetSetPublicKeyVersionCmd has the same shape with FF6A and align 0x0B.
     */
    public ByteSerializable packetSetAIDVersionCmd(byte[] version) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x0A);
        frame.setLayout((byte) 0x00);
        TlvItem ver = new TlvItem("FF69", version);
        frame.setData(ver.toBytes());
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 设置背光灯亮度
    public ByteSerializable packetSetBackLightLevel(byte level)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Backlight level on the display channel with layout 0x01. The level byte is sent raw,
        // with no TLV wrapping.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x04);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x01);
        byte[] data = new byte[1];
        data[0] = level;
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Sets date and time on channel 0x00, align 0x03, layout 0x01. The string is encoded with
     * String.getBytes() in the platform default charset, and a null string throws
     * NullPointerException.
     */
    public ByteSerializable packetSetDateTimeCmd(String data)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x03);
        frame.setLayout((byte) 0x01);
        frame.setData(data.getBytes());
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Public key version under FF6A on channel 0x81, align 0x0B.
     */
    public ByteSerializable packetSetPublicKeyVersionCmd(byte[] version) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x0B);
        frame.setLayout((byte) 0x00);
        TlvItem ver = new TlvItem("FF6A", version);
        frame.setData(ver.toBytes());
        frame.setTrailer((byte) 0);
        return frame;
    }

    // add setCmd Command
    public ByteSerializable packetSetTLVCmd(List<TlvItem> tlvList)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Sets arbitrary TLV parameters on channel 0x81, align 0x05. The caller's list is encoded
        // as is, in its own order.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x00);

        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Sends terminal information built by PrintLines.toTlvList on channel 0x00, align 0x05, layout
     * 0. These are also the command bytes of packetSetTraceNO, so only the body tells the two
     * apart.
     */
    public ByteSerializable packetSetTerminalInfo(PrintLines logo)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] finalReq = null;
        tlvList = logo.toTlvList();
        finalReq = TlvUtil.encode(tlvList);
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Writes trace data: FF06 with the trace number reduced to one byte, then each non-null
     * TraceInfo field in a fixed order. A TraceInfo with no field set sends FF06 alone.
     */
    public ByteSerializable packetSetTraceNO(TraceInfo traceInfo, int traceNo)
            throws UnsupportedEncodingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x05);
        frame.setLayout((byte) 0x00);
        frame.setTrailer((byte) 0);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] traceNOIndex = new byte[1];
        traceNOIndex[0] = (byte) (traceNo & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", traceNOIndex);
        tlvList.add(tlvItem);

        // Text fields are encoded as US-ASCII, except FF52, which uses GB2312, and DF01, which is
        // already bytes. An unsupported charset surfaces as UnsupportedEncodingException.
        if (traceInfo.getTagFF2D() != null) {
            tlvList.add(new TlvItem("FF2D", traceInfo.getTagFF2D().getBytes("US-ASCII")));
        }
        if (traceInfo.getTagFF02() != null) {
            tlvList.add(new TlvItem("FF02", traceInfo.getTagFF02().getBytes("US-ASCII")));
        }
        if (traceInfo.getTagFF52() != null) {
            tlvList.add(new TlvItem("FF52", traceInfo.getTagFF52().getBytes("GB2312")));
        }
        if (traceInfo.getTagFF51() != null) {
            tlvList.add(new TlvItem("FF51", traceInfo.getTagFF51().getBytes("US-ASCII")));
        }
        if (traceInfo.getTagDF01() != null) {
            tlvList.add(new TlvItem("DF01", traceInfo.getTagDF01()));
        }
        if (traceInfo.getTagFF53() != null) {
            tlvList.add(new TlvItem("FF53", traceInfo.getTagFF53().getBytes("US-ASCII")));
        }
        frame.setData(TlvUtil.encode(tlvList));
        return frame;
    }


    /**
     * Signature image frame using the same channel 0x11, align 0 and layout 0 as
     * packetGetSignatureDataCMD, with the same two tags. Here FF06 gets traceNo and FF34 gets x5
     * as given, with no null fallback.
     */
    public ByteSerializable packetSignImageCMD(byte[] x5, byte traceNo) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x11);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        // traceNo is already a byte, so the mask keeps its bit pattern: a negative byte such as -1
        // is sent as 0xFF.
        value[0] = (byte) (traceNo & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tlvItem1 = new TlvItem("FF34", x5);
        tlvList.add(tlvItem1);

        frame.setData(TlvUtil.encode(tlvList));
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Starts an EMV trade on channel 0x81, align 0x10. The body is EmvStartInfo.toTlvList, and the
     * layout byte is assembled from its three layout bits.
     */
    public ByteSerializable packetStartEMVTradeCmd(EmvStartInfo emvStartInfo)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x81);
        frame.setAlign((byte) 0x10);

        // layout byte is a bit set built from the start options
        byte flags = 0;
        // Bit 2 is 0x04, bit 1 is 0x02 and bit 0 is 0x01, each ORed in when set. Bits 2 and 0 true
        // give 0x05, all three give 0x07, and none leaves 0x00.
        if (emvStartInfo.isLayoutBit2()) {
            flags = (byte) (flags|0x04);
        }
        if (emvStartInfo.isLayoutBit1()) {
            flags = (byte) (flags|0x02);
        }
        if (emvStartInfo.isLayoutBit0()) {
            flags = (byte) (flags|0x01);
        }

        frame.setLayout(flags);
        byte[] data = TlvUtil.encode(emvStartInfo.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Value subtract on an M1 block (align 0x05), with DF37 block index and DF39 operand, the same
     * body as packetAddW1CardCMD.
     */
    public ByteSerializable packetSubW1CardCMD(int subTractBlockID, byte[] data) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x05);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        value[0] = (byte) (subTractBlockID & 0xFF);
        TlvItem tlvItem = new TlvItem("DF37", value);
        TlvItem tlvItem1 = new TlvItem("DF39", data);
        tlvList.add(tlvItem);
        tlvList.add(tlvItem1);
        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * Link test frame on channel 0x00, align 0x06, with no data.
     */
    public ByteSerializable packetTestCommLink()
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x00);
        frame.setAlign((byte) 0x06);
        frame.setLayout((byte) 0x00);
        frame.setData(null);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Track data in cipher form: channel 0x8A, align 0x04, layout 0x01. packetTrackDataPlainCmd is
     * identical except for layout 0x00, and both encode CardReaderParams.toTlvList.
     */
    public ByteSerializable packetTrackDataCipherCmd(CardReaderParams parmas)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x04);
        frame.setLayout((byte) 0x01);
        byte[] data = TlvUtil.encode(parmas.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Track data request on channel 0x8A, align 0x07. tempKey goes under FF40 and crypData under
     * FF33; both are given as hex text and parsed by HexUtil.hexToBytes.
     */
    public ByteSerializable packetTrackDataCipherForPubKeyCmd(String tempKey,
            String crypData) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x07);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tagList = new ArrayList<TlvItem>();
        TlvItem tlv1 = new TlvItem("FF40", HexUtil.hexToBytes(tempKey));
        TlvItem tlv2 = new TlvItem("FF33", HexUtil.hexToBytes(crypData));
        tagList.add(tlv1);
        tagList.add(tlv2);
        byte[] data = TlvUtil.encode(tagList);
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Plain form of packetTrackDataCipherCmd, using layout 0x00.
     */
    public ByteSerializable packetTrackDataPlainCmd(CardReaderParams parmas)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x04);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(parmas.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // update master key
    public ByteSerializable packetUpdateMasterKey128CMD(Byte masterKeyIndex,
            String litTlvData, String bigTlvData) {
        // Updates a master key on channel 0x8C, align 0x02, layout 0x01. Both key strings are
        // parsed from hex.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8C);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x01);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        TlvItem newBigkey = new TlvItem("FF75", HexUtil.hexToBytes(bigTlvData));
        TlvItem newLittlekey = new TlvItem("FF79", HexUtil.hexToBytes(litTlvData));
        TlvItem masterkeyIndex = new TlvItem("FF41", new byte[] { masterKeyIndex.byteValue() });

        // Encoded order is FF79 (litTlvData), FF75 (bigTlvData), then FF41 with the master key
        // index byte. A null masterKeyIndex throws NullPointerException at byteValue.
        tlvList.add(newLittlekey);
        tlvList.add(newBigkey);
        tlvList.add(masterkeyIndex);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Master key update on channel 0x8B, align 0x04. The caller prepares the content, which is
     * sent without TLV wrapping.
     */
    public ByteSerializable packetUpdateMasterKeyCMD(byte[] content) {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8B);
        frame.setAlign((byte) 0x04);
        frame.setLayout((byte) 0x00);
        frame.setData(content);
        frame.setTrailer((byte) 0);
        return frame;
    }

    public ByteSerializable packetWaitForInputCMD(String promptStr,
            byte textAlign, byte disposeType, byte waitTimeSec, int traceNo)
            throws IOException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x09);
        frame.setAlign((byte) 0x02);
        frame.setLayout(textAlign);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
        bArrayOutputStream.write(new PrintTextCommand(1, TextAlignment.MID,
                promptStr).toBytes());

        byte[] promptByte = bArrayOutputStream.toByteArray();
        TlvItem tag1 = new TlvItem("FF15", promptByte);
        tlvList.add(tag1);

        TlvItem tag2 = new TlvItem("FF17", new byte[] { disposeType });
        tlvList.add(tag2);

        byte[] value = new byte[1];
        value[0] = (byte) (traceNo & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);

        TlvItem tag4 = new TlvItem("FF32", new byte[] { waitTimeSec });
        tlvList.add(tag4);

        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);

        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Waits for a card on channel 0x01, align 0x01. The items are FF06 timeout, then 9F02 with
     * InputMsgStr converted by AsciiUtil.toBytes, then FF4E with the card type code when the type
     * is one of the five handled.
     */
    public ByteSerializable packetWaitingCard(CardType2 cardType,
            String InputMsgStr, int timeout)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x01);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        // The timeout keeps only its low byte: 60 is sent as 0x3C, but 300 wraps to 0x2C, that is
        // 44.
        value[0] = (byte) (timeout & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tag2 = new TlvItem("9F02", AsciiUtil.toBytes(InputMsgStr));
        tlvList.add(tag2);
        byte[] data0 = new byte[1];
        // The -1 start value is never sent, because FF4E is only added inside a matching branch
        // and each branch overwrites it.
        data0[0] = -1;
        // MAGNETIC_CARD maps to 0x01, IC_CARD to 0x02, MAGNETIC_IC_CARD to 0x03, RF_CARD to 0x04
        // and MAGNETIC_IC_CARD_RFCARD to 0x07, so each combined code is the OR of the single ones.
        // Any other CardType2, or null, adds no FF4E item and throws nothing.
        if (cardType == CardType2.MAGNETIC_CARD) {
            data0[0] = 0x01;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.IC_CARD) {
            data0[0] = 0x02;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD) {
            data0[0] = 0x03;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.RF_CARD) {
            data0[0] = 0x04;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD_RFCARD) {
            data0[0] = 0x07;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        }

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);
        frame.setTrailer((byte) 0);

        return frame;
    }

    /**
     * Same frame as the three-argument packetWaitingCard, with an optional FF15 prompt placed
     * between 9F02 and FF4E. Card type codes and timeout masking are unchanged.
     */
    public ByteSerializable packetWaitingCard(CardType2 cardType, String InputMsgStr,String str,int timeout) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Frame frame = new Frame();
		frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x01);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        value[0] = (byte) (timeout & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tag2 = new TlvItem("9F02", AsciiUtil.toBytes(InputMsgStr));
        tlvList.add(tag2);
		if (str != null) {
			ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
			bArrayOutputStream.write(new PrintTextCommand(1, TextAlignment.MID, str).toBytes());
			
			byte[] promptByte = bArrayOutputStream.toByteArray();
			TlvItem  tag5 = new TlvItem("FF15", promptByte);
			tlvList.add(tag5);
		}

        byte[] data0 = new byte[1];
        data0[0] = -1;
        if (cardType == CardType2.MAGNETIC_CARD) {
            data0[0] = 0x01;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.IC_CARD) {
            data0[0] = 0x02;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD) {
            data0[0] = 0x03;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.RF_CARD) {
            data0[0] = 0x04;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD_RFCARD) {
            data0[0] = 0x07;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        }
		
		 byte[] finalReq = TlvUtil.encode(tlvList);
		 frame.setData(finalReq);
         frame.setTrailer((byte) 0);
        
         return frame;
	}


    /**
     * Fullest waiting-card variant. After FF06 and 9F02 it adds language under FF33 and mode under
     * FF02, both as GB2312 bytes, then the optional FF15 prompt and the FF4E code. A null language
     * or mode throws NullPointerException, while str may be null.
     */
    public ByteSerializable packetWaitingCard(CardType2 cardType,
            String language, String mode, String InputMsgStr, String str,
            int timeout) throws IOException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x01);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (timeout & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tag2 = new TlvItem("9F02", AsciiUtil.toBytes(InputMsgStr));
        tlvList.add(tag2);
        TlvItem tag4 = new TlvItem("FF33", language.getBytes("GB2312"));
        tlvList.add(tag4);
        TlvItem tag7 = new TlvItem("FF02", mode.getBytes("GB2312"));
        tlvList.add(tag7);

        if (str != null) {
            ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
            bArrayOutputStream.write(new PrintTextCommand(1, TextAlignment.MID,
                    str).toBytes());
            byte[] promptByte = bArrayOutputStream.toByteArray();
            TlvItem tag5 = new TlvItem("FF15", promptByte);
            tlvList.add(tag5);
        }

        byte[] data0 = new byte[1];
        data0[0] = -1;
        if (cardType == CardType2.MAGNETIC_CARD) {
            data0[0] = 0x01;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.IC_CARD) {
            data0[0] = 0x02;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD) {
            data0[0] = 0x03;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.RF_CARD) {
            data0[0] = 0x04;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        } else if (cardType == CardType2.MAGNETIC_IC_CARD_RFCARD) {
            data0[0] = 0x07;
            TlvItem tag3 = new TlvItem("FF4E", data0);
            tlvList.add(tag3);
        }

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        frame.setTrailer((byte) 0);

        return frame;
    }

    /**
     * Waits for the card to be removed, on channel 0x01, align 0x02. The timeout is sent as a
     * two-byte FF06 value.
     */
    public ByteSerializable packetWaitingCardUnplug(int timeOut)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x01);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);

        // For 300 the bytes are 0x2C then 0x01, the opposite order to the two-byte beep duration.
        // Bits above the sixteenth are dropped, so 65536 is sent as 0x00 0x00.
        byte[] tempByte = new byte[2];// 2字节
        tempByte[0] = (byte) (timeOut & 0xFF); // 低字节在前
        tempByte[1] = (byte) ((timeOut >> 8) & 0xFF); // 高字节在后
        TlvItem tlvItem = new TlvItem("FF06", tempByte);
        byte[] finalReq = tlvItem.toBytes();

        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    /**
     * Waits for keyboard input on channel 0x09, align 0x01. FF06 carries the wait time as one
     * byte, the optional FF15 carries the lines, and FF17 with 0x01 is always added last.
     */
    public ByteSerializable packetWaitingKeyboard(String hint,
            List<String> text, int waitTime) throws CommandException {
        Frame frame = new Frame();

        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x09);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setTrailer((byte) 0);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (waitTime & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tag3 = new TlvItem("FF17", new byte[] { (byte) 0x01 });

        List<PrintTextCommand> prints = new ArrayList<PrintTextCommand>();
        if (text != null) {
            for (int i = 0; i < text.size(); i++) {
                prints.add(new PrintTextCommand(i + 1, TextAlignment.LEFT,
                        text.get(i)));
            }

            ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
            for (PrintTextCommand object : prints) {
                try {
                    bArrayOutputStream.write(object.toBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new CommandException(1);
                }
            }
            byte[] promptByte = bArrayOutputStream.toByteArray();

            TlvItem tag5 = new TlvItem("FF15", promptByte);
            tlvList.add(tag5);
        }
        tlvList.add(tag3);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        return frame;
    }

    /**
     * Single-key variant of packetWaitingKeyboard. The body is built the same way, and only the
     * align byte differs: 0x00 instead of 0x01.
     */
    public ByteSerializable packetWaitingSingleKeyboard(String hint,
            List<String> text, int waitTime) throws CommandException {
        Frame frame = new Frame();

        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x09);
        frame.setAlign((byte) 0x00);
        frame.setLayout((byte) 0x00);
        frame.setTrailer((byte) 0);

        List<TlvItem> tlvList = new ArrayList<TlvItem>();

        byte[] value = new byte[1];
        value[0] = (byte) (waitTime & 0xFF);
        TlvItem tlvItem = new TlvItem("FF06", value);
        tlvList.add(tlvItem);
        TlvItem tag3 = new TlvItem("FF17", new byte[] { (byte) 0x01 });

        List<PrintTextCommand> prints = new ArrayList<PrintTextCommand>();
        if (text != null) {
            for (int i = 0; i < text.size(); i++) {
                prints.add(new PrintTextCommand(i + 1, TextAlignment.LEFT,
                        text.get(i)));
            }

            ByteArrayOutputStream bArrayOutputStream = new ByteArrayOutputStream();
            for (PrintTextCommand object : prints) {
                try {
                    bArrayOutputStream.write(object.toBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new CommandException(1);
                }
            }
            byte[] promptByte = bArrayOutputStream.toByteArray();

            TlvItem tag5 = new TlvItem("FF15", promptByte);
            tlvList.add(tag5);
        }
        tlvList.add(tag3);

        byte[] finalReq = TlvUtil.encode(tlvList);

        frame.setData(finalReq);

        return frame;
    }

    /**
     * Writes a reversal record on channel 0x0F, align 0x01, with the caller's bytes wrapped in one
     * FF5E item.
     */
    public ByteSerializable packetWriteReversalCmd(byte[] value)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        List<TlvItem> printList = new ArrayList<TlvItem>();
        TlvItem tlvitem1 = new TlvItem("FF5E", value);
        printList.add(tlvitem1);
        byte[] finalReq = TlvUtil.encode(printList);

        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x0F);
        frame.setAlign((byte) 0x01);
        frame.setLayout((byte) 0x00);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        return frame;
    }

    // 写M1Card
    public ByteSerializable packetWriteW1CardCMD(int writeBlockID,
            byte[] writeData) {
        // Writes an M1 block (align 0x03): DF37 holds the block index reduced to a byte, followed
        // by DF38 with the data as given.
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x10);
        frame.setAlign((byte) 0x03);
        List<TlvItem> tlvList = new ArrayList<TlvItem>();
        byte[] value = new byte[1];
        value[0] = (byte) (writeBlockID & 0xFF);
        TlvItem tlvItem = new TlvItem("DF37", value);
        TlvItem tlvItem2 = new TlvItem("DF38", writeData);
        tlvList.add(tlvItem);
        tlvList.add(tlvItem2);
        byte[] finalReq = TlvUtil.encode(tlvList);
        frame.setData(finalReq);
        frame.setTrailer((byte) 0);
        frame.setLayout((byte) 0x00);
        return frame;
    }

    /**
     * MAC calculation on channel 0x8A, align 0x02. The body is MacCalcParam.toTlvList, encoded as
     * returned.
     */
    public ByteSerializable pakcetCalculateMacCmd(MacCalcParam macParam)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Frame frame = new Frame();
        frame.setMode((byte) 0xFF);
        frame.setChannel((byte) 0x8A);
        frame.setAlign((byte) 0x02);
        frame.setLayout((byte) 0x00);
        byte[] data = TlvUtil.encode(macParam.toTlvList());
        frame.setData(data);
        frame.setTrailer((byte) 0);
        return frame;
    }


    /**
     * Reverse of the builders: a new ResponseCommand is filled from the received bytes by its own
     * fromBytes, so the parsing rules, and the handling of short or malformed input, belong to
     * that class.
     */
    public ResponseCommand unpacketCmd(byte[] bytes) {
        ResponseCommand command = new ResponseCommand();
        command.fromBytes(bytes);
        return command;
    }

}
