/*
 * Wraps one writable SQLite database, myschool.db, holding four tables: registered schools and
 * their classes (school_info), capsule devices per member (capsule_info), one attendance row per
 * member (attend) and cached board posts (sosik). The constructor opens the connection through the
 * inner open helper, which creates or migrates the schema, and every method then works on that one
 * shared db field until closeDb runs. Query methods return open cursors for the caller to read and
 * close, while the attendance methods read and close their own. Board queries filter sosik by one
 * or more TYPE values and compare DATETIME text against the current clock.
 */
package com.belrorio.damoa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrorio.damoa.main_news.NewsItem;
import com.belrorio.damoa.notice.NoticeItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SchoolDatabase {
    private String tag = "DatabaseHelper";
    private SchoolOpenHelper dbHelper;
    /**
     * Opened once in the constructor and never reopened; it is used by all methods here and is
     * also closed by the helper's close override.
     */
    private SQLiteDatabase db;

    /**
     * Always opened at version 11: fresh installs get onCreate's four tables, and older installs
     * go through onUpgrade.
     */
    private class SchoolOpenHelper extends SQLiteOpenHelper {

        public SchoolOpenHelper(Context context) {
            super(context, "myschool.db", null, 11);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // code plus cl_info is the key, so a school holds one row per class, and inserting the
            // same pair twice fails.
            String sql = "CREATE TABLE school_info (code TEXT," +
                    "name TEXT, address TEXT, logourl TEXT," +
                    " lat TEXT, lng TEXT, cl_info TEXT, display_class TEXT," +
                    " sc_location TEXT, sc_grade TEXT, sc_group TEXT, PRIMARY KEY(code,cl_info));";
            db.execSQL(sql);
            // Keyed on (capsule_id, mb_id), so the same capsule id may be stored once for each
            // member.
            sql = "CREATE TABLE capsule_info (mb_id TEXT,capsule_id TEXT," +
                    " device_major TEXT, device_minor TEXT, capsule_nick TEXT," +
                    " capsule_school TEXT," +
                    " capsule_sccode TEXT, prof_image TEXT, PRIMARY KEY(capsule_id," +
                    "mb_id));";
            db.execSQL(sql);

            // Keyed on mb_id alone, so each member keeps a single row with only the latest attend
            // and out dates.
            sql = "CREATE TABLE attend (mb_id TEXT,attend_date TEXT, out_date TEXT, PRIMARY KEY(mb_id));";
            db.execSQL(sql);

            // BOARD_KEY is UNIQUE, so a second copy of the same post is rejected. IS_LIKE and
            // IS_SCRAP are read back as text and parsed. The column order here fixes the positions
            // that getNewsData and getNoticeData read by index.
            sql = "CREATE TABLE IF NOT EXISTS sosik (BOARD_KEY TEXT UNIQUE, SUBJECT TEXT, CONTENTS TEXT, DATETIME TEXT, " +
                    "SCHOOL_NAME TEXT, SCHOOL_LOGO TEXT, SCHOOL_CODE TEXT, TYPE TEXT, PAR_IMG TEXT, " +
                    "FILE_NAME TEXT, FILE_URL TEXT, FILE_TYPE TEXT, DT_FROM TEXT, MSG_GROUP TEXT, ATTACHED_IDX TEXT," +
                    " INPUT_DATE TEXT, PAR_VIDEO TEXT, BOARD_NAME TEXT, " +
                    "BOARD_ID TEXT, CONTENT_TEXT TEXT, IS_LIKE BOOLEAN, IS_SCRAP BOOLEAN, IS_PUSH TEXT);";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String sql;

            // Only old versions 8 and 10 enter the switch, and 8 falls through into the version 10
            // steps. Any other old version goes straight to the version 11 block below.
            switch (oldVersion) {
                case 8:
                    // An IllegalStateException is logged and swallowed. Any other exception still
                    // passes through finally, where endTransaction rolls the block back unless
                    // setTransactionSuccessful was reached.
                    try {
                        db.beginTransaction();

                        sql = "CREATE TABLE IF NOT EXISTS sosik (BOARD_KEY TEXT UNIQUE, SUBJECT TEXT, CONTENTS TEXT, DATETIME TEXT, " +
                                "SCHOOL_NAME TEXT, SCHOOL_LOGO TEXT, SCHOOL_CODE TEXT, TYPE TEXT, PAR_IMG TEXT, " +
                                "FILE_NAME TEXT, FILE_URL TEXT, FILE_TYPE TEXT, DT_FROM TEXT, MSG_GROUP TEXT, ATTACHED_IDX TEXT," +
                                " INPUT_DATE TEXT, PAR_VIDEO TEXT, BOARD_NAME TEXT, " +
                                "BOARD_ID TEXT, CONTENT_TEXT TEXT, IS_LIKE BOOLEAN, IS_SCRAP BOOLEAN, IS_PUSH TEXT);";
                        db.execSQL(sql);

                        db.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        Log.e(tag, "Error Sosik table", e);
                    } finally {
                        db.endTransaction();
                    }
                    // fall through: version 8 also needs the version 10 steps
                case 10:
                    try {
                        db.beginTransaction();

                        sql = "CREATE TABLE IF NOT EXISTS sosik (BOARD_KEY TEXT UNIQUE, SUBJECT TEXT, CONTENTS TEXT, DATETIME TEXT, " +
                                "SCHOOL_NAME TEXT, SCHOOL_LOGO TEXT, SCHOOL_CODE TEXT, TYPE TEXT, PAR_IMG TEXT, " +
                                "FILE_NAME TEXT, FILE_URL TEXT, FILE_TYPE TEXT, DT_FROM TEXT, MSG_GROUP TEXT, ATTACHED_IDX TEXT," +
                                " INPUT_DATE TEXT, PAR_VIDEO TEXT, BOARD_NAME TEXT, " +
                                "BOARD_ID TEXT, CONTENT_TEXT TEXT, IS_LIKE BOOLEAN, IS_SCRAP BOOLEAN, IS_PUSH TEXT);";
                        db.execSQL(sql);

                        // Dropping school_info discards every registered school and class before
                        // the table is rebuilt with the composite key.
                        sql = "DROP TABLE IF EXISTS school_info";
                        db.execSQL(sql);

                        sql = "CREATE TABLE school_info (code TEXT," +
                                "name TEXT, address TEXT, logourl TEXT," +
                                " lat TEXT, lng TEXT, cl_info TEXT, display_class TEXT," +
                                " sc_location TEXT, sc_grade TEXT, sc_group TEXT, PRIMARY KEY(code,cl_info));";
                        db.execSQL(sql);

                        db.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        Log.e(tag, "Error Sosik table", e);
                    } finally {
                        db.endTransaction();
                    }
            }

            // The helper always requests version 11, so this block runs after every upgrade. It
            // drops and recreates sosik and school_info, leaving both empty even when the switch
            // has just built them. capsule_info and attend are not touched.
            if (newVersion == 11) {
                try {
                    db.beginTransaction();
                    sql = "DROP TABLE IF EXISTS sosik";
                    db.execSQL(sql);
                    sql = "CREATE TABLE IF NOT EXISTS sosik (BOARD_KEY TEXT UNIQUE, SUBJECT TEXT, CONTENTS TEXT, DATETIME TEXT, " +
                            "SCHOOL_NAME TEXT, SCHOOL_LOGO TEXT, SCHOOL_CODE TEXT, TYPE TEXT, PAR_IMG TEXT, " +
                            "FILE_NAME TEXT, FILE_URL TEXT, FILE_TYPE TEXT, DT_FROM TEXT, MSG_GROUP TEXT, ATTACHED_IDX TEXT," +
                            " INPUT_DATE TEXT, PAR_VIDEO TEXT, BOARD_NAME TEXT, " +
                            "BOARD_ID TEXT, CONTENT_TEXT TEXT, IS_LIKE BOOLEAN, IS_SCRAP BOOLEAN, IS_PUSH TEXT);";
                    db.execSQL(sql);

                    sql = "DROP TABLE IF EXISTS school_info";
                    db.execSQL(sql);

                    sql = "CREATE TABLE school_info (code TEXT," +
                            "name TEXT, address TEXT, logourl TEXT," +
                            " lat TEXT, lng TEXT, cl_info TEXT, display_class TEXT," +
                            " sc_location TEXT, sc_grade TEXT, sc_group TEXT, PRIMARY KEY(code,cl_info));";
                    db.execSQL(sql);

                    db.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    Log.e(tag, "Error Sosik table", e);
                } finally {
                    db.endTransaction();
                }
            }
        }

        @Override
        public synchronized void close() {
            // Inside this inner class, db is the outer SchoolDatabase field, so closing the helper
            // also closes the shared connection before the helper's own close.
            db.close();
            super.close();
        }

    }

    public SchoolDatabase(Context context) {
        dbHelper = new SchoolOpenHelper(context);
        // Opening here runs onCreate or onUpgrade during construction, before any other method can
        // use db.
        db = dbHelper.getWritableDatabase();
    }


    public void closeDb() {
        // The isOpen guard makes repeated calls harmless. After closing, this object cannot query
        // again because db is never reopened.
        if (db.isOpen())
            db.close();
    }

    public Cursor NoClSchoolAvailable(ContentValues values) {
        String sql = "SELECT * from school_info where code = ?";
        // Matches every class row of the school whatever its cl_info. String.valueOf turns a
        // missing code into the text "null", which matches nothing.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(values.get("code"))});

        return cursor;
    }

    public String SchoolLatestIdx(String SCHOOL_C) {
        try {
            // Rows come back newest first, so moveToLast picks the row with the earliest DATETIME
            // among this school's rows whose IS_PUSH is 'F'. The method returns "" when there is
            // no such row or an IllegalStateException occurs.
            String sql = "SELECT * FROM sosik WHERE SCHOOL_CODE=? AND IS_PUSH = 'F' order by DATETIME DESC";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SCHOOL_C)});

            if (cursor != null && cursor.moveToLast()) {
                return cursor.getString(cursor.getColumnIndex("BOARD_KEY"));
            }
        } catch (IllegalStateException ignored) {
        }

        return "";
    }

    public void deleteSchoolSosik(String SCHOOL_C) {
        String where = "SCHOOL_CODE = ?";
        db.delete("sosik", where, new String[]{String.valueOf(SCHOOL_C)});
    }

    public void insertSchool(ContentValues contentValues) {
        // insert reports a failure such as a repeated (code, cl_info) pair as -1. The result is
        // only logged, and the caller gets no signal.
        Long ret = db.insert("school_info", "", contentValues);

        if (ret < 0) {
            Log.e(tag, "db insert failed : " + ret);
        } else {
            Log.d(tag, "db insert success : " + ret);
        }
    }

    public Cursor schoolAvailable(ContentValues contentValues) {
        // Looks up one school class by the full composite key, so the cursor holds at most one
        // row.
        String sql = "SELECT * from school_info where code = ? AND cl_info = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(contentValues.get("code")),
                String.valueOf(contentValues.get("cl_info"))});

        return cursor;
    }

    public Cursor selectAllSchoolCode() {
        String sql = "SELECT code from school_info";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    public Cursor selectAllClassCode() {
        String sql = "SELECT cl_info from school_info";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    public void deleteSchool2(ContentValues contentValues) {
        // Reads the class from the "cl_code" entry of the values and matches it against the
        // cl_info column.
        db.delete("school_info", "code = ? and cl_info = ?", new String[]{String.valueOf(contentValues.getAsString("code")),
                String.valueOf(contentValues.getAsString("cl_code"))});
    }

    public void deleteSchool(ContentValues contentValues) {
        // Removes every class row stored for this school code.
        db.delete("school_info", "code = ?", new String[]{String.valueOf(contentValues.getAsString("code"))});
    }

    public Cursor selectAllSchoolList() {
        String sql = "SELECT * from school_info";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    public void updateSchool(ContentValues contentValues) {
        String sql = "code = ?";
        // The where clause matches on code only, so one call writes the same values into every
        // class row of that school.
        db.update("school_info", contentValues, sql, new String[]{String.valueOf(contentValues.getAsString("code"))});
    }

    public void deleteCapsule(ContentValues contentValues) {
        // Removes one capsule of one member, while deleteAllCapsule removes every capsule of that
        // member.
        db.delete("capsule_info", "mb_id = ? and capsule_id = ?", new String[]{String.valueOf(contentValues.getAsString("mb_id")),
                String.valueOf(contentValues.getAsString("capsule_id"))});
    }

    public void deleteAllCapsule(ContentValues contentValues) {
        db.delete("capsule_info", "mb_id = ?", new String[]{String.valueOf(contentValues.getAsString("mb_id"))});
    }

    public void insertCapsule(ContentValues contentValues) {
        Long ret = db.insert("capsule_info", "", contentValues);

        if (ret < 0) {
            Log.e(tag, "db insert failed : " + ret);
        } else {
            Log.d(tag, "db insert success : " + ret);
        }
    }

    public void updateCapsuleNick(ContentValues contentValues, String mb_id, String capsule_id) {
        String sql = "mb_id = ? and capsule_id = ?";
        // The columns in contentValues decide what changes. mb_id and capsule_id select the single
        // row through the composite key.
        db.update("capsule_info", contentValues, sql, new String[]{String.valueOf(mb_id), String.valueOf(capsule_id)});
    }

    public void updateCapsuleImage(ContentValues contentValues, String mb_id, String capsule_id) {
        String sql = "mb_id = ? and capsule_id = ?";
        // Same row selection as updateCapsuleNick; only the supplied contentValues differ.
        db.update("capsule_info", contentValues, sql, new String[]{String.valueOf(mb_id), String.valueOf(capsule_id)});
    }

    public void insertSosik(ContentValues contentValues) {
        try {
            // A repeated BOARD_KEY breaks the UNIQUE constraint. Whether that shows up as a
            // negative row id or as one of the caught exceptions, it is only logged, so a
            // duplicate post is simply not stored a second time.
            Long ret = db.insert("sosik", "", contentValues);
            if (ret < 0) {
                Log.e(tag, "db insert failed : " + ret);
            } else {
                Log.d(tag, "db insert success : " + ret);
            }
        } catch (IllegalStateException | SQLiteConstraintException e) {
            Log.e(tag, "db insert failed Duplicate");
        }
    }

    public void updateBoardSocial(ContentValues contentValues, String BOARD_KEY) {
        String whereClause = "BOARD_KEY = ?";
        // BOARD_KEY is UNIQUE, so at most one row changes.
        db.update("sosik", contentValues, whereClause, new String[]{String.valueOf(BOARD_KEY)});
    }

    public void deleteSosik(String IDX) {
        String where = "BOARD_KEY = ?";
        db.delete("sosik", where, new String[]{String.valueOf(IDX)});
        // Logged at error level on every call, including when no row matched.
        Log.e("DB delete", "BOARD_KEY = " + IDX);
    }


    public void deleteAllSosik() {
        db.delete("sosik", null, null);
    }

    public void deleteAllSchool() {
        db.delete("school_info", null, null);
    }


    public void updateSosik(ContentValues contentValues, int sequence_id) {
        // The int is quoted so it compares with BOARD_KEY as text; for example, 42 gives BOARD_KEY
        // = '42'.
        String whereClause = "BOARD_KEY = '" + sequence_id + "'";
        db.update("sosik", contentValues, whereClause, null);
    }

    // TYPE may hold several board types separated by '|'
    public Cursor selectBoardList(String TYPE) {
        String where = "";
        String[] args;
        // A single type like "N" yields one placeholder bound to the whole string. "A|B|C" makes
        // the loop build " where (TYPE=? or TYPE=? or TYPE=?", and the split array supplies one
        // argument per placeholder.
        String[] type = TYPE.split("\\|");
        Date date = new Date(System.currentTimeMillis());
        // DATETIME is compared as text, which follows time order only while stored values use this
        // same zero-padded form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datenow = sdf.format(date);
        if (type.length == 1) {
            where = " where (TYPE=?";
            args = new String[]{TYPE};
        } else {
            for (int i = 0; i < type.length; i++) {
                if (i == 0) {
                    where = " where (TYPE=?";
                } else {
                    where = where + " or TYPE=?";
                }
            }
            args = type;
        }

        // The closing parenthesis is added here so that the OR group binds before the AND. Posts
        // dated after the current moment are left out.
        String sql = "SELECT * from sosik" + where + ")" + " and " + "DATETIME<='" + datenow + "' order by DATETIME DESC";
        Cursor cursor = db.rawQuery(sql, args);

        return cursor;
    }

    public Cursor selectScheduleList(String TYPE) {
        String where = "";
        String[] args;
        String[] type = TYPE.split("\\|");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // The year-month prefix plus LIKE '%' matches every post in the current month, including
        // ones later in that month, oldest first.
        String datenow = sdf.format(date);
        if (type.length == 1) {
            where = " where (TYPE=?";
            args = new String[]{TYPE};
        } else {
            for (int i = 0; i < type.length; i++) {
                if (i == 0) {
                    where = " where (TYPE=?";
                } else {
                    where = where + " or TYPE=?";
                }
            }
            args = type;
        }

        String sql = "SELECT * from sosik" + where + ")" + " and " + "DATETIME like '" + datenow + "%' order by DATETIME ASC";
        Cursor cursor = db.rawQuery(sql, args);

        return cursor;
    }

    public Cursor selectNotice() {
        // Fixed types AN, N and M, with no date filter, newest first.
        String sql = "SELECT * from sosik where TYPE='AN' or TYPE='N' or TYPE='M' order by DATETIME DESC";
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    public Cursor selectScrapList(String TYPE) {
        String where = "";
        String[] args;
        String[] type = TYPE.split("\\|");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datenow = sdf.format(date);
        if (type.length == 1) {
            where = " where (TYPE=?";
            args = new String[]{TYPE};
        } else {
            for (int i = 0; i < type.length; i++) {
                if (i == 0) {
                    where = " where (TYPE=?";
                } else {
                    where = where + " or TYPE=?";
                }
            }
            args = type;
        }

        // Also requires IS_SCRAP to be exactly the text 'TRUE'. SQLite's default text comparison
        // is case-sensitive, so a flag stored in another letter case is not matched.
        String sql = "SELECT * from sosik" + where + ")" + " and " + "IS_SCRAP='TRUE' and "
                + "DATETIME<='" + datenow + "'"
                + " order by DATETIME DESC";
        Cursor cursor = db.rawQuery(sql, args);
        return cursor;
    }

    public Cursor selectCapsuleName(String mb_id) {
        String sql = "SELECT capsule_nick from capsule_info where mb_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});

        return cursor;
    }

    public Cursor selectAllCapsuleList(String mb_id) {
        String sql = "SELECT * from capsule_info where mb_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});

        return cursor;
    }

    public int getCount(Cursor c) {
        int count = c.getCount();
        return count;
    }

    public NewsItem getNewsData(int sequence_id) {
        NewsItem newsItem = new NewsItem();
        // BOARD_KEY is UNIQUE, so the ordering and limit leave at most one row. The caller must
        // pass a key that exists: with no row, moveToLast returns false and the reads below throw.
        String sql = "SELECT * from sosik where BOARD_KEY='" + sequence_id + "' order by DATETIME DESC, BOARD_KEY DESC limit 1";
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToLast();

        // Columns are read by position in the CREATE TABLE order (0 BOARD_KEY through 22 IS_PUSH),
        // so adding or reordering columns shifts every index. Here 13 is MSG_GROUP, 14
        // ATTACHED_IDX, 16 PAR_VIDEO, 20 IS_LIKE and 21 IS_SCRAP.
        newsItem.setSequenceId(cursor.getInt(0));
        newsItem.setSubject(cursor.getString(1));
        newsItem.setContent(cursor.getString(2));
        newsItem.setParsedText(cursor.getString(2));
        newsItem.setRegDate(cursor.getString(3));
        newsItem.setSchool(cursor.getString(4));
        newsItem.setSchoolLogo(cursor.getString(5));
        newsItem.setSchoolCode(cursor.getString(6));
        newsItem.setBoardCode(cursor.getString(7));
        newsItem.setParsedImage(cursor.getString(8));
        newsItem.settFileName(cursor.getString(9));
        newsItem.setFileUrl(cursor.getString(10));
        newsItem.setParse_video(cursor.getString(16));
        newsItem.setBoardSort(cursor.getString(13));
        newsItem.setBoard_ID(cursor.getString(14));
        // Boolean.valueOf gives true only for the text "true" in any letter case, so a stored TRUE
        // reads as true, while null or any other text reads as false.
        newsItem.setLike(Boolean.valueOf(cursor.getString(20)));
        newsItem.setScrap(Boolean.valueOf(cursor.getString(21)));

        return newsItem;
    }

    public NoticeItem getNoticeData(int sequence_id) {
        NoticeItem noticeItem = new NoticeItem();
        // Same single-row lookup and positional reads as getNewsData. TYPE (column 7) goes to
        // setBoardType, and the video and group columns are not read.
        String sql = "SELECT * from sosik where BOARD_KEY='" + sequence_id + "'";
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToLast();

        noticeItem.setSequenceId(cursor.getInt(0));
        noticeItem.setSubject(cursor.getString(1));
        noticeItem.setContent(cursor.getString(2));
        noticeItem.setParsedText(cursor.getString(2));
        noticeItem.setRegDate(cursor.getString(3));
        noticeItem.setSchool(cursor.getString(4));
        noticeItem.setSchoolLogo(cursor.getString(5));
        noticeItem.setSchoolCode(cursor.getString(6));
        noticeItem.setBoardType(cursor.getString(7));
        noticeItem.setParsedImage(cursor.getString(8));
        noticeItem.settFileName(cursor.getString(9));
        noticeItem.setFileUrl(cursor.getString(10));
        noticeItem.setLike(Boolean.parseBoolean(cursor.getString(20)));
        noticeItem.setScrap(Boolean.parseBoolean(cursor.getString(21)));

        return noticeItem;
    }

    public boolean checkAttend(String mb_id) {
        Date date = new Date();
        // True only if the stored attend_date equals today's yyyy-MM-dd, meaning updateAttend
        // already ran today for this member.
        final String regTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String sql = "SELECT * from attend where mb_id = ? and attend_date = '" + regTime + "'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});

        int count = cursor.getCount();
        cursor.close();
        if(count > 0){
            return true;
        }
        return false;
    }
    public boolean checkOut(String mb_id) {
        Date date = new Date();
        final String regTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // Same check against out_date, filled by updateOut.
        String sql = "SELECT * from attend where mb_id = ? and out_date = '" + regTime + "'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});

        int count = cursor.getCount();
        cursor.close();
        Log.e("checkout", String.valueOf(count));
        if(count > 0){
            return true;
        }
        return false;
    }

    public void updateOut(String mb_id){
        // Acts as an upsert keyed on mb_id. An existing row gets out_date overwritten with today
        // and keeps its attend_date. A new row is inserted with only mb_id and out_date, so its
        // attend_date stays null.
        String sql = "SELECT * from attend where mb_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});
        Date date = new Date();
        final String regTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
        ContentValues values = new ContentValues();
        values.put("out_date", regTime);
        if(cursor.getCount() > 0)
            db.update("attend", values, "mb_id = ?", new String[]{String.valueOf(mb_id)});
        else{
            values.put("mb_id", mb_id);
            db.insert("attend", null, values);
        }
        cursor.close();
    }
    public void updateAttend(String mb_id){
        // Mirror of updateOut for attend_date. A newly inserted row leaves out_date null.
        String sql = "SELECT * from attend where mb_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mb_id)});
        Date date = new Date();
        final String regTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
        ContentValues values = new ContentValues();
        values.put("attend_date", regTime);
        if(cursor.getCount() > 0)
            db.update("attend", values, "mb_id = ?", new String[]{String.valueOf(mb_id)});
        else{
            values.put("mb_id", mb_id);
            db.insert("attend", null, values);
        }
        cursor.close();
    }
}
