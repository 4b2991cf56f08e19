/*
 * Stores lock schedules per class in a separate SQLite database, schoollock.db, and decides
 * whether the current moment falls inside one of them. Each school_lock row, keyed by li_idx,
 * names a school, grade and class, a start and a release time written as HHmm digits, and seven
 * day columns where '1' marks an active day. Rows are written by the insert, update and delete
 * calls, while retrieve_lock_condition reads today's rows for one class and checks them against
 * the clock.
 */
package com.belrorio.damoa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SchoolLockDatabase {
    private String tag = "DatabaseSchoolLock";
    private SchoolLockOpenHelper dbHelper;
    private SQLiteDatabase db;

    private class SchoolLockOpenHelper extends SQLiteOpenHelper {

        public SchoolLockOpenHelper(Context context) {
            super(context, "schoollock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE school_lock (li_idx INTEGER," +
                    " school_code TEXT, grade TEXT, clas TEXT, " +
                    "lock_start TEXT, lock_release TEXT, mon TEXT, " +
                    "tue TEXT, wed TEXT, thu TEXT, fri TEXT, sat TEXT, sun TEXT, PRIMARY KEY(li_idx));";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and rebuilds it, discarding every stored
            // schedule.
            String DROP_TABLE = "DROP TABLE IF EXISTS school_lock";
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }

        @Override
        public synchronized void close() {
            // db here is the outer class field, so the shared connection is closed first.
            db.close();
            super.close();
        }

    }

    public SchoolLockDatabase(Context context) {
        dbHelper = new SchoolLockOpenHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void closeDb() {
        if (db.isOpen())
            db.close();
    }

    public void insertLockInfo(ContentValues contentValues) {
        Long ret = db.insert("school_lock", "", contentValues);

        if (ret < 0) {
            Log.e(tag, "db insert failed : " + ret);
        } else {
            Log.d(tag, "db insert success : " + ret);
        }
    }

    public void updateLockInfo(ContentValues contentValues) {
        // li_idx is quoted into the clause; for example, 7 gives li_idx = '7'. A missing li_idx
        // becomes 'null' and matches no row.
        String sql = "li_idx = '" + contentValues.getAsInteger("li_idx") + "'";
        db.update("school_lock", contentValues, sql, null);
    }

    public void deleteLockInfo(ContentValues contentValues) {
        db.delete("school_lock", "li_idx = '" + contentValues.getAsInteger("li_idx") + "'", null);
    }

    public void deleteAllLock() {
        db.delete("school_lock", null, null);
    }

    public boolean retrieve_lock_condition(String SCHOOL_CODE, String GRADE, String CLAS) {
        Calendar calendar = Calendar.getInstance();
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        // Calendar numbers Sunday as 1 through Saturday as 7, so the default branch covers Sunday.
        // The result is spliced into the SQL as a column name and comes only from this fixed set.
        switch (day_of_week) {
            case 2:
                week = "mon";
                break;
            case 3:
                week = "tue";
                break;
            case 4:
                week = "wed";
                break;
            case 5:
                week = "thu";
                break;
            case 6:
                week = "fri";
                break;
            case 7:
                week = "sat";
                break;
            default:
                week = "sun";
                break;
        }

        boolean need_lock = false;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.KOREA);
        // HHmm read as a number turns 08:05 into 805, so times compare numerically. lock_start and
        // lock_release must be stored in the same form.
        int current_time_hour = Integer.parseInt(sdf.format(date));
        String sql = "SELECT * FROM school_lock WHERE school_code = ? and grade = ? and clas = ? and " + week + " = '1'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SCHOOL_CODE), String.valueOf(GRADE), String.valueOf(CLAS)});
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                // Columns 4 and 5 are lock_start and lock_release. A null or non-digit value makes
                // parseInt throw.
                int time_start = Integer.parseInt(cursor.getString(4));
                int time_end = Integer.parseInt(cursor.getString(5));
                boolean outside;
                // When start is below end, the lock holds from start to end inclusive; for
                // example, with 900 to 1500, the time 1230 locks and 1501 does not.
                if (time_start < time_end) {
                    outside = current_time_hour < time_start || current_time_hour > time_end;
                } else {
                    // the lock period runs past midnight
                    outside = current_time_hour < time_start && current_time_hour > time_end;
                }
                // One matching row is enough to lock. For start at or above end, such as 2200 to
                // 600, the times 2300 and 300 lock but 1200 does not. Equal start and end can
                // never be outside, so such a row locks the whole day.
                if (!outside) {
                    need_lock = true;
                    break;
                }
            }
        }
        Log.e(tag,"NeedLock : " + need_lock);
        Log.e(tag,"CurrentTime : " + current_time_hour);
        Log.e(tag,"DayOfWeek : " + week);
        cursor.close();
        return need_lock;
    }

    public Cursor getLockList() {
        String sql = "SELECT * from school_lock";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }
}
