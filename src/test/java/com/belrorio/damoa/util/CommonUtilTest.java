/*
 * Checks CommonUtil and AppUtils under Robolectric: notification windows in milliseconds from
 * midnight, the update check against the installed versionCode, the accepted mobile-number
 * formats, and that full image URLs pass through getThumbnail unchanged. The window tests are
 * built around the current hour and minute, so they hold at any time of day.
 */
package com.belrorio.damoa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * The current hour and minute, converted by timeToMillsec. Seconds are dropped, and the window
     * tests build their bounds from this value.
     */
    private static long now() {
        Calendar c = Calendar.getInstance();
        return CommonUtil.timeToMillsec(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void notiTimeWindowWithinADayAndPastMidnight() {
        // With t at 10:00, the first window runs from 9:00 to 11:00 and must match; the swapped
        // one runs from 11:00 across midnight to 9:00 and must not. Adding day before % day keeps
        // the start from going negative: t = 0:30 gives 23:30.
        long hour = 60 * 60 * 1000L, day = 24 * hour, t = now();
        // a window around the current time, and one past midnight that leaves it out
        assertTrue(CommonUtil.isNotiTime((t - hour + day) % day, (t + hour) % day));
        assertFalse(CommonUtil.isNotiTime((t + hour) % day, (t - hour + day) % day));
        // equal ends match every time of day
        assertTrue(CommonUtil.isNotiTime(t, t));
    }

    @Test
    public void appUpdateIsNeededOnlyForANewerServerVersion() {
        // the installed versionCode is 1 (AndroidManifest.xml); 0 from the server never asks
        assertFalse(AppUtils.needAppUpdate(RuntimeEnvironment.getApplication(), 0));
        assertFalse(AppUtils.needAppUpdate(RuntimeEnvironment.getApplication(), 1));
        assertTrue(AppUtils.needAppUpdate(RuntimeEnvironment.getApplication(), 2));
    }

    @Test
    public void cellPhoneNumbers() {
        // The test accepts dashes, spaces or no separators. It rejects a 020 prefix, a middle
        // group of two digits and the empty string.
        assertTrue(CommonUtil.isValidCellPhoneNumber("010-1234-5678"));
        assertTrue(CommonUtil.isValidCellPhoneNumber("011 123 4567"));
        assertTrue(CommonUtil.isValidCellPhoneNumber("01012345678"));
        assertFalse(CommonUtil.isValidCellPhoneNumber("020-1234-5678"));
        assertFalse(CommonUtil.isValidCellPhoneNumber("010-12-5678"));
        assertFalse(CommonUtil.isValidCellPhoneNumber(""));
    }

    @Test
    public void thumbnailKeepsFullUrls() {
        // The scheme's case does not matter: both full URLs are expected back exactly as given.
        assertEquals("https://img.example/a.png", CommonUtil.getThumbnail("https://img.example/a.png"));
        assertEquals("HTTP://img.example/a.png", CommonUtil.getThumbnail("HTTP://img.example/a.png"));
    }
}
