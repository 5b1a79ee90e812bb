/*
 * Maps device and SDK error codes to user-facing text. The static block fills two tables once: ems
 * holds a built-in default message per code, and ns holds a message key per code. getErrorMessage
 * prefers the translated key and falls back to the built-in text only when translation yields
 * null.
 */
package com.landicorp.mpos.command;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
	// Error code to default message.
	private static Map<Integer, String> ems = new HashMap<Integer, String>();
	// Error code to message key used for translation.
	private static Map<Integer, String> ns = new HashMap<Integer, String>();

	/**
	 * Returns the translation of the code's key, or of Landi_UNKNOWN_ERROR when the code has no
	 * key; if Messages.translate returns null, the ems default is used instead, and if ems has no
	 * entry either, the result is null.
	 */
	public static String getErrorMessage(int errorCode) {
		// Example: 36401 has the key Landi_MPOS_RET_PRINT_PAPER_OUT, so its translation is
		// returned; if that translation is null, the ems default stored for 36401 is returned.
		String key = (String) ns.get(Integer.valueOf(errorCode));
		String value = null;
		if (key != null) {
			value = Messages.translate(key);
		} else {
			value = Messages.translate("Landi_UNKNOWN_ERROR");
		}
		// The fallback looks up the original code, so an unknown code whose generic translation is
		// null returns null rather than a default text.
		if (value == null) {
			value = (String) ems.get(Integer.valueOf(errorCode));
		}
		return value;
	}

	static {
		// Each code put here should have a matching key in ns below so it can be translated; a
		// code present only in ns has no built-in default.
		ems.put(Integer.valueOf(0), "成功");
		ems.put(Integer.valueOf(1), "错误的参数");
		ems.put(Integer.valueOf(2), "不支持");
		ems.put(Integer.valueOf(3), "处理超时");

		ems.put(Integer.valueOf(16), "设别未打开或已关闭");
		ems.put(Integer.valueOf(17), "打开设备失败");
		ems.put(Integer.valueOf(18), "数据发送失败");
		ems.put(Integer.valueOf(19), "解析终端响应失败");

		ems.put(Integer.valueOf(21), "IC卡交易失败");

		ems.put(Integer.valueOf(4095), "其他错误");

		ems.put(Integer.valueOf(36352), "读卡器通用错误");
		ems.put(Integer.valueOf(36353), "整体指令长度出错");
		ems.put(Integer.valueOf(36354), "数据域和Lc不相符");
		ems.put(Integer.valueOf(36355), "不支持的指令（CLA、INS错误）");
		ems.put(Integer.valueOf(36356), "非法参数（P1、P2）");
		ems.put(Integer.valueOf(36357), "Data域内容有误");
		ems.put(Integer.valueOf(36358), "Le不为0");
		ems.put(Integer.valueOf(36368), "用户操作超时");
		ems.put(Integer.valueOf(36369), "用户取消操作");
		ems.put(Integer.valueOf(36370), "收到取消指令后返回的错误码");
		ems.put(Integer.valueOf(36371), "该功能读卡器未实现");

		ems.put(Integer.valueOf(36384), "文件系统出错");
		ems.put(Integer.valueOf(36385), "存取记录超限");
		ems.put(Integer.valueOf(36386), "不存在该文件(记录、流水)");

		ems.put(Integer.valueOf(36400), "打印机出错");
		ems.put(Integer.valueOf(36401), "打印机缺纸");

		ems.put(Integer.valueOf(36416), "磁条卡数据有误");

		ems.put(Integer.valueOf(36432), "卡片不在位");
		ems.put(Integer.valueOf(36433), "卡上电失败");
		ems.put(Integer.valueOf(36434), "卡片下电失败");
		ems.put(Integer.valueOf(36435), "卡片未上电");

		ems.put(Integer.valueOf(51713), "密码键盘出错");
		ems.put(Integer.valueOf(51714), "密钥检验出错");
		ems.put(Integer.valueOf(51715), "下装密钥失败");
		ems.put(Integer.valueOf(51716), "选择密钥出错");

		ems.put(Integer.valueOf(49665), "整体指令MAC校验错");
		ems.put(Integer.valueOf(49666), "整体指令加密解密出错");
		ems.put(Integer.valueOf(49667), "整体指令计算MAC错");

		ems.put(Integer.valueOf(49408), "必须的EMV TLV数据缺失");
		ems.put(Integer.valueOf(49409), "存储满（AIDs列表或者公钥列表已经满）");
		ems.put(Integer.valueOf(49410), "没有共同支持的AID");
		ems.put(Integer.valueOf(49411), "没有共同支持的应用");
		ems.put(Integer.valueOf(49413), "DOL 数据未配置");
		ems.put(Integer.valueOf(49418), "应用锁定");
		ems.put(Integer.valueOf(49419), "卡片锁定");
		ems.put(Integer.valueOf(49440), "EMV数据元非法");

		// getErrorMessage looks keys up by code. Codes 20 and 22 have keys here but no default in
		// ems, so if their translation is null the method returns null.
		ns.put(Integer.valueOf(0), "Landi_SUCC");
		ns.put(Integer.valueOf(1), "Landi_ERROR_PARAM");
		ns.put(Integer.valueOf(2), "Landi_NOT_SUPPORT");
		ns.put(Integer.valueOf(3), "Landi_TIMEOUT");

		// Codes 20 and 16 share one key, so both get the same translated message.
		ns.put(Integer.valueOf(20), "Landi_DEVICE_CLOSED");
		ns.put(Integer.valueOf(16), "Landi_DEVICE_CLOSED");
		ns.put(Integer.valueOf(17), "Landi_OPEN_DEVICE_FAIL");
		ns.put(Integer.valueOf(18), "Landi_SEND_DATA_FAIL");
		ns.put(Integer.valueOf(19), "Landi_PARSE_TERMINAL_RESPONSE_FAIL");

		ns.put(Integer.valueOf(21), "Landi_IC_TRADE_FAILED");

		ns.put(Integer.valueOf(22), "Landi_REQUEST_EXCEPTION");

		ns.put(Integer.valueOf(4095), "Landi_OTHER_ERROR");

		// A second put with the same code would replace the earlier key, because a HashMap keeps
		// one value per key, so each code must stay unique within each table.
		ns.put(Integer.valueOf(36352), "Landi_MPOS_RET_ERROR");
		ns.put(Integer.valueOf(36353), "Landi_MPOS_RET_INVALID_CMD_LEN");
		ns.put(Integer.valueOf(36354), "Landi_MPOS_RET_INVALID_DATA_LEN");
		ns.put(Integer.valueOf(36355), "Landi_MPOS_RET_INVALID_CMD");
		ns.put(Integer.valueOf(36356), "Landi_MPOS_RET_INVALID_PARAMETERS");
		ns.put(Integer.valueOf(36357), "Landi_MPOS_RET_INVALID_TRANS_DATA");
		ns.put(Integer.valueOf(36358), "Landi_MPOS_RET_INVALID_LE");
		ns.put(Integer.valueOf(36368), "Landi_MPOS_RET_TIMEOUT");
		ns.put(Integer.valueOf(36369), "Landi_MPOS_RET_USER_CANCEL");
		ns.put(Integer.valueOf(36370), "Landi_MPOS_RET_CMD_CANCELED");
		ns.put(Integer.valueOf(36371), "Landi_MPOS_RET_CMD_UNSUPPORT");

		ns.put(Integer.valueOf(36384), "Landi_MPOS_RET_FILESYS_ERROR");
		ns.put(Integer.valueOf(36385),
				"Landi_MPOS_RET_FILESYS_RECORD_OVERRUN");
		ns.put(Integer.valueOf(36386), "Landi_MPOS_RET_FILESYS_NOEXIST");

		ns.put(Integer.valueOf(36400), "Landi_MPOS_RET_PRINT_ERROR");
		ns.put(Integer.valueOf(36401), "Landi_MPOS_RET_PRINT_PAPER_OUT");

		ns.put(Integer.valueOf(36416), "Landi_MPOS_RET_INVALID_TRACK_DATA");

		ns.put(Integer.valueOf(36432), "Landi_MPOS_RET_CARD_NOT_PRESENT");
		ns.put(Integer.valueOf(36433), "Landi_MPOS_RET_CARD_NOT_POWER");
		ns.put(Integer.valueOf(36434), "Landi_MPOS_RET_CARD_POWER_ERROR");
		ns.put(Integer.valueOf(36435), "Landi_MPOS_RET_CARD_UNPOWER_ERROR");

		ns.put(Integer.valueOf(51713), "Landi_MPOS_RET_PINPAD_ERROR");
		ns.put(Integer.valueOf(51714),
				"Landi_MPOS_RET_PINPAD_CHECK_KEY_ERROR");
		ns.put(Integer.valueOf(51715), "Landi_MPOS_RET_PINPAD_LOADKEY_ERROR");
		ns.put(Integer.valueOf(51716),
				"Landi_MPOS_RET_PINPAD_SELECT_KEY_ERROR");

		ns.put(Integer.valueOf(49665), "Landi_MPOS_PACK_MAC_CHECK_ERROR");
		ns.put(Integer.valueOf(49666), "Landi_MPOS_PACK_ENC_ERROR");
		ns.put(Integer.valueOf(49667),
				"Landi_MPOS_PACK_MAC_COMPUTE_ERROR");

		ns.put(Integer.valueOf(49408),
				"Landi_MPOS_EMVL2_NEED_DATE_LOST");
		ns.put(Integer.valueOf(49409), "Landi_MPOS_EMVL2_STORE_FULL");
		ns.put(Integer.valueOf(49410), "Landi_MPOS_EMVL2_AID_EMPTY");
		ns.put(Integer.valueOf(49411), "MPOS_EMVL2_APP_EMPTY");
		ns.put(Integer.valueOf(49413), "Landi_MPOS_EMVL2_DOL_NOEXIST");
		ns.put(Integer.valueOf(49418), "Landi_MPOS_EMVL2_APP_LOCK");
		ns.put(Integer.valueOf(49419), "Landi_MPOS_EMVL2_CARD_LOCK");
		ns.put(Integer.valueOf(49440), "Landi_MPOS_EMVL2_TLV_DATA_ERR");
	}
}
