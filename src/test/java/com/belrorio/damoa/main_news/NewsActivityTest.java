/*
 * Robolectric tests of how the NewsActivity hub is reached and how it clears its tab badges. The
 * first test clicks each of the four news tiles on the sotong_main home screen, builds the
 * NewsActivity from each started intent, and checks the selected pager page and the toolbar title.
 * The second test sets all four badge counts in the "pref" preferences to 5 and selects tabs one
 * by one. It checks that each selection clears only its own count and hides that tab's badge view.
 * The shadows in the Config answer the home screen's Play services checks.
 */
package com.belrorio.damoa.main_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belrorio.damoa.PlayServicesPresent;
import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.sotong_main;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPresent.Availability.class, PlayServicesPresent.Util.class},
        instrumentedPackages = {"com.google.android.gms.common"})
public class NewsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeTilesOpenTheHubAtTheirTab() {
        // Firebase is initialized before the home activity is built.
        FirebaseApp.initializeApp(app);
        RecordingClient.install();
        sotong_main home = Robolectric.buildActivity(sotong_main.class).setup().get();
        // The arrays are parallel: tile i must open tab i with the title titles[i].
        int[] tiles = {R.id.news_scrap, R.id.news_release, R.id.video_news, R.id.servey};
        String[] titles = {"학교뉴스", "교육뉴스", "교육행사", "설문조사"};
        for (int tab = 0; tab < 4; tab++) {
            home.findViewById(tiles[tab]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // launch caused by this tile.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Robolectric does not start the target activity itself, so a NewsActivity is built
            // from each intent.
            NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
            assertEquals(tab, ((ViewPager) news.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals(titles[tab], ((Toolbar) news.findViewById(R.id.custom_toolbar)).getTitle());
        }
    }

    @Test
    public void eachTabClearsItsOwnBadge() {
        RecordingClient.install();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(app, NewsActivity.class)).setup().get();
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        String[] keys = {"badge_news_scrap", "badge_news_release", "badge_news_event", "badge_news_photo"};
        // commit() writes synchronously, so the activity sees the counts of 5 before any tab is
        // selected.
        for (String key : keys) pref.edit().putInt(key, 5).commit();
        TabLayout tabs = news.findViewById(R.id.tabbar_ly);
        // Tab 0 comes last, after the selection has left it; selecting the tab that is already
        // current triggers TabLayout's reselect callback instead of a new selection.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(tab).select();
            assertEquals(0, pref.getInt(keys[tab], -1));
            // Checks that the next tab's badge is still 5; at tab 3 this is key 0, which has not
            // been visited yet. The check is skipped at tab 0 because key 1 was cleared earlier.
            if (tab != 0) assertEquals(5, pref.getInt(keys[(tab + 1) % 4], -1));
            assertEquals(View.GONE, tabs.getTabAt(tab).getCustomView().findViewById(R.id.textBadge).getVisibility());
        }
    }
}
