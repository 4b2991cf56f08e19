/*
 * Static helpers shared by the board tests. board() and file() build JSON text in the shape the
 * board lists read from school_board.php, and board(server, type) finds the newest request for a
 * board type. The dialog helpers count and click the list of the newest dialog of either
 * AlertDialog class. tap() turns a child view of a row into real down and up touch events on the
 * RecyclerView. Each UI helper idles the main looper, so posted work has run before the test reads
 * the result.
 */
package com.belrorio.damoa.main_sosik;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Test helpers: the server's rows for the board lists and a finger's tap on a row's child view. */
public class Rows {
    /** One school_board.php row; attached is a JSON array text. */
    public static String board(String key, String subject, String attached) {
        // The subject is Base64-encoded with NO_WRAP, so no line break ends up inside the JSON
        // string. The other texts are put in as they are, so a key or subject containing a quote
        // would break the JSON. The fixed date text appears in both request_time and input_date,
        // and ScheduleFragmentTest replaces every copy to move a row onto a chosen day.
        return "{\"subject\":\"" + android.util.Base64.encodeToString(subject.getBytes(), android.util.Base64.NO_WRAP)
                + "\",\"content\":\"PHA+YjwvcD4=\",\"content_text\":\"Yg==\",\"content_type\":\"html\","
                + "\"request_time\":\"2026-12-01 10:00:00\",\"sc_logo\":\"\",\"sc_name\":\"다모아초\",\"sc_code\":\"S100\","
                + "\"board_type\":\"N\",\"board_key\":\"" + key + "\",\"board_code\":\"1\",\"board_id\":\"b\","
                + "\"board_name\":\"공지\",\"writer\":\"w\",\"input_date\":\"2026-12-01\",\"wr_share\":0,\"attached\":" + attached + "}";
    }

    public static String file(String type, String name, String idx) {
        // The tests use type "p" for a picture and "f" for a document. msg_group and dt_from are
        // built from idx, so file("f", "b.hwp", "2") gives idx "2" and msg_group "g2".
        return "{\"file_name_org\":\"" + name + "\",\"media_files\":\"http://files.example/" + name
                + "\",\"media_type\":\"" + type + "\",\"thumb\":\"\",\"idx\":\"" + idx + "\",\"msg_group\":\"g" + idx
                + "\",\"dt_from\":\"d" + idx + "\"}";
    }

    /** The latest school_board.php request for the board type. */
    public static com.belrorio.damoa.RecordingClient.Call board(com.belrorio.damoa.RecordingClient server, String type) {
        // Walks backwards so that the newest matching request wins. Returns null when none
        // matches, so a caller's param or reply then fails.
        for (int i = server.calls.size() - 1; i >= 0; i--) {
            com.belrorio.damoa.RecordingClient.Call c = server.calls.get(i);
            if (c.url.endsWith("school_board.php") && type.equals(c.param("board_type"))) return c;
        }
        return null;
    }

    /** The latest dialog's list (framework or AppCompat AlertDialog): its size, and a tap on an item. */
    public static int dialogItems() {
        return list(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getAdapter().getCount();
    }

    public static void clickDialogItem(int which) {
        android.widget.ListView items = list(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The item view is built from the adapter instead of being read from the list, since the
        // dialog's list may not be laid out. Position and id are both passed as which. The looper
        // is idled afterwards so the click handler's posted work runs.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.widget.ListView list(android.app.Dialog dialog) {
        // Any dialog other than these two AlertDialog classes makes the cast throw
        // ClassCastException.
        return dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
    }

    /** Lays the window out, then taps the child view id of the row at position. */
    public static void tap(RecyclerView list, int position, int childId) {
        // Idling first lets the list lay out its rows. Otherwise findViewByPosition returns null
        // and the next line throws.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        View child = row.findViewById(childId);
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        // Converts the child's rectangle into the list's coordinates so the touch lands on that
        // child. For a child whose top-left is at 40,100 in the list, the tap lands at 42,102.
        list.offsetDescendantRectToMyCoords(child, rect);
        float x = rect.left + 2, y = rect.top + 2;
        long t = SystemClock.uptimeMillis();
        // The up event follows 10 ms after the down, well short of a long press, so the pair is
        // taken as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
