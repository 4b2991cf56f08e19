/*
 * Opens TutorialActivity through Robolectric, once with a plain intent and once with the intent
 * the settings guide row starts. It checks paging by next, back and setCurrentItem, which buttons
 * are visible, and whether leaving starts sotong_main or only finishes. Started activities are
 * read from the application's shadow with getNextStartedActivity, which takes each intent off the
 * queue. Because of that, a later check sees only the activities started after it.
 */
package com.belrorio.damoa.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belrorio.damoa.R;
import com.belrorio.damoa.setting.SettingActivity;
import com.belrorio.damoa.sotong_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutorial, opened after login (no extra) and from the settings' guide row ("from_main"). */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /**
     * The application whose shadow records every activity that is started during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the views and the pager exist before the test
     * clicks them.
     */
    private TutorialActivity open(Intent intent) {
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    @Test
    public void afterLoginNextAndDoneLeadToTheHome() {
        TutorialActivity tutorial = open(new Intent(app, TutorialActivity.class));
        // From page 0, next moves to page 1, where done shows and skip is hidden.
        tutorial.findViewById(R.id.next).performClick();
        assertEquals(1, tutorial.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.skip).getVisibility());
        // back steps back a page
        tutorial.onBackPressed();
        assertEquals(0, tutorial.viewPager.getCurrentItem());
        // The pager is moved back to page 1 so that done is visible to click.
        tutorial.viewPager.setCurrentItem(1);
        tutorial.findViewById(R.id.done).performClick();
        assertTrue(tutorial.isFinishing());
        // The test expects done to start sotong_main and finish the tutorial.
        assertEquals(sotong_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // swiping onto the last page closes it the same way
        tutorial = open(new Intent(app, TutorialActivity.class));
        // Landing on the page at index 2 is expected to finish the tutorial and start sotong_main,
        // just as done does.
        tutorial.viewPager.setCurrentItem(2);
        assertTrue(tutorial.isFinishing());
        assertEquals(sotong_main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheSettingsSkipOnlyCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_guide).performClick();
        // The intent the guide row started is handed to open unchanged, so the tutorial gets
        // exactly the extras that settings set. Taking it here also empties the queue for the
        // check at the end.
        Intent intent = shadowOf(app).getNextStartedActivity();
        TutorialActivity tutorial = open(intent);
        tutorial.findViewById(R.id.skip).performClick();
        assertTrue(tutorial.isFinishing());
        // Null because skip in this mode only finishes, and the settings intent was already taken
        // off the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
