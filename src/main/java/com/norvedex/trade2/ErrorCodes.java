/*
 * Keeps one static table from code text to message text, filled once when the class loads and only
 * read afterwards. Keys are stored in upper case, and getMessage upper-cases its argument before
 * the lookup.
 */
package com.norvedex.trade2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts for the trade error codes: the app's own codes (FFxxxxxx, 17-19, FFF) and the reader's
 * status words in hex, which Integer.toHexString gives in lower case. Unknown codes give null.
 */
public class ErrorCodes {
	/**
	 * Written only in the static block below, which the JVM finishes before any getMessage call
	 * can run.
	 */
	private static final Map<String, String> messages = new HashMap<String, String>();

	static {
		messages.put("17", "交易金额格式错误");
		messages.put("18", "通讯超时时间设置错误");
		messages.put("19", "冲正次数设置错误");
		messages.put("FFF", "未知错误");
		messages.put("FF000000", "连接服务器失败");
		messages.put("FF000001", "数据编码错误");
		messages.put("FF000002", "计算MAC失败");
		messages.put("FF000003", "发送数据失败");
		messages.put("FF000004", "服务器响应超时");
		messages.put("FF000005", "服务器响应数据为空");
		messages.put("FF000006", "计算服务器MAC失败");
		messages.put("FF000007", "接收数据失败");
		messages.put("FF000008", "服务器响应数据解析错误");
		messages.put("FF000009", "服务器响应MAC校验失败");
		messages.put("FF000100", "读卡器复位");
		messages.put("FF000201", "暂不支持手动选择应用");
		messages.put("FF000209", "暂不支持脱机交易");
		messages.put("FF00020A", "该交易不支持IC卡");
		messages.put("FF00020C", "IC卡拒绝交易");
		messages.put("FF00020D", "IC卡拒绝交易，TC上送失败");
		messages.put("FF00020E", "IC卡拒绝交易，TC上送成功");
		messages.put("FF00020F", "IC卡参数更新失败");
		messages.put("FF000400", "连接密钥服务器失败");
		messages.put("FF000401", "发送终端认证数据失败");
		messages.put("FF000403", "接收服务器认证数据失败");
		messages.put("FF000404", "终端认证数据错误");
		messages.put("FF000405", "发送密钥下载请求失败");
		messages.put("FF000407", "接收主密钥失败");
		messages.put("FF000409", "磁道密钥为空");
		messages.put("FF00040A", "PIN密钥为空");
		messages.put("FF00040B", "MAC密钥为空");
		messages.put("FF00040C", "会话密钥为空");
		messages.put("FF00040D", "主密钥下载失败");
		messages.put("FF00040E", "主密钥更新失败");
		messages.put("FF00040F", "密钥服务器响应错误");
		messages.put("FF000410", "密钥下载失败");
		messages.put("FF001001", "余额数据错误");
		messages.put("FF001008", "交易处理异常");
		// Stored as the bare text 3, so only that exact key matches; 03 gives null.
		messages.put("3", "处理超时");
		messages.put("8E00", "读卡器通用错误");
		messages.put("8E10", "用户操作超时");
		messages.put("8E11", "用户取消操作");
		messages.put("8E12", "交易已取消");
		messages.put("8E13", "该功能读卡器未实现");
		messages.put("8E22", "不存在该记录");
		messages.put("8E30", "打印机出错");
		messages.put("8E31", "打印机缺纸");
		messages.put("8E40", "磁条卡数据有误");
		messages.put("8E50", "卡片不在位");
		messages.put("8E51", "卡上电失败");
		// A reader status word: an int 0xC201 passed through Integer.toHexString gives c201, which
		// upper-cases to this key.
		messages.put("C201", "整体指令MAC校验错");
		messages.put("CA01", "密码键盘出错");
	}

	public static String getMessage(String code) {
		// Guards the toUpperCase call below, which would throw on null.
		if (code == null) {
			return null;
		}
		// Locale.US keeps the case mapping the same whatever the device locale; e.g. 8e31 looks up
		// 8E31.
		return messages.get(code.toUpperCase(Locale.US));
	}
}
