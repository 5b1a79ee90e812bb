/*
 * Process-wide constants and mutable state for the payment app, all held in static fields. Fixed
 * server hosts, ports and service paths are joined at compile time into the request URLs, and
 * integer trade codes identify transaction kinds, some of which tradeTypeMap turns into display
 * names. Mutable statics such as TRACE, BATCHNO, the login flag, the current trade and the upload
 * service reference are shared by every caller in the process. The Parcelable implementation
 * copies POSSN, TRACE, BATCHNO, TERMLOGINFLAG, hardware, cert and callInParameter into a parcel
 * and, when read back, writes them straight into the statics of whichever process reads it.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvedex.core.service.TCUploadService;
import com.norvedex.trade2.BaseTrade;

import java.util.HashMap;
import java.util.Map;

/**
 * Aip全局变量
 * 
 */
public class AipGlobalParams implements Parcelable {
	/**
	 * 版本号
	 */
	public static String appVersionName = "vAM01.0001.30";

	public static boolean isLog = true;// log开关，true为开

	public static final String DEBUGTAG = "AipGlobalParams";

	public static final int BLUETIMEOUT = 60;

	public static final String PASSWORD = "123456";

	public static final String TRADITION_BUSINESS_CODE = "0000000001";

	public static final String HTTPPARAMS = "http://";
	/**
	 * 会员服务器端口
	 */
	public static final String MEMBERSHIPPORT = "8092";
	/**
	 * 远程密钥下发端口
	 */
	public static final int KMSPORT = 29110;
	/**
	 * 远程签到获取密钥因子url
	 */
	public static final String SMART_LOGIN = "/smart" + "/smartLogin.service";
	/**
	 * 配置下载地址
	 */
	public static final String XMLURL = "https://config-cdn.example/updateconfig.xml";

	/**
	 * 配置修改密码的url
	 */
	public static final String SMART_CG_PWD = "/smart" + "/smartCgPwd.service";
	/**
	 * 查询交易的url
	 */
	public static final String SMART_QUERY = "/smart" + "/smartQuery.service";
	/**
	 * 获取经纬度的url
	 */
	public static final String SMART_POSITION = "/smart"
			+ "/smartPosition.service";
	/**
	 * 验证管理员信息url
	 */
	public static final String SMART_VERIFY_MANGER = "/smart"
			+ "/smartVerifyManger.service";

	/**
	 * 获取商户信息url
	 */
	public static final String SMART_MERCHANT = "/smart"
			+ "/smartGetRiskMStat.service";
	/**
	 * 查询最后一笔交易
	 */
	public static final String SMART_LASTTRACE = "/smart"
			+ "/lastQuery.service";
	/**
	 * 查询最后一笔交易(完整信息)
	 */
	public static final String SMART_LATTTRACE_FULL = "/smart" +
			"/lastQueryFull.service";
	/**
	 * 交易服务器IP
	 */
	public static final String TRADEIP = "203.0.113.20";

	/**
	 * 会员服务器IP
	 */
	public static final String MEMBERSHIPIP = "203.0.113.20";

	/**
	 * 交易端口
	 */
	public static final int TRADEPORT = 29100;

	/**
	 * 交易超时时间
	 */
	public static int SOCKETTIMEOUT = 60;

	public static int VOIDNUMBER = 3;

	// 远程签到获取密钥因子url
	public static final String LOGIN_URL = HTTPPARAMS + MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_LOGIN;

	// 修改密码的url
	public static final String CONFIG_PASSWORD_URL = HTTPPARAMS
			+ MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_CG_PWD;

	// /查询交易的url
	public static final String QUERY_URL = HTTPPARAMS + MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_QUERY;
	// /获取经纬度的url
	public static final String POSITION_URL = HTTPPARAMS + MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_POSITION;

	// 验证管理员密码的url
	public static final String VERIFY_MANAGER_URL = HTTPPARAMS
			+ MEMBERSHIPIP + ":" + MEMBERSHIPPORT + SMART_VERIFY_MANGER;

	// 查询最后一笔交易的url
	public static final String LATTRACE_URL = HTTPPARAMS + MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_LASTTRACE;

	// 查询最后一笔交易(完整信息)的url
	public static final String LATTRACE_FULL_URL = HTTPPARAMS
			+ MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_LATTTRACE_FULL;

	// 获取商户信息的url
	public static final String MERCHANTINFO_URL = HTTPPARAMS
			+ MEMBERSHIPIP + ":"
			+ MEMBERSHIPPORT + SMART_MERCHANT;

	/**
	 * Created during class loading with the private constructor, which touches no state;
	 * getInstance returns it until setInstance replaces it, and passing null to setInstance makes
	 * getInstance return null.
	 */
	private static AipGlobalParams instance = new AipGlobalParams();

	private AipGlobalParams() {
	}

	public static AipGlobalParams getInstance() {
		return instance;
	}

	/**
	 * 设置单例
	 * 
	 * @param instance
	 */
	public static void setInstance(AipGlobalParams instance) {
		AipGlobalParams.instance = instance;
	}

	public static String delVersionName = "";
	public static int countCancel = 0;

	/**
	 * Only callInParameter is carried through writeToParcel; callOutParameter is not, so it does
	 * not survive a parcel round trip.
	 */
	public static CallOutParameter callOutParameter;
	public static CallInParameter callInParameter;

    // hospital table
    public static final int HOSPITAL = 926;
    public static final int HOSPITAL_CONSUME = 927;
	/**
	 * Four-digit codes such as 9261 here, 9011 and 9271 lie outside the three-digit 9xx range the
	 * other codes use, so they cannot collide with them.
	 */
	public static final int SENDORDER = 9261;
	public static final int ORDER_CHECK = 928;
	public static final int TAXI_PAY = 929;
    public static final int HELPFARMERSGETCASH = 930;
	public static final int TUOJI = 931;
	public static final int SEARCHCARD = 932;
	public static final int CARDCARDTRACE = 933;
	public static final int NEIMENG_TAXI_PAY = 934;
	public static final int TRACEPRINT = 935;
	public static final int REPRINGT = 936;
	public static final int CHECKMAR = 937;
	public static final int HOSPITAL_CONSUME_VOID = 9271;

	/**
	 * 交易类型
	 */
	public static final int TERMLOGIN = 900;
	public static final int CONSUME = 901;
	public static final int VOID = 902;
	public static final int REVOKE = 903;
	public static final int AUTOVOID = 904;
	public static final int BALANCE = 905;
	public static final int EMV_UPDATE = 906;
	public static final int EMV_TCUPLOAD = 907;

	public static final int TRANSFER_CMB = 909;
	public static final int	TOBACCO_CONSUME = 910;
	public static final int CONSUME_ORDER = 9011;
	public static final int CREDIT_CARD_PAY = 911;//信用卡还款
	public static final int CREDIT_CARD_PAY_SEARCH = 912;//信用卡还款查询

	public static final int TRANSFER_RCB = 913;//转账
	public static final int TRANSFER_SUPER = 914;//超级转账
	public static final int TRANSFER_SUPER_PUBLIC = 923;//	超级转账(对公)
	public static final int TRANSFER_SUPER_SEARCH = 915;//超级转账查询

	public static final int TELEPHONE_RECHARGE = 916;//手机充值
	public static final int TELEPHONE_SEARCH = 924;//手机充值查询
	/**
	 * Both 924 and 917 carry the same comment text, but only 917 is entered in tradeTypeMap, so a
	 * name lookup for 924 returns null.
	 */
	public static final int TELEPHONE_RECHARGE_SEARCH = 917;//手机充值查询
	public static final int TELEPHONE_RECHARGE_NEW = 918;//新兴手机充值
	public static final int TELEPHONE_RECHARGE_NEW_SEARCH = 919;//新兴手机充值查询
	public static final int EMV_OFFLINE_UPLOAD = 920;//非接交易脱机交易上送未上送交易

	/**
	 * String codes kept apart from the int trade codes and absent from tradeTypeMap.
	 */
	public static final String CHECKTYPE = "2101";// 操作员签到查询
	public static final String NOCIETYPE = "2502";

	/**
	 * 交易类型与名称的对应表
	 */
	public static final Map<Integer, String> tradeTypeMap = new HashMap<Integer, String>();

	static {
		// Filled once during class initialisation into a plain mutable HashMap. Codes without an
		// entry, such as EMV_UPDATE (906), CONSUME_ORDER (9011) or HOSPITAL_CONSUME_VOID (9271),
		// return null from get, while get(901) yields the name stored for CONSUME.
		tradeTypeMap.put(TERMLOGIN, "签到");
		tradeTypeMap.put(CONSUME, "消费");
		tradeTypeMap.put(VOID, "消费撤销");
		tradeTypeMap.put(REVOKE, "退货");
		tradeTypeMap.put(AUTOVOID, "冲正");
		tradeTypeMap.put(BALANCE, "查询余额");
		tradeTypeMap.put(TRANSFER_CMB, "招行理财转账");
		tradeTypeMap.put(CREDIT_CARD_PAY,"信用卡还款");
		tradeTypeMap.put(CREDIT_CARD_PAY_SEARCH,"信用卡还款查询");

		tradeTypeMap.put(TRANSFER_RCB, "内蒙古理财转账");
		tradeTypeMap.put(TRANSFER_SUPER, "超级转账");
		tradeTypeMap.put(TRANSFER_SUPER_PUBLIC, "超级转账(对公)");
		tradeTypeMap.put(TRANSFER_SUPER_SEARCH, "超级转账查询");

		tradeTypeMap.put(TELEPHONE_RECHARGE,"手机充值");
		tradeTypeMap.put(TELEPHONE_RECHARGE_SEARCH,"手机充值查询");

		tradeTypeMap.put(EMV_OFFLINE_UPLOAD,"非接交易");
		tradeTypeMap.put(TELEPHONE_RECHARGE_NEW,"新兴手机充值");
		tradeTypeMap.put(TELEPHONE_RECHARGE_NEW_SEARCH,"新兴手机充值查询");

		tradeTypeMap.put(HOSPITAL, "订单消费通知");
		tradeTypeMap.put(HOSPITAL_CONSUME, "订单消费");
		tradeTypeMap.put(TAXI_PAY, "TAXI消费");
        tradeTypeMap.put(HELPFARMERSGETCASH, "助农取款");
		tradeTypeMap.put(CARDCARDTRACE,"易转账");
		tradeTypeMap.put(NEIMENG_TAXI_PAY,"内蒙出租车");
		tradeTypeMap.put(SENDORDER, "订单通知");

	}

	public static String POSSN = "";
	/**
	 * TRACE and BATCHNO start at 1 and TERMLOGINFLAG at 0; these, POSSN, hardware and cert are the
	 * values writeToParcel carries, so they survive a parcel round trip while the other mutable
	 * statics do not.
	 */
	public static int TRACE = 1;
	public static int BATCHNO = 1;
	public static int TERMLOGINFLAG = 0;
	public static String hardware = "1.0";// 硬件版本
	/**
	 * Starts null and stays so until assigned; Parcel writeString and readString carry a null
	 * through unchanged.
	 */
	public static String cert;// 读卡器证书

	public static BaseTrade mCurrentTrade = null;
	public static boolean isLogin = true;
	public static boolean isTcUploading = false;
	public static boolean isTradeProcess = false;
	public static boolean isSendOrderInfo = false;
	/**
	 * AipApplication's exit paths call stopSelf on this reference and then reset it to null.
	 */
	public static TCUploadService tcUploadService = null;
	public static final String SENDIDEAURL = "http://" + TRADEIP + ":28080"
			+ "/ifuServer" + "/adviceController/advice";

	public static String MONEYTYPE = "156";// 156为人民币
	public static boolean selectFlag = true;

	public static boolean isWebCall = false;
	public static String file_path = "";
    public static boolean isOther = true;

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AipGlobalParams.POSSN);
		dest.writeInt(AipGlobalParams.TRACE);
		dest.writeInt(AipGlobalParams.BATCHNO);
		dest.writeInt(AipGlobalParams.TERMLOGINFLAG);
		dest.writeString(AipGlobalParams.hardware);
		dest.writeString(AipGlobalParams.cert);
		dest.writeParcelable(AipGlobalParams.callInParameter, flags);
	}

	/**
	 * Assigns what it reads to the static fields, so unparcelling replaces this process's global
	 * values while the new object itself holds nothing. callInParameter is read with
	 * CallInParameter's class loader so the parcel can rebuild that type.
	 */
	AipGlobalParams(Parcel in) {
		POSSN = in.readString();
		TRACE = in.readInt();
		BATCHNO = in.readInt();
		TERMLOGINFLAG = in.readInt();
		hardware = in.readString();
		cert = in.readString();
		callInParameter = in.readParcelable(CallInParameter.class.getClassLoader());
	}

	public static final Parcelable.Creator<AipGlobalParams> CREATOR = new Creator<AipGlobalParams>() {

		@Override
		public AipGlobalParams createFromParcel(Parcel source) {
			// Each call overwrites the statics as a side effect, then returns an object the caller
			// may install with setInstance.
			return new AipGlobalParams(source);
		}

		@Override
		public AipGlobalParams[] newArray(int size) {
			// Array slots start null; no constructor runs for them, so the statics are untouched.
			return new AipGlobalParams[size];
		}

	};

}
