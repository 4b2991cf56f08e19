/*
 * Drives a two-row TextAdapter inside a real RecyclerView on a Robolectric activity and checks the
 * row count, the empty view, how child clicks are routed and how the load-more footer changes
 * state. setUp builds the list and attaches an adapter whose load-more listener counts page
 * requests in pageRequests, then lays the list out once. Each test calls layout() after it changes
 * adapter state, so that rows are rebound before the assertions read them. The assertions read the
 * page-request count and the footer's status.
 */
package com.belrorio.damoa.sotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.loadmore.LoadMoreBase;
import com.belrorio.damoa.sotong.listener.SimpleItemChildClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseItemAdapterTest {
    /**
     * Binds each string into text1 of the platform's simple_list_item_1 row and registers text1
     * for child clicks, which the child-click test depends on.
     */
    static class TextAdapter extends BaseItemAdapter<String, BaseViewHolder> {
        TextAdapter(List<String> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text1);
        }
    }

    private Activity activity;
    private RecyclerView list;
    private TextAdapter adapter;
    /**
     * JUnit makes a new test instance for each method, so this count starts at 0 in every test.
     * Only the listener set in setUp raises it.
     */
    private int pageRequests;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // Copied into an ArrayList, which can grow; a list from Arrays.asList alone is fixed-size
        // and rejects add.
        adapter = new TextAdapter(new ArrayList<>(Arrays.asList("가", "나")));
        adapter.setOnLoadMoreListener(new BaseItemAdapter.LoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageRequests++;
            }
        });
        list.setAdapter(adapter);
        // This first pass binds the footer row, so the load-more test expects one page request to
        // have happened before its own steps run.
        layout();
    }

    private void layout() {
        // A fixed 480 by 800 measure and layout makes RecyclerView create and bind child rows that
        // getChildAt can reach. Idling the main looper afterwards runs anything that was posted
        // during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsAndEmptyView() {
        // 3 is the two strings plus the load-more footer row, which the footer test finds at child
        // 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals("가", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        // With no data and an empty view set, the test expects one row of type EMPTY_VIEW and no
        // footer beside it.
        adapter.setNewData(null);
        adapter.setEmptyView(new TextView(activity));
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseItemAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
    }

    @Test
    public void childClickReachesTheListenerWithThePosition() {
        // An array, because the anonymous listener can only capture effectively final locals, so
        // it writes its results into the array's slots.
        final Object[] got = new Object[2];
        list.addOnItemTouchListener(new SimpleItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseItemAdapter a, View view, int position) {
                got[0] = view;
                got[1] = position;
            }
        });
        View row = list.getChildAt(1);
        // The point is 5 px in from the row's left edge at half its height. simple_list_item_1 is
        // a single TextView with id text1, so the point lands on text1.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart read as a tap on the second row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertSame(row.findViewById(android.R.id.text1), got[0]);
        // 1 is the adapter position of the second string, the row that was tapped.
        assertEquals(1, got[1]);
    }

    @Test
    public void loadMoreFooterStates() {
        // The request counted here came from the footer being bound in setUp, and the footer is
        // then in STATUS_LOADING.
        assertEquals(1, pageRequests);
        assertEquals(LoadMoreBase.STATUS_LOADING, adapter.loadMoreView.getLoadMoreStatus());

        adapter.loadMoreFail();
        layout();
        assertEquals(LoadMoreBase.STATUS_FAIL, adapter.loadMoreView.getLoadMoreStatus());
        // Child 2 is the footer, after the two data rows. Tapping it in the failed state is
        // expected to ask for a page again, which makes 2 requests.
        list.getChildAt(2).performClick();
        layout();
        assertEquals(2, pageRequests);

        // After new data and loadMoreComplete, the footer is bound again on layout and requests a
        // third page.
        adapter.addData(Arrays.asList("다"));
        adapter.loadMoreComplete();
        layout();
        assertEquals(3, pageRequests);
        adapter.loadMoreEnd(false);
        layout();
        assertEquals(LoadMoreBase.STATUS_END, adapter.loadMoreView.getLoadMoreStatus());
        // loadMoreEnd(false) keeps the footer, so the 3 strings plus the footer make 4 rows. With
        // true the count drops to the 3 data rows.
        assertEquals(4, adapter.getItemCount());
        adapter.loadMoreEnd(true);
        assertEquals(3, adapter.getItemCount());
    }
}
