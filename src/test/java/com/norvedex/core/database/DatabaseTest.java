package com.norvedex.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.SuperTransferResult;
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

	@After
	public void release() {
		OpenHelperManager.releaseHelper();
	}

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
		dao.deleteDataByDate("20240102");
		assertEquals(1, dao.getOrderInfos("13800000001", "SN0001").size());
		dao.deleteData("000000000002");
		assertNull(dao.getData());
	}

	@Test
	public void offlineQpbocCountIsOneRow() throws Exception {
		OrmliteDBHelper db = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
		assertEquals(0, db.getQpbocTradeCount());
		db.addOrCutOneQqbpocFlow(true);
		db.addOrCutOneQqbpocFlow(true);
		assertEquals(2, db.getQpbocTradeCount());
		db.addOrCutOneQqbpocFlow(false);
		assertEquals(1, db.getQpbocTradeCount());
		QpbocTradeCount count = new QpbocTradeCount();
		count.setCount(5);
		db.verifyQpbocFlowCount(count);
		assertEquals(5, db.getQpbocTradeCount());
		assertEquals(1, db.getQpbocTradeCountDao().queryForAll().size());
		count = new QpbocTradeCount();
		db.verifyQpbocFlowCount(count);
		db.addOrCutOneQqbpocFlow(false);
		assertEquals(0, db.getQpbocTradeCount());
	}

	@Test
	public void repaymentAndTransferRecords() throws Exception {
		OrmliteDBHelper db = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
		// the repayment trade keeps only the latest record
		Dao<CreditCardPaymentsResult, Integer> payments = db.getCreditCardPaymentsResultDao();
		for (String trace : new String[] { "101", "102" }) {
			payments.delete(payments.queryForAll());
			CreditCardPaymentsResult r = new CreditCardPaymentsResult();
			r.setTrace(trace);
			r.setCreditCard("6225880000000001");
			r.setDebitCard("6217000000000000001");
			r.setAmount("000000010000");
			r.setName("张三");
			payments.create(r);
		}
		List<CreditCardPaymentsResult> paid = payments.queryForAll();
		assertEquals(1, paid.size());
		assertEquals("102", paid.get(0).getTrace());
		assertEquals("张三", paid.get(0).getName());

		// the transfer trade keeps the latest ones, oldest first
		Dao<SuperTransferResult, Integer> transfers = db.getSuperTransferResultDao();
		for (int i = 1; i <= 6; i++) {
			List<SuperTransferResult> all = transfers.queryForAll();
			for (int k = 0; all.size() > 4 && k < all.size() - 4; k++) {
				transfers.deleteById(all.get(k).getIndex());
			}
			SuperTransferResult t = new SuperTransferResult();
			t.setTrace("" + (200 + i));
			t.setPayCard("6217000000000000001");
			t.setInCard("6217000000000000002");
			t.setOrder_number("");
			transfers.create(t);
		}
		List<SuperTransferResult> kept = transfers.queryForAll();
		assertEquals(5, kept.size());
		assertEquals("202", kept.get(0).getTrace());
		assertEquals("206", kept.get(4).getTrace());
	}

	@Test
	public void upgradeFromVersionTwoAddsTheNewTables() throws Exception {
		SQLiteDatabase old = context.openOrCreateDatabase("allinpay.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE CreditCardPaymentsResult (`index` INTEGER PRIMARY KEY AUTOINCREMENT, trace VARCHAR)");
		old.setVersion(2);
		old.close();
		OrmliteDBHelper db = OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
		db.addOrCutOneQqbpocFlow(true);
		assertEquals(1, db.getQpbocTradeCount());
		assertEquals(0, db.getSuperTransferResultDao().queryForAll().size());
	}
}
