/*
 * Opens the app's SQLite database through OrmLite, creates and upgrades three tables, and hands
 * out lazily cached DAOs for them. The QpbocTradeCount table holds a single counter row: each
 * write method deletes every existing row and inserts one new row, and getQpbocTradeCount reads
 * the first row. close drops the cached DAOs so that later getter calls fetch new ones.
 */
package com.norvedex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.SuperTransferResult;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 本地数据库表相关操作
 *
 */
public class OrmliteDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DEBUG_TAG = "ORMLITEDBHELPER";//调试TAG

    // 数据库名称
    private static final String DATABASE_NAME = "allinpay.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 7;

    /**
     * Cached DAO fields, filled on first use by their getters and reset to null in close.
     */
    private Dao<CreditCardPaymentsResult, Integer> creditCardPaymentsResultDao = null;
    private Dao<QpbocTradeCount, Integer> mQpbocTradeCountDao = null;
    private Dao<SuperTransferResult, Integer> superTransferResultDao = null;

    public OrmliteDBHelper(Context context) {
        // Passing the application context keeps the helper from holding a shorter-lived context
        // such as an Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取收银之间转账汇总dao
     *
     * @return
     * @throws SQLException
     */
    public Dao<SuperTransferResult, Integer> getSuperTransferResultDao() throws SQLException {
        if (superTransferResultDao == null) {
            superTransferResultDao = getDao(SuperTransferResult.class);
        }
        return superTransferResultDao;
    }

    /**
     * 获取流水号dao
     *
     * @return
     * @throws SQLException
     */
    public Dao<QpbocTradeCount, Integer> getQpbocTradeCountDao() throws SQLException {
        if (mQpbocTradeCountDao == null) {
            Log.d(DEBUG_TAG, "re get dao");
            mQpbocTradeCountDao = getDao(QpbocTradeCount.class);
        }
        return mQpbocTradeCountDao;
    }

    @Override
    public void close() {
        // Clearing the caches after the superclass closes means the next getter call fetches new
        // DAOs instead of reusing ones bound to the closed connection.
        super.close();
        creditCardPaymentsResultDao = null;
        superTransferResultDao = null;
        mQpbocTradeCountDao = null;
    }

    /**
     * 创建所有的表
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // A failure is only logged, so creation stops at the failing table and the tables
            // after it are not created here.
            TableUtils.createTable(connectionSource, CreditCardPaymentsResult.class);
            TableUtils.createTable(connectionSource, SuperTransferResult.class);
            TableUtils.createTable(connectionSource, QpbocTradeCount.class);
        } catch (SQLException e) {
            Log.e(DEBUG_TAG, "创建数据库失败", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        Log.d(DEBUG_TAG, "on OrmliteDBHelper Upgrade version:" + DATABASE_VERSION);
        // The switch is on the constant DATABASE_VERSION, not on the old and new versions passed
        // in; with the constant at 7, every upgrade takes the case 7 branch whatever version the
        // device had.
        switch (DATABASE_VERSION) {
            case 3:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, SuperTransferResult.class);
                    TableUtils.createTableIfNotExists(connectionSource, QpbocTradeCount.class);
                } catch (SQLException e) {
                    Log.e(DEBUG_TAG, "创建数据库失败", e);
                }
                break;
            case 7:
                try {
                    // SuperTransferResult is dropped and recreated, so its stored rows are lost on
                    // upgrade; CreditCardPaymentsResult is left untouched.
                    TableUtils.dropTable(connectionSource, SuperTransferResult.class, true);
                    TableUtils.createTable(connectionSource, SuperTransferResult.class);
                    TableUtils.createTableIfNotExists(connectionSource, QpbocTradeCount.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 更新数据
     *
     * @param credPay
     * @return
     * @throws SQLException
     */
    public boolean verifyQpbocFlowCount(QpbocTradeCount credPay)
            throws SQLException {
        mQpbocTradeCountDao = getQpbocTradeCountDao();
        List<QpbocTradeCount> list = mQpbocTradeCountDao.queryForAll();
        // Every existing row is deleted before credPay is inserted, so after a successful insert
        // credPay is the only row; true means the insert reported at least one row.
        if (list != null && list.size() > 0) {
            for (QpbocTradeCount credPayment : list) {
                mQpbocTradeCountDao.delete(credPayment);
            }
        }
        if (getDao(QpbocTradeCount.class).create(credPay) > 0)
            return true;
        return false;
    }

    /**
     * 获取流水，有数据返回int类型数据，无数据返回 0
     *
     * @return
     * @throws SQLException
     */
    public int getQpbocTradeCount() throws SQLException {
        // Returns zero for an empty table, otherwise the count from the first row returned.
        List<QpbocTradeCount> list = getDao(QpbocTradeCount.class).queryForAll();
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.get(0).getCount();
        }
    }

    /**
     * +1 or -1
     *
     * @param isAdd
     * @return
     * @throws SQLException
     */
    public boolean addOrCutOneQqbpocFlow(boolean isAdd) throws SQLException {
        int tradeCount = 0;
        int newCount = 0;
        mQpbocTradeCountDao = getQpbocTradeCountDao();
        List<QpbocTradeCount> list = mQpbocTradeCountDao.queryForAll();
        if (list != null && list.size() > 0) {
            // The current count is read from the first row before all rows are deleted.
            tradeCount = list.get(0).getCount();
            for (QpbocTradeCount credPayment : list) {
                mQpbocTradeCountDao.delete(credPayment);
            }
        }
        QpbocTradeCount countNew = new QpbocTradeCount();
        if (isAdd) {
            newCount = (tradeCount + 1);
            countNew.setCount(newCount);
        } else {
            // Decrementing stops at zero: a stored 0 with isAdd false writes 0 again, while a
            // stored 5 writes 4, or 6 when isAdd is true.
            if (tradeCount <= 0) {
                countNew.setCount(0);
            } else {
                newCount = (tradeCount - 1);
                countNew.setCount(newCount);
            }
        }
        if (getDao(QpbocTradeCount.class).create(countNew) > 0)
            return true;
        return false;
    }

    /**
     * 清空流水
     *
     * @return
     * @throws SQLException
     */
    public boolean clearTradeCount() throws SQLException {
        // A delete builder with no where clause removes every row; a fresh row with count 0 is
        // then inserted.
        getQpbocTradeCountDao().deleteBuilder().delete();
        QpbocTradeCount countNew = new QpbocTradeCount();
        countNew.setCount(0);
        if (getDao(QpbocTradeCount.class).create(countNew) > 0)
            return true;
        return false;
    }

    /**
     * 获取存储交易数据dao
     *
     * @return creditCardPaymentsResultDao
     * @throws java.sql.SQLException
     */
    public Dao<CreditCardPaymentsResult, Integer> getCreditCardPaymentsResultDao() throws SQLException {
        if (creditCardPaymentsResultDao == null) {
            Log.d(DEBUG_TAG, "re get dao");
            creditCardPaymentsResultDao = getDao(CreditCardPaymentsResult.class);
        }
        return creditCardPaymentsResultDao;
    }

}
