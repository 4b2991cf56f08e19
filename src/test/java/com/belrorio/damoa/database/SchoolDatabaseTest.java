/*
 * Checks SchoolDatabase directly on a database that starts empty in each test, since Robolectric
 * gives each test a new application. It covers schools keyed by code and class, coins kept per
 * member, attend and out marks, and stored posts with scrap and like flags. Each query returns a
 * Cursor. The count helper closes it after reading; tests that read columns close theirs by hand.
 */
package com.belrorio.damoa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchoolDatabaseTest {
    private SchoolDatabase db;

    @Before
    public void setUp() {
        db = new SchoolDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The name is built from the code, so only code and cl_info tell school rows apart.
     */
    private static ContentValues school(String code, String cl) {
        ContentValues v = new ContentValues();
        v.put("code", code);
        v.put("name", "학교" + code);
        v.put("cl_info", cl);
        return v;
    }

    /**
     * Every post belongs to S1 and starts unpushed, unliked and unscrapped, so a flag is TRUE only
     * where a test sets it.
     */
    private static ContentValues sosik(String key, String type, String datetime) {
        ContentValues v = new ContentValues();
        v.put("BOARD_KEY", key);
        v.put("SUBJECT", "제목" + key);
        v.put("TYPE", type);
        v.put("DATETIME", datetime);
        v.put("SCHOOL_CODE", "S1");
        v.put("IS_PUSH", "F");
        v.put("IS_LIKE", "FALSE");
        v.put("IS_SCRAP", "FALSE");
        return v;
    }

    /**
     * Reads the count, then closes the cursor so none stays open across assertions.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void schoolRowsAreKeyedByCodeAndClass() {
        db.insertSchool(school("S1", "1-1"));
        // The repeated code and class pair is kept once: three inserts leave two rows.
        db.insertSchool(school("S1", "1-1"));
        db.insertSchool(school("S1", "2-3"));

        assertEquals(2, count(db.selectAllSchoolCode()));
        assertEquals(1, count(db.schoolAvailable(school("S1", "2-3"))));
        // With an empty class the lookup matches on code alone and finds both S1 rows.
        assertEquals(2, count(db.NoClSchoolAvailable(school("S1", ""))));

        // A delete with an empty class removes every S1 row.
        db.deleteSchool(school("S1", ""));
        assertEquals(0, count(db.selectAllSchoolList()));
    }

    @Test
    public void capsulesAreKeptPerMember() {
        ContentValues v = new ContentValues();
        v.put("mb_id", "01012345678");
        v.put("capsule_id", "C1");
        v.put("capsule_nick", "첫째");
        db.insertCapsule(v);
        // The second insert of the same member and coin adds no row, as the count of 1 below
        // shows.
        db.insertCapsule(v);

        ContentValues nick = new ContentValues();
        nick.put("capsule_nick", "둘째");
        db.updateCapsuleNick(nick, "01012345678", "C1");

        Cursor c = db.selectCapsuleName("01012345678");
        assertTrue(c.moveToFirst());
        assertEquals("둘째", c.getString(0));
        assertEquals(1, c.getCount());
        c.close();
        // Another member's id finds none of these coins.
        assertEquals(0, count(db.selectAllCapsuleList("01099999999")));

        db.deleteCapsule(v);
        assertEquals(0, count(db.selectAllCapsuleList("01012345678")));
    }

    @Test
    public void attendAndOutAreMarkedForToday() {
        // Attend and out are separate marks: setting attend leaves out unset.
        assertFalse(db.checkAttend("m1"));
        db.updateAttend("m1");
        assertTrue(db.checkAttend("m1"));
        assertFalse(db.checkOut("m1"));
        db.updateOut("m1");
        assertTrue(db.checkOut("m1"));
    }

    @Test
    public void sosikScrapListFiltersByTypeAndFlag() {
        db.insertSosik(sosik("1", "N", "2020-01-01 10:00:00"));
        // The repeated BOARD_KEY "1" is ignored, leaving three posts.
        db.insertSosik(sosik("1", "N", "2020-01-01 10:00:00"));
        db.insertSosik(sosik("2", "M", "2020-01-02 10:00:00"));
        db.insertSosik(sosik("3", "F", "2020-01-03 10:00:00"));
        // Types are passed as one pipe-separated string.
        assertEquals(3, count(db.selectBoardList("N|M|F")));
        // Scrap lists include only rows with IS_SCRAP "TRUE", so none yet.
        assertEquals(0, count(db.selectScrapList("N|M")));

        ContentValues flags = new ContentValues();
        flags.put("IS_SCRAP", "TRUE");
        flags.put("IS_LIKE", "TRUE");
        // Sets both flags on posts "1" (type N) and "3" (type F).
        db.updateBoardSocial(flags, "1");
        db.updateBoardSocial(flags, "3");

        // Only post 1 is both scrapped and of type N or M; post 3, type F, shows in the "F" list
        // instead.
        Cursor c = db.selectScrapList("N|M");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals("1", c.getString(c.getColumnIndex("BOARD_KEY")));
        assertEquals("TRUE", c.getString(c.getColumnIndex("IS_LIKE")));
        c.close();
        assertEquals(1, count(db.selectScrapList("F")));
        assertEquals("1", db.SchoolLatestIdx("S1"));

        // Deleting by key removes the post from the scrap list too.
        db.deleteSosik("1");
        assertEquals(0, count(db.selectScrapList("N")));
    }
}
