/*
 * Tests two stores against Robolectric's in-memory app: OrderDao, which keeps orders by retrieval
 * reference until they are deleted, and the qPBOC offline count that OrmliteDBHelper holds as a
 * single row. Each test gets its helper through OrmLite's OpenHelperManager; fresh() clears any
 * helper left from before, and release() gives this test's helper back.
 */
package com.norvedex.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.utils.OrmliteDBHelper;

import com.norvedex.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** order.db (orders whose notice failed) and allinpay.db (repayment, transfers, offline qPBOC count). */
@RunWith(AppRunner.class)
public class DatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The app keeps its helper open (BaseTrade.getDbHelper), so an earlier test may have left one on its own files. */
	@Before
	public void fresh() {
		OpenHelperManager.setHelper(null);
	}

	/**
	 * OrmLite's OpenHelperManager counts the getHelper calls and closes the helper when releases
	 * bring that count to zero, so the next test's fresh() starts without this test's open helper.
	 */
	@After
	public void release() {
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Every field is fixed except the reference, member and date. The JSON carries the reference,
	 * so a row read back can be matched to its add, as the check on mine.get(0) does.
	 */
	private static OrderInfo order(String ref, String member, String date) {
		OrderInfo o = new OrderInfo();
		o.setJsonString("{\"order_no\":\"" + ref + "\"}");
		o.setRetriRefNum(ref);
		o.setTrade_time("10:20:30");
		o.setAmount("000000001250");
		o.setMember_no(member);
		o.setPos_sn("SN0001");
		o.setBusiness_code("0000000001");
		o.setPan("6217000000000000001");
		o.setTrade_date(date);
		return o;
	}

	@Test
	public void unsentOrdersAreKeptOncePerReferenceUntilSent() {
		OrderDao dao = new OrderDao(context);
		assertNull(dao.getData());
		dao.addData(order("000000000001", "13800000001", "20240101"));
		// The same reference is added a second time. The test expects it to be stored once: member
		// 13800000001 then has two orders (references 1 and 2), not three.
		dao.addData(order("000000000001", "13800000001", "20240101"));
		dao.addData(order("000000000002", "13800000001", "20240102"));
		dao.addData(order("000000000003", "13800000002", "20240102"));

		OrderInfo last = dao.getData();
		assertEquals("000000000003", last.getRetriRefNum());
		assertNull(last.getMember_no());
		List<OrderInfo> mine = dao.getOrderInfos("13800000001", "SN0001");
		assertEquals(2, mine.size());
		assertEquals("{\"order_no\":\"000000000001\"}", mine.get(0).getJsonString());

		dao.deleteData("000000000003");
		assertEquals("000000000002", dao.getData().getRetriRefNum());
		// Reference 3 is already gone, so the date 20240102 removes only reference 2. That leaves
		// reference 1 alone for this member and terminal.
		dao.deleteDataByDate("20240102");
		assertEquals(1, dao.getOrderInfos("13800000001", "SN0001").size());
		dao.deleteData("000000000002");
		assertNull(dao.getData());
	}

	@Test
	public void offlineQpbocCountIsOneRow() throws Exception {
		OrmliteDBHelper db = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
		assertEquals(0, db.getQpbocTradeCount());
		// The flag moves the count: true adds one and false cuts one. Here it goes 0 → 1 → 2, then
		// 1 after the cut below.
		db.addOrCutOneQqbpocFlow(true);
		db.addOrCutOneQqbpocFlow(true);
		assertEquals(2, db.getQpbocTradeCount());
		db.addOrCutOneQqbpocFlow(false);
		assertEquals(1, db.getQpbocTradeCount());
		QpbocTradeCount count = new QpbocTradeCount();
		count.setCount(5);
		// Verifying with a count of 5 sets the stored value to 5, and the next assertion expects
		// the table to still hold one row, not a second.
		db.verifyQpbocFlowCount(count);
		assertEquals(5, db.getQpbocTradeCount());
		assertEquals(1, db.getQpbocTradeCountDao().queryForAll().size());
		// This count is verified with no value set, then one is cut, and the test expects 0 from
		// there.
		count = new QpbocTradeCount();
		db.verifyQpbocFlowCount(count);
		db.addOrCutOneQqbpocFlow(false);
		assertEquals(0, db.getQpbocTradeCount());
	}
}
