/*
 * Stores order records in the orderData SQLite table through OrderDbHelper and turns rows back
 * into OrderInfo objects. Each method gets a database handle from the helper for that one call and
 * closes it before returning, so no connection is held between calls. addData first asks findData
 * whether the retriRefNum is already stored and skips the insert if so, which keeps that column
 * unique as long as rows are only added here. deleteData also keys on retriRefNum,
 * deleteDataByDate prunes by trade_date, and reads either take the last row of the whole table or
 * filter by member_no and pos_sn.
 */
package com.norvedex.core.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvedex.core.database.OrderDbHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
    /**
     * Created once per DAO and shared by every method; each call asks it for a fresh readable or
     * writable handle.
     */
    private OrderDbHelper helper = null;

    public OrderDao(Context paramContext) {
        this.helper = new OrderDbHelper(paramContext);
    }

    public void addData(OrderInfo paramOrderInfo) {
        // findData opens and closes its own handle, so the writable handle below is opened only
        // after the duplicate check has finished.
        boolean bool = findData(paramOrderInfo);
        if (!bool) {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            boolean isOpen = db.isOpen();
            if (isOpen) {
                // Index i binds to the i-th ? in the statement, so the array order must follow the
                // column list: index 0 is jsonString, index 3 is amount, index 8 is trade_date.
                String[] arrayOfString = new String[9];
                arrayOfString[0] = paramOrderInfo.getJsonString();
                arrayOfString[1] = paramOrderInfo.getRetriRefNum();
                arrayOfString[2] = paramOrderInfo.getTrade_time();
                arrayOfString[3] = paramOrderInfo.getAmount();
                arrayOfString[4] = paramOrderInfo.getMember_no();
                arrayOfString[5] = paramOrderInfo.getPos_sn();
                arrayOfString[6] = paramOrderInfo.getBusiness_code();
                arrayOfString[7] = paramOrderInfo.getPan();
                arrayOfString[8] = paramOrderInfo.getTrade_date();
                db.execSQL("insert into orderData(jsonString,retriRefNum,trade_time,amount,member_no,pos_sn,business_code,pan,trade_date) values (?,?,?,?,?,?,?,?,?)", arrayOfString);
            }
            db.close();
        }
    }

    public void deleteData(String paramString) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            // Removes every row with this reference number; when none matches the statement
            // changes nothing.
            db.execSQL("delete from orderData where retriRefNum=?", new String[]{paramString});
            db.close();
        }
    }

    public void deleteDataByDate(String paramString) {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            // Keeps only the rows of the given date and deletes the rest: with rows dated "0101"
            // and "0102", passing "0102" leaves only the "0102" rows. In SQL a comparison with
            // NULL is not true, so rows whose trade_date is NULL are kept.
            db.execSQL("delete from orderData where trade_date!=?", new String[]{paramString});
            db.close();
        }
    }

    /**
     * Returns true when at least one row has this retriRefNum; the loop only sets the flag, so two
     * matching rows give the same result as one.
     */
    public boolean findData(OrderInfo paramOrderInfo) {
        boolean bool = false;
        SQLiteDatabase db = this.helper.getReadableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            Cursor cursor = db.rawQuery("select retriRefNum from orderData where retriRefNum = ?", new String[]{paramOrderInfo.getRetriRefNum()});
            while (cursor.moveToNext()) {
                bool = true;
            }
            cursor.close();
        }
        db.close();
        return bool;
    }

    /**
     * Returns null for an empty table; otherwise it builds an OrderInfo for every row and returns
     * the last one in the order the query yields, which has no ORDER BY clause. member_no and
     * pos_sn are not selected, so they stay null in the result.
     */
    public OrderInfo getData() {
        ArrayList localArrayList = new ArrayList();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            Cursor cursor = db.rawQuery("select jsonString,retriRefNum,trade_time,amount,business_code,pan,trade_date from orderData", null);
            int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                db.close();
                return null;
            }
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the order of columns in the select list does
                // not matter here.
                String str1 = cursor.getString(cursor.getColumnIndex("jsonString"));
                String str2 = cursor.getString(cursor.getColumnIndex("retriRefNum"));
                String str3 = cursor.getString(cursor.getColumnIndex("trade_time"));
                String str4 = cursor.getString(cursor.getColumnIndex("amount"));
                String str5 = cursor.getString(cursor.getColumnIndex("business_code"));
                String str6 = cursor.getString(cursor.getColumnIndex("pan"));
                String str7 = cursor.getString(cursor.getColumnIndex("trade_date"));
                OrderInfo localOrderInfo1 = new OrderInfo();
                localOrderInfo1.setJsonString(str1);
                localOrderInfo1.setRetriRefNum(str2);
                localOrderInfo1.setAmount(str4);
                localOrderInfo1.setTrade_time(str3);
                localOrderInfo1.setBusiness_code(str5);
                localOrderInfo1.setTrade_date(str7);
                localOrderInfo1.setPan(str6);
                localArrayList.add(localOrderInfo1);
            }
            cursor.close();
        }
        db.close();
        // The last element sits at size minus one: with three rows the list has size 3 and index 2
        // is returned.
        return (OrderInfo) localArrayList.get(-1 + localArrayList.size());
    }

    /**
     * The first argument filters member_no and the second pos_sn; no match gives an empty list,
     * never null.
     */
    public List<OrderInfo> getOrderInfos(String paramString1, String paramString2) {
        ArrayList localArrayList = new ArrayList();
        SQLiteDatabase db = this.helper.getReadableDatabase();
        boolean isOpen = db.isOpen();
        if (isOpen) {
            Cursor cursor = db.rawQuery("select jsonString,retriRefNum,trade_time,amount,business_code,pan,trade_date from orderData where member_no=? and pos_sn=?", new String[]{paramString1, paramString2});
            while (cursor.moveToNext()) {
                String str1 = cursor.getString(cursor.getColumnIndex("jsonString"));
                String str2 = cursor.getString(cursor.getColumnIndex("retriRefNum"));
                String str3 = cursor.getString(cursor.getColumnIndex("trade_time"));
                String str4 = cursor.getString(cursor.getColumnIndex("amount"));
                String str5 = cursor.getString(cursor.getColumnIndex("business_code"));
                String str6 = cursor.getString(cursor.getColumnIndex("pan"));
                String str7 = cursor.getString(cursor.getColumnIndex("trade_date"));
                OrderInfo localOrderInfo = new OrderInfo();
                localOrderInfo.setJsonString(str1);
                localOrderInfo.setRetriRefNum(str2);
                localOrderInfo.setAmount(str4);
                localOrderInfo.setTrade_time(str3);
                // These two columns are not selected, but every returned row matched them, so the
                // arguments themselves are stored.
                localOrderInfo.setMember_no(paramString1);
                localOrderInfo.setPos_sn(paramString2);
                localOrderInfo.setBusiness_code(str5);
                localOrderInfo.setPan(str6);
                localOrderInfo.setTrade_date(str7);
                localArrayList.add(localOrderInfo);
            }
            cursor.close();
        }
        db.close();
        return localArrayList;
    }
}
