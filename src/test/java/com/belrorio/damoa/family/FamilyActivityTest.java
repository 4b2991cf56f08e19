/*
 * Checks the family screens. FamilyActivity loads sent and received invitations into two tabs
 * whose titles carry the counts, accepts one invitation and reloads both lists on return.
 * InviteSearchActivity looks a member up by phone and sends an invitation. Every request goes to
 * family.php with an action_type, and the tests answer the recorded calls by hand through the
 * family helper.
 */
package com.belrorio.damoa.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // invite_count starts at 3 so that its reset to 0 on opening can be seen.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01011112222").putInt("invite_count", 3).commit();
        server = RecordingClient.install();
    }

    /**
     * Walks the recorded calls newest first and returns the latest family.php call with that
     * action_type, or null when none was made.
     */
    private RecordingClient.Call family(String actionType) {
        for (int i = server.calls.size() - 1; i >= 0; i--) {
            RecordingClient.Call call = server.calls.get(i);
            if (call.url.endsWith("family.php") && actionType.equals(call.param("action_type"))) return call;
        }
        return null;
    }

    private String tabTitle(FamilyActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs_fam);
        // Titles live in each tab's custom view, not in the tab's own text.
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.textTabTitle)).getText().toString();
    }

    @Test
    public void showsSentAndReceivedInvitationsWithCountsAndAcceptsOne() {
        // as the settings tab's "add family" row starts it
        ActivityController<FamilyActivity> screen = Robolectric.buildActivity(FamilyActivity.class, new Intent(app, FamilyActivity.class)).setup();
        FamilyActivity activity = screen.get();
        // Idling lets the opening work finish, after which invite_count reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getSharedPreferences("pref", 0).getInt("invite_count", -1));

        // Both sent invitations count, whatever their status value, which gives 2 in the title.
        family("request").reply("[{\"mb_id\":\"01033334444\",\"mb_name\":\"아빠\",\"mb_img\":\"a.jpg\",\"status\":0},"
                + "{\"mb_id\":\"01055556666\",\"mb_name\":\"형\",\"mb_img\":\"b.jpg\",\"status\":1}]");
        assertEquals("초대신청 (2)", tabTitle(activity, 0));
        family("accept_list").reply("[{\"mb_id\":\"01077778888\",\"mb_name\":\"할머니\",\"mb_img\":\"c.jpg\"}]");
        assertEquals("초대장 수락대기 (1)", tabTitle(activity, 1));

        RecyclerView received = activity.findViewById(R.id.rv_invite_accept);
        // Layout creates the row views that getChildAt reads.
        received.measure(0, 0);
        received.layout(0, 0, 1000, 2000);
        // a reply that is not the server's JSON accepts nothing, so the invitation stays
        received.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        family("accept").reply("error");
        assertEquals(1, received.getAdapter().getItemCount());
        received.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        // family returns the newest accept call, the one from the second tap, not the one answered
        // with error.
        RecordingClient.Call accept = family("accept");
        assertEquals("01077778888", accept.param("invitor"));
        assertEquals("01011112222", accept.param("mb_id"));
        // With no invitations left, the title drops its count entirely instead of showing zero.
        accept.reply("{\"result\":true}");
        assertEquals("초대장 수락대기", tabTitle(activity, 1));
        assertEquals(0, received.getAdapter().getItemCount());

        // the invite button opens the search for a result
        activity.findViewById(R.id.fab_invite).performClick();
        assertEquals(InviteSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // back from the search, both tabs reload
        RecordingClient.Call request = family("request"), acceptList = family("accept_list");
        // The calls held before pausing let the test tell that resuming issued fresh loads of both
        // lists.
        screen.pause().resume();
        assertNotSame(request, family("request"));
        assertNotSame(acceptList, family("accept_list"));

        // the SC push opens the received tab
        FamilyActivity received2 = Robolectric.buildActivity(FamilyActivity.class, new Intent(app, FamilyActivity.class).putExtra("tabIndex", 1)).setup().get();
        // tabIndex 1 in the starting intent selects the received tab at once.
        assertEquals(1, ((ViewPager) received2.findViewById(R.id.viewpager_fam)).getCurrentItem());
    }

    @Test
    public void searchesByPhoneAndInvitesButNotOneself() {
        InviteSearchActivity activity = Robolectric.buildActivity(InviteSearchActivity.class, new Intent(app, InviteSearchActivity.class)).setup().get();
        EditText phone = activity.findViewById(R.id.editPhone);
        // Dashes in the typed number are stripped before it is sent as the query, with type phone.
        phone.setText("010-9999-0000");
        activity.findViewById(R.id.btn_invite_search).performClick();
        RecordingClient.Call search = family("search");
        assertEquals("01099990000", search.param("query"));
        assertEquals("phone", search.param("type"));
        // A result of none shows the no-result text.
        search.reply("{\"result\":\"none\"}");
        assertEquals(app.getString(R.string.no_search_result), ((TextView) activity.findViewById(R.id.text_searchview)).getText().toString());

        // finding oneself: the invite is refused
        activity.findViewById(R.id.btn_invite_search).performClick();
        // The found member has the logged-in mb_id, so sending is refused with a toast and no send
        // request is made.
        family("search").reply("[{\"mb_id\":\"01011112222\",\"mb_name\":\"엄마\",\"mb_img\":\"m.jpg\"}]");
        activity.findViewById(R.id.btn_send_invite).performClick();
        assertEquals(app.getString(R.string.cant_invite_self), ShadowToast.getTextOfLatestToast());
        assertNull(family("send"));

        activity.findViewById(R.id.btn_invite_search).performClick();
        family("search").reply("[{\"mb_id\":\"01099990000\",\"mb_name\":\"이모\",\"mb_img\":\"e.jpg\"}]");
        assertEquals("이모", ((TextView) activity.findViewById(R.id.text_search_nick)).getText().toString());
        String[] replies = {"duplicate", "error", "success"};
        int[] toasts = {R.string.already_invite, R.string.invite_error, R.string.request_invite};
        // Each reply maps to its own toast, in turn duplicate, error and success; the button is
        // pressed anew each time, and family picks up the fresh send call.
        for (int i = 0; i < replies.length; i++) {
            activity.findViewById(R.id.btn_send_invite).performClick();
            RecordingClient.Call send = family("send");
            assertEquals("01099990000", send.param("invite_id"));
            send.reply("{\"result\":\"" + replies[i] + "\"}");
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // After the success reply the search result area is hidden; this is checked only after all
        // three replies.
        assertEquals(View.GONE, activity.findViewById(R.id.search_layout).getVisibility());
    }
}
