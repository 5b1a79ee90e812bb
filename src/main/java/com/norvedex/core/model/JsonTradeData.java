/*
 * A flat bean for one request or reply of the payment protocol. Int fields hold the trade type,
 * counters and data lengths; String fields hold amounts, card data, keys, dates and texts. Every
 * field has a plain getter and setter, and nothing links or checks them, so a value and its length
 * field (EMVData and EMVDataLen, EMVTC and EMVTCLen, image and imageLen) agree only if the caller
 * sets both. clone() gives a copy whose fields can be changed independently.
 */
package com.norvedex.core.model;

/**
 * 交易报文数据. fastjson turns it into the JSON of the payment protocol and back; the keys come
 * from the getter names (trans_type, amount, eMVData, magKey, lBatchNo, ...). Unset Strings are
 * left out.
 */
public class JsonTradeData implements Cloneable {

	/**
	 * As an int it is always written as a JSON number, 0 when unset, unlike the String fields,
	 * which are left out when null.
	 */
	private int trans_type;	// 交易类型 900...937
	/**
	 * Also an int, so it appears as 0 rather than being absent when it was never set.
	 */
	private int old_trans_type;
	private String trans_name;
	private String trans_code;
	/**
	 * Kept as a String so the leading zeros of the fixed-width digits survive the JSON round trip;
	 * an int or long would drop them.
	 */
	private String amount;	// 金额, 12 digits
	/**
	 * A String like amount; the bean neither converts nor checks its digits.
	 */
	private String addi_amount;	// 附加金额 / 余额
	private String pan;
	private String track2;
	private String track3;
	/**
	 * Held and written as whatever text the caller sets; the bean does not transform it.
	 */
	private String passwd;
	private String expire_date;
	private String cardFlag;
	private String entryMode;
	/**
	 * Its getter gives the JSON key eMVCardNo, since only the first letter after get is lowered.
	 * The same rule applies to every field here whose name begins with a capital.
	 */
	private String EMVCardNo;
	private String EMVData;	// IC卡数据 hex
	/**
	 * Not derived from EMVData: setEMVData leaves it unchanged, so whoever sets the data also has
	 * to set this length, which is written as 0 when unset.
	 */
	private int EMVDataLen;
	private String EMVTC;	// TC hex
	/**
	 * Separate from EMVTC in the same way and changed only by its own setter.
	 */
	private int EMVTCLen;
	private String EMVPara;
	private String EMVKey;
	private String EMVParaVer;
	private String EMVKeyVer;
	private String MagKey;	// 磁道密钥 (check-in reply)
	/**
	 * Stored and written exactly as given; by the getter rule its JSON key is pinKey.
	 */
	private String PinKey;
	private String MacKey;
	private String SesKeyC;
	private String SesKeyP;
	/**
	 * An int, so it is written as a JSON number without leading zeros.
	 */
	private int trace;	// 流水号
	private int invoice;
	private int old_trace;
	private int lBatchNo;	// 批次号
	/**
	 * Text exactly as the caller sets it; no date format is checked here.
	 */
	private String pos_date;
	private String pos_time;
	private String host_date;
	private String host_time;
	private String psam_no;
	private String pid;
	private String fw_ver;
	private String vid;
	private String os_category;
	private String os_ver;
	private String app_ver;
	private String phone_model;
	private String business_code;
	private String merchant_id;
	private String terminal_id;
	private String merchant_name;
	private String bank_id;
	private String bank_name;
	private String acq_bank_id;
	/**
	 * Null when parsed JSON had no such key, because fastjson leaves absent fields at their
	 * default, so code comparing it has to allow for null.
	 */
	private String return_code;	// 返回码
	private String return_describe;
	private String host_ret_code;
	private String term_ret_code;
	private String retriRefNum;	// 参考号
	/**
	 * By the getter rule its JSON key is oldRetriRefNum.
	 */
	private String OldRetriRefNum;
	private String posp_trace;
	private String member_no;	// 会员号 (登录名)
	private String order_number;
	private String sms_telephone;
	private String telephone;
	private String holder_id;
	private String holder_name;
	private String holder_name2;
	private String account2;
	private String image;	// 电子签名 Base64
	/**
	 * Like EMVDataLen, it is independent of image and changed only through setImageLen.
	 */
	private int imageLen;
	private String pay_msg;
	private String FIELD57Data;	// 57域
	/**
	 * The getter getDate gives the JSON key date.
	 */
	private String Date;
	private String tradeOrin;
	private String tradeOrinKey;

	/**
	 * fastjson keeps the underscore, so the key is trans_type. Keys come from the getters, not the
	 * field names, so renaming a getter renames the protocol key.
	 */
	public int getTrans_type() {
		return trans_type;
	}

	/**
	 * Setters are what fastjson uses when parsing: if a setter is renamed or removed, its key in a
	 * reply is dropped without error.
	 */
	public void setTrans_type(int trans_type) {
		this.trans_type = trans_type;
	}

	public int getOld_trans_type() {
		return old_trans_type;
	}

	public void setOld_trans_type(int old_trans_type) {
		this.old_trans_type = old_trans_type;
	}

	public String getTrans_name() {
		return trans_name;
	}

	public void setTrans_name(String trans_name) {
		this.trans_name = trans_name;
	}

	public String getTrans_code() {
		return trans_code;
	}

	public void setTrans_code(String trans_code) {
		this.trans_code = trans_code;
	}

	/**
	 * Returns the stored text unchanged; null when it was never set or was absent from the parsed
	 * JSON.
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * No check of length or digits; the caller supplies the exact text the protocol expects.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAddi_amount() {
		return addi_amount;
	}

	public void setAddi_amount(String addi_amount) {
		this.addi_amount = addi_amount;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getCardFlag() {
		return cardFlag;
	}

	public void setCardFlag(String cardFlag) {
		this.cardFlag = cardFlag;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public String getEMVCardNo() {
		return EMVCardNo;
	}

	public void setEMVCardNo(String EMVCardNo) {
		this.EMVCardNo = EMVCardNo;
	}

	public String getEMVData() {
		return EMVData;
	}

	public void setEMVData(String EMVData) {
		this.EMVData = EMVData;
	}

	public int getEMVDataLen() {
		return EMVDataLen;
	}

	public void setEMVDataLen(int EMVDataLen) {
		this.EMVDataLen = EMVDataLen;
	}

	public String getEMVTC() {
		return EMVTC;
	}

	public void setEMVTC(String EMVTC) {
		this.EMVTC = EMVTC;
	}

	public int getEMVTCLen() {
		return EMVTCLen;
	}

	public void setEMVTCLen(int EMVTCLen) {
		this.EMVTCLen = EMVTCLen;
	}

	public String getEMVPara() {
		return EMVPara;
	}

	public void setEMVPara(String EMVPara) {
		this.EMVPara = EMVPara;
	}

	public String getEMVKey() {
		return EMVKey;
	}

	public void setEMVKey(String EMVKey) {
		this.EMVKey = EMVKey;
	}

	public String getEMVParaVer() {
		return EMVParaVer;
	}

	public void setEMVParaVer(String EMVParaVer) {
		this.EMVParaVer = EMVParaVer;
	}

	public String getEMVKeyVer() {
		return EMVKeyVer;
	}

	public void setEMVKeyVer(String EMVKeyVer) {
		this.EMVKeyVer = EMVKeyVer;
	}

	public String getMagKey() {
		return MagKey;
	}

	public void setMagKey(String MagKey) {
		this.MagKey = MagKey;
	}

	public String getPinKey() {
		return PinKey;
	}

	public void setPinKey(String PinKey) {
		this.PinKey = PinKey;
	}

	public String getMacKey() {
		return MacKey;
	}

	public void setMacKey(String MacKey) {
		this.MacKey = MacKey;
	}

	public String getSesKeyC() {
		return SesKeyC;
	}

	public void setSesKeyC(String SesKeyC) {
		this.SesKeyC = SesKeyC;
	}

	public String getSesKeyP() {
		return SesKeyP;
	}

	public void setSesKeyP(String SesKeyP) {
		this.SesKeyP = SesKeyP;
	}

	public int getTrace() {
		return trace;
	}

	public void setTrace(int trace) {
		this.trace = trace;
	}

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public int getOld_trace() {
		return old_trace;
	}

	public void setOld_trace(int old_trace) {
		this.old_trace = old_trace;
	}

	/**
	 * fastjson reads getlBatchNo and setLBatchNo as the single property lBatchNo, so writing and
	 * reading stay linked despite the different case after get and set.
	 */
	public int getlBatchNo() {
		return lBatchNo;
	}

	public void setLBatchNo(int lBatchNo) {
		this.lBatchNo = lBatchNo;
	}

	public String getPos_date() {
		return pos_date;
	}

	public void setPos_date(String pos_date) {
		this.pos_date = pos_date;
	}

	public String getPos_time() {
		return pos_time;
	}

	public void setPos_time(String pos_time) {
		this.pos_time = pos_time;
	}

	public String getHost_date() {
		return host_date;
	}

	public void setHost_date(String host_date) {
		this.host_date = host_date;
	}

	public String getHost_time() {
		return host_time;
	}

	public void setHost_time(String host_time) {
		this.host_time = host_time;
	}

	public String getPsam_no() {
		return psam_no;
	}

	public void setPsam_no(String psam_no) {
		this.psam_no = psam_no;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFw_ver() {
		return fw_ver;
	}

	public void setFw_ver(String fw_ver) {
		this.fw_ver = fw_ver;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getOs_category() {
		return os_category;
	}

	public void setOs_category(String os_category) {
		this.os_category = os_category;
	}

	public String getOs_ver() {
		return os_ver;
	}

	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}

	public String getPhone_model() {
		return phone_model;
	}

	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}

	public String getBusiness_code() {
		return business_code;
	}

	public void setBusiness_code(String business_code) {
		this.business_code = business_code;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getAcq_bank_id() {
		return acq_bank_id;
	}

	public void setAcq_bank_id(String acq_bank_id) {
		this.acq_bank_id = acq_bank_id;
	}

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getReturn_describe() {
		return return_describe;
	}

	public void setReturn_describe(String return_describe) {
		this.return_describe = return_describe;
	}

	public String getHost_ret_code() {
		return host_ret_code;
	}

	public void setHost_ret_code(String host_ret_code) {
		this.host_ret_code = host_ret_code;
	}

	public String getTerm_ret_code() {
		return term_ret_code;
	}

	public void setTerm_ret_code(String term_ret_code) {
		this.term_ret_code = term_ret_code;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public String getOldRetriRefNum() {
		return OldRetriRefNum;
	}

	public void setOldRetriRefNum(String OldRetriRefNum) {
		this.OldRetriRefNum = OldRetriRefNum;
	}

	public String getPosp_trace() {
		return posp_trace;
	}

	public void setPosp_trace(String posp_trace) {
		this.posp_trace = posp_trace;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getSms_telephone() {
		return sms_telephone;
	}

	public void setSms_telephone(String sms_telephone) {
		this.sms_telephone = sms_telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHolder_id() {
		return holder_id;
	}

	public void setHolder_id(String holder_id) {
		this.holder_id = holder_id;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public String getHolder_name2() {
		return holder_name2;
	}

	public void setHolder_name2(String holder_name2) {
		this.holder_name2 = holder_name2;
	}

	public String getAccount2() {
		return account2;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getImageLen() {
		return imageLen;
	}

	public void setImageLen(int imageLen) {
		this.imageLen = imageLen;
	}

	public String getPay_msg() {
		return pay_msg;
	}

	public void setPay_msg(String pay_msg) {
		this.pay_msg = pay_msg;
	}

	/**
	 * By the first-letter rule the key is fIELD57Data, and renaming this getter changes the key
	 * the other side receives.
	 */
	public String getFIELD57Data() {
		return FIELD57Data;
	}

	public void setFIELD57Data(String FIELD57Data) {
		this.FIELD57Data = FIELD57Data;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String Date) {
		this.Date = Date;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public void setTradeOrin(String tradeOrin) {
		this.tradeOrin = tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}

	public void setTradeOrinKey(String tradeOrinKey) {
		this.tradeOrinKey = tradeOrinKey;
	}
	/**
	 * A shallow copy.
	 */
	@Override
	public Object clone() {
		// Every field is an int or an immutable String, so setting fields on the copy leaves the
		// original untouched.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes that do not implement Cloneable, and this
			// class does, so null is not returned.
			return null;
		}
	}
}
