/*
 * Wraps one SQLite database for subclasses: create opens or makes the file and runs the table
 * statements, after which insert, getItem, update and delete run queries. Each of these, and
 * close, takes the DfcSem mutex around the database call and releases it in finally, so calls from
 * several threads run one at a time. Failures are swallowed and reported as -1, null, false or 0
 * rather than thrown.
 */
package com.welrelin.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrelin.MyMFC.CArray;

import java.util.Iterator;
import java.util.Locale;

public abstract class DBConnection {
	
	SQLiteDatabase mDB;
	String mDBPath;
	String mDBName;
	Context mContext;
	CArray m_arrStrTableName;
	/**
	 * Mutex shared by every query method; a path that returned without releasing it would block
	 * all later calls.
	 */
	DfcSem mLockDB;

	Cursor mCursor;
	CArray m_arrStrCreateTable;
	int mVersion;

	public DBConnection(Context ctx, String strDBPath, String strDBName, int iVersion) {
		mDBPath = strDBPath;
		mDBName = strDBName;
		mContext = ctx;
		mVersion = iVersion;
		mLockDB = new DfcSem();
	}

	/**
	 * If the database opens, the tables are created with no check of the result. If opening fails,
	 * the statements are still tried; should any fail, the file at mDBPath + mDBName (joined with
	 * no separator) is deleted, reopened, and the tables created once more without further checks.
	 */
	public void create(CArray arrCreateTables) {

		m_arrStrCreateTable = new CArray();
		m_arrStrCreateTable.Copy(arrCreateTables);

		if (createDatabase())
			createTable();
		else {
			boolean bRet = createTable();
			if (bRet == false) {

				DfcGlobalFunctions.deleteFile(mDBPath + mDBName);

				createDatabase();
				createTable();
			}
		}
	}

	public void close() {
		try {
			mLockDB.Lock();
			mDB.close();
		} catch (Exception e) {
			DfcGlobalFunctions.LogError(e);
		}
		finally
		{
			mLockDB.UnLock();
		}
	}
	

	abstract public boolean alterDataBase();

	boolean createDatabase() {
		boolean bRet = false;
		try {
			mDB = mContext.openOrCreateDatabase(this.mDBPath + this.mDBName,
					SQLiteDatabase.CREATE_IF_NECESSARY, null);

			// The version is written on every open, not only when the file is new.
			mDB.setVersion(mVersion);
			mDB.setLocale(Locale.getDefault());
			mDB.setLockingEnabled(true);

			bRet = true;
		} catch (Exception e) {
			DfcGlobalFunctions.LogError(e);
		}

		return bRet;
	}

	boolean createTable(String strCreate) {

		try {
			mLockDB.Lock();
			// A failing statement, such as CREATE TABLE for a table that already exists, returns
			// false; finally still releases the lock.
			mDB.execSQL(strCreate);
		} catch (Exception e) {
			return false;
		}
		finally
		{
			mLockDB.UnLock();
		}
		return true;
	}

	boolean createTable() {

		boolean bRet = true;
		for (Iterator<Object> stri = m_arrStrCreateTable.iterator(); stri
				.hasNext();) {
			String strTemp = (String) stri.next();
			// Keeps going after a failure so every statement is tried; the result is false if any
			// one failed.
			if (!createTable(strTemp))
				bRet = false;
		}

		return bRet;
	}

	protected long insert(String strTableName, ContentValues Values) {
		long nRet = -1;
		try {
			mLockDB.Lock();
			// SQLiteDatabase.insert gives the new row id, or -1 on error.
			nRet =  mDB.insert(strTableName, null, Values);
		}
		catch(Exception e)
		{
			// nRet stays -1
		}
		finally
		{
			try {
				mLockDB.UnLock();
			} catch (Exception e) {
				e.printStackTrace();
				nRet = -1;
			}
		}
		
		return nRet;
	}

	protected Cursor getItem(boolean isDistinct, String strTableName,
			 String[] strColumns, String strConditionColumn,
			 String[] strValueColumn,String strGroupColumns, String strHavingColumns,
			 String strOrderColumns, String strLimitColumns) {
		Cursor csRet = null;
		try{
			
			mLockDB.Lock();
			// Unlike the public overload, the caller chooses whether rows are distinct.
			csRet = mDB.query(isDistinct, strTableName, strColumns,
					strConditionColumn, strValueColumn, strGroupColumns, strHavingColumns, strOrderColumns, strLimitColumns);
		}
		catch(Exception e)
		{
			// csRet stays null
		}
		finally
		{
			try {
				mLockDB.UnLock();
			} catch (Exception e) {
				DfcGlobalFunctions.LogError(e);
				csRet = null;
			}
		}
		return csRet;
	}

	public Cursor getItem(String strTableName,
			 String[] strColumns, String strConditionColumn,
			 String[] strValueColumn,String strGroupColumns, String strHavingColumns,
			 String strOrderColumns, String strLimitColumns) {
		Cursor csRet = null;
		try {
			mLockDB.Lock();
			// Always a DISTINCT query; on failure csRet stays null.
			csRet = mDB.query(true, strTableName, strColumns,
					strConditionColumn, strValueColumn, strGroupColumns, strHavingColumns, strOrderColumns, strLimitColumns);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    finally
	    {
	    	try {
				mLockDB.UnLock();
			} catch (Exception e) {
				DfcGlobalFunctions.LogError(e);
				return null;
			}
	    }
		return csRet;
	}
	
	protected Cursor getItem(String strTableName, String[] strColumns,
			String strConditionColumn, String orderby) {
		Cursor csRet = null;
		try{
			try {
				mLockDB.Lock();
				csRet = mDB.query(true, strTableName, strColumns,
						strConditionColumn, null, null, null, orderby, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    finally
		    {
		    	try {
					mLockDB.UnLock();
				} catch (Exception e) {
					DfcGlobalFunctions.LogError(e);
					return null;
				}
		    }
		}
		catch(Exception e)
		{
			DfcGlobalFunctions.LogError(e);
			csRet = null;
		}
		return csRet;
	}

	protected Cursor getItem(String strTableName, long id) {
		Cursor csRet = null;
		try{
			try {
				mLockDB.Lock();
				// Selects all columns of the row whose _id equals id, e.g. id 7 gives the clause
				// _id=7.
				csRet = mDB.query(true, strTableName, null, "_id=" + id,
						null, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    finally
		    {
		    	try {
					mLockDB.UnLock();
				} catch (Exception e) {
					DfcGlobalFunctions.LogError(e);
					return null;
				}
		    }
		}
		catch(Exception e)
		{
			DfcGlobalFunctions.LogError(e);
			csRet = null;
		}
		return csRet;
	}

	public boolean update(String strTableName, ContentValues cvArgs,
			String strWhere) {
		boolean bRet = false;
		long nRet = 0;
		try {
			mLockDB.Lock();
			nRet = mDB.update(strTableName, cvArgs, strWhere, null);
		} catch (Exception e) {

		}
		finally
		{
			try {
				// True only when at least one row changed; a where clause that matches nothing
				// gives false, just as an error does.
				if (nRet > 0)
					bRet = true;
				mLockDB.UnLock();
			} catch (Exception e) {
				return false;
			}
			
		}

		return bRet;
	}

	public int delete(String strTableName, String strWhere) {
		int nRet = 0;
		try {
			mLockDB.Lock();
			// A null where clause removes every row; the count of deleted rows is returned, 0 on
			// error.
			nRet = mDB.delete(strTableName, strWhere, null);
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			try {
				mLockDB.UnLock();
			} catch (Exception e) {
				return 0;
			}
		}
		return nRet;
	}

}
