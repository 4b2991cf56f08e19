/*
 * Checks how media attachments open. A slider slide starts the full-screen pager at its own index,
 * and a notice's photo slide does the same. The pager builds a page per video, photo or YouTube
 * attachment and skips plain files, and a news photo opens the single-photo screen with its URL.
 * Started activities are read from the application shadow and then built from that very intent, so
 * each test follows the real hand-off between screens.
 */
package com.belrorio.damoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.belrorio.damoa.main_news.NewsDetailAtivity;
import com.belrorio.damoa.main_news.NewsItem;
import com.belrorio.damoa.notice.NoticeItem;
import com.belrorio.damoa.notice.NotiDetailAtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Media pages: video, photo and YouTube previews, the full-screen pager and the single photo. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A mutable ArrayList copy, since Arrays.asList alone gives a fixed-size view.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static MediaPreviewFragment page(SliderDetailActivity pager, int i) {
        // Moving the pager without animation attaches page i before its fragment's views are read.
        pager.viewPager.setCurrentItem(i, false);
        return (MediaPreviewFragment) pager.adapter.getItem(i);
    }

    @Test
    public void aSlideOpensTheFullScreenPagerAtItsPage() {
        SliderAdapter slides = new SliderAdapter(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        for (String url : new String[] {"file:///sdcard/a.jpg", "file:///sdcard/b.jpg"}) {
            SliderItem item = new SliderItem();
            item.setImageUrl(url);
            slides.addItem(item);
        }
        // Creating and binding the holder by hand puts position 1 behind the click, so the started
        // intent should name index 1.
        SliderAdapter.SliderViewHolder holder = slides.onCreateViewHolder(new FrameLayout(app));
        slides.onBindViewHolder(holder, 1);
        holder.rootView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();

        // Built from the started intent, so the pager's starting page comes from what the slide
        // put in it.
        SliderDetailActivity pager = Robolectric.buildActivity(SliderDetailActivity.class, intent).setup().get();
        assertEquals(1, pager.viewPager.getCurrentItem());
        MediaPreviewFragment photo = (MediaPreviewFragment) pager.adapter.getItem(1);
        assertEquals(View.VISIBLE, photo.imageView.getVisibility());
        // inside the full-screen pager a photo tap opens nothing more
        photo.imageView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPhotoSlideInANoticeOpensThatPhoto() {
        NoticeItem notice = new NoticeItem();
        notice.setSubject("c3ViamVjdA==");
        // Three parallel lists hold the URL, type code and file name of each attachment, with the
        // video first.
        notice.setAttachedUrl(list("file:///sdcard/clip.mp4", "file:///sdcard/a.jpg", "file:///sdcard/b.jpg"));
        notice.setAttachedType(list("v", "p", "p"));
        notice.setAttachedFileName(list("clip.mp4", "a.jpg", "b.jpg"));
        NotiDetailAtivity detail = Robolectric.buildActivity(NotiDetailAtivity.class,
                new Intent(app, NotiDetailAtivity.class).putExtra("detail", notice)).setup().get();
        // The slider's first child holds the slides; child 1 is the second slide.
        ViewGroup slides = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.imageSlider)).getChildAt(0);
        slides.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SliderDetailActivity pager = Robolectric.buildActivity(SliderDetailActivity.class, intent).setup().get();
        assertEquals(1, pager.viewPager.getCurrentItem());
        // Index 1 of the passed list is b.jpg rather than a.jpg, which is the attachment list's
        // second entry, so the list handed on leaves the video out.
        assertEquals("file:///sdcard/b.jpg", ((List<?>) intent.getSerializableExtra("detail")).get(1));
    }

    @Test
    public void aPostsMediaPlayShowAndCue() {
        NoticeItem post = new NoticeItem();
        post.setAttachedUrl(list("file:///sdcard/clip.mp4", "file:///sdcard/a.jpg", "https://youtu.be/abc", "file:///sdcard/doc.hwp"));
        post.setAttachedType(list("v", "p", "y", "f"));
        post.setAttachedFileName(list("clip.mp4", "a.jpg", "abc", "doc.hwp"));
        Intent intent = new Intent(app, SliderDetailActivity.class).putExtra("content", post).putExtra("boardtype", "noti");
        // The controller is kept so the activity can be driven through the lifecycle below.
        ActivityController<SliderDetailActivity> screen = Robolectric.buildActivity(SliderDetailActivity.class, intent).setup();
        SliderDetailActivity pager = screen.get();
        // Of the four attachments, the file-type entry is expected to get no page, which gives 3.
        assertEquals(3, pager.adapter.getCount());

        MediaPreviewFragment video = page(pager, 0);
        assertNotNull(video.playerView.getPlayer());
        // back from the background, the video still has its player
        screen.pause().stop().restart().start().resume();
        assertNotNull(video.playerView.getPlayer());
        // The video page hides its image view, while the photo page shows its own.
        assertEquals(View.GONE, video.imageView.getVisibility());
        assertEquals(View.VISIBLE, page(pager, 1).imageView.getVisibility());
        Fragment youtube = page(pager, 2);
        assertEquals(View.VISIBLE, youtube.getView().findViewById(R.id.youtube_player_view).getVisibility());
    }

    @Test
    public void aPhotoInANewsDetailOpensTheSinglePhoto() {
        NewsItem news = new NewsItem();
        news.setSubject("c3ViamVjdA==");
        news.setContent_text("IA==");
        news.setLike(false);
        news.setScrap(false);
        news.setAttachedUrl(list("file:///sdcard/a.jpg"));
        news.setAttachedType(list("p"));
        news.setAttachedFileName(list("a.jpg"));
        NewsDetailAtivity detail = Robolectric.buildActivity(NewsDetailAtivity.class,
                new Intent(app, NewsDetailAtivity.class).putExtra("detail", news)).setup().get();
        // The last MediaPreviewFragment the fragment manager holds is used; the news item has one
        // photo attachment, so there is one to find.
        MediaPreviewFragment photo = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaPreviewFragment) photo = (MediaPreviewFragment) f;
        }
        photo.imageView.performClick();
        Intent single = shadowOf(app).getNextStartedActivity();
        assertEquals(SliderDetailActivity2.class.getName(), single.getComponent().getClassName());
        assertEquals("file:///sdcard/a.jpg", single.getStringExtra("url"));
        // Building the single-photo screen from that intent checks only that it starts with the
        // url extra; nothing is asserted after it.
        Robolectric.buildActivity(SliderDetailActivity2.class, single).setup();
    }
}
