/*
 * Opens the SQLite database order.db at version 5 and defines its single orderData table. Each
 * order is stored as a raw JSON string alongside text columns for its key fields. SQLite does not
 * enforce the varchar lengths. Raising the version makes existing installs run onUpgrade.
 */
package com.norvedex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OrderDbHelper extends SQLiteOpenHelper {

	private static String databaseName = "order.db";

	private static int databaseVersion = 5;

	public OrderDbHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//订单表
		db.execSQL("create table orderData" + " (_id integer primary key " + "autoincrement," + "jsonString varchar(1960),"
                + "retriRefNum varchar(12),"  //交易参考号
                + "trade_time varchar(15),"  //交易时间
                + "amount varchar(20)," //交易金额
                + "member_no varchar(11)," //商户号
                + "pos_sn varchar(30)," //pos 序列号
                + "business_code varchar(10)," //业务代码
                + "pan varchar(20)," //pan
                + "trade_date varchar(10)"
                 + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("AlliayDb", oldVersion + "---" + newVersion);
		// The switch tests the constant databaseVersion, not oldVersion. While it is 5, every
		// upgrade drops orderData and recreates it empty. If the version is raised, a matching
		// case is needed or the upgrade does nothing.
		switch (databaseVersion) {
		case 5:
			db.execSQL("DROP TABLE IF EXISTS  orderData");
			// Uses the same schema as onCreate. Keep the two in step so upgraded and fresh
			// installs match.
			db.execSQL("create table orderData" + "(_id integer primary key "
                    + "autoincrement,"
					+ "jsonString varchar(1960),"
                    + "retriRefNum varchar(12),"     //交易参考号
                    + "trade_time varchar(15),"     //交易时间
                    + "amount varchar(20),"         //交易金额
                    + "member_no varchar(11),"      //商户号
                    + "pos_sn varchar(30),"         //pos 序列号
                    + "business_code varchar(10)," //业务代码
                    + "pan varchar(20),"         //pan
                    + "trade_date varchar(10))");
			break;
		}
	}
}
