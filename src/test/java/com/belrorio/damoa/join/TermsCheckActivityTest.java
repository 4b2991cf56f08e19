/*
 * Checks the terms-agreement screen that precedes JoinActivity. It covers the select-all box, the
 * rule that confirming needs every box ticked before anything starts, and how the kakao extras
 * pass through to JoinActivity. It also covers the dialogs that load each term's page from the
 * app's assets. Each test builds the screen from an intent it shapes itself, as the screens that
 * open it would.
 */
package com.belrorio.damoa.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.belrorio.damoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TermsCheckActivityTest {

    /**
     * setClass is needed because the tests pass bare intents; the extras already on the intent are
     * kept, so the caller decides which login path the screen sees.
     */
    private TermsCheckActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TermsCheckActivity.class);
        return Robolectric.buildActivity(TermsCheckActivity.class, intent).setup().get();
    }

    @Test
    public void agreeToAllTicksEveryBoxAndConfirmOpensJoinWithTheKakaoExtras() {
        // As SplashActivity opens it (no extras) the confirm leads to plain JoinActivity.
        TermsCheckActivity plain = open(new Intent());
        // Ticking the all box checks every individual box, which is what lets the confirm below go
        // through.
        plain.findViewById(R.id.checkTermsAll).performClick();
        for (int id : new int[]{R.id.checkTerms3, R.id.checkTerms4, R.id.checkTerms10, R.id.checkTerms11}) {
            assertTrue(((CheckBox) plain.findViewById(id)).isChecked());
        }
        plain.findViewById(R.id.btnConfirm).performClick();
        Intent next = shadowOf(plain).getNextStartedActivity();
        assertEquals(JoinActivity.class.getName(), next.getComponent().getClassName());
        // With no kakao_login on the incoming intent, none is put on the outgoing one.
        assertFalse(next.hasExtra("kakao_login"));

        TermsCheckActivity kakao = open(new Intent().putExtra("kakao_login", true)
                .putExtra("kakao_id", "k1").putExtra("kakao_nick", "nick").putExtra("kakao_thumbnail", "t.png"));
        kakao.findViewById(R.id.checkTermsAll).performClick();
        kakao.findViewById(R.id.btnConfirm).performClick();
        next = shadowOf(kakao).getNextStartedActivity();
        // All four kakao extras are copied unchanged onto the JoinActivity intent.
        assertTrue(next.getBooleanExtra("kakao_login", false));
        assertEquals("k1", next.getStringExtra("kakao_id"));
        assertEquals("nick", next.getStringExtra("kakao_nick"));
        assertEquals("t.png", next.getStringExtra("kakao_thumbnail"));
    }

    @Test
    public void withoutBothRequiredTermsConfirmWarns() {
        TermsCheckActivity activity = open(new Intent());
        // Three boxes ticked and checkTerms11 left out: confirming starts nothing and shows the
        // join_warn_message5 dialog instead.
        activity.findViewById(R.id.checkTerms3).performClick();
        activity.findViewById(R.id.checkTerms4).performClick();
        activity.findViewById(R.id.checkTerms10).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.join_warn_message5), shadowOf(warning).getMessage().toString());

        // Ticking the last box is enough for the same confirm to open JoinActivity.
        activity.findViewById(R.id.checkTerms11).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        assertEquals(JoinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTermOpensItsPageFromTheAssets() {
        TermsCheckActivity activity = open(new Intent());
        // The two arrays are paired by index; btn_terms3 and btnTerms3 are different buttons,
        // loading terms3.htm and terms3.html respectively.
        int[] buttons = {R.id.btn_terms1, R.id.btn_terms2, R.id.btn_terms3, R.id.btnTerms3, R.id.btnTerms4, R.id.btnPrivacy};
        String[] pages = {"terms1.htm", "terms2.htm", "terms3.htm", "terms3.html", "terms4.html", "privacy.html"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The idle lets the dialog finish showing before its WebView is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
        }
    }
}
