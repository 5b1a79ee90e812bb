package com.norvedex.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The payment protocol's JSON is JsonTradeData through fastjson: these keys are what the server reads and sends. */
public class JsonTradeDataTest {

	@Test
	public void requestKeysComeFromTheGetters() {
		JsonTradeData data = new JsonTradeData();
		data.setTrans_type(901);
		data.setAmount("000000001250");
		data.setEMVData("9F2608");
		data.setLBatchNo(3);
		data.setOldRetriRefNum("123456789012");
		data.setFIELD57Data("x");
		JSONObject json = JSON.parseObject(JSON.toJSONString(data));
		assertEquals(901, json.getIntValue("trans_type"));
		assertEquals("000000001250", json.getString("amount"));
		assertEquals("9F2608", json.getString("eMVData"));
		assertEquals(3, json.getIntValue("lBatchNo"));
		assertEquals("123456789012", json.getString("oldRetriRefNum"));
		assertEquals("x", json.getString("fIELD57Data"));
		assertFalse(json.containsKey("pan"));
	}

	@Test
	public void replyKeysInEitherCaseAndShallowClone() {
		JsonTradeData reply = JSON.parseObject("{\"return_code\":\"00\",\"magKey\":\"AA\",\"MacKey\":\"BB\","
				+ "\"EMVPara\":\"01\",\"lBatchNo\":7,\"trace\":101,\"merchant_name\":\"诺维德\"}", JsonTradeData.class);
		assertEquals("00", reply.getReturn_code());
		assertEquals("AA", reply.getMagKey());
		assertEquals("BB", reply.getMacKey());
		assertEquals("01", reply.getEMVPara());
		assertEquals(7, reply.getlBatchNo());
		assertEquals(101, reply.getTrace());
		assertEquals("诺维德", reply.getMerchant_name());
		assertNull(reply.getEMVKey());

		JsonTradeData copy = (JsonTradeData) reply.clone();
		assertNotSame(reply, copy);
		copy.setTrans_type(907);
		assertEquals(0, reply.getTrans_type());
		assertEquals("AA", copy.getMagKey());
	}
}
