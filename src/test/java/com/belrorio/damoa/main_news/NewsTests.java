/*
 * Static helpers shared by the news tests. board finds the latest recorded board request of a
 * given type, so a test can read its parameters or answer it. row and file build the JSON that
 * school_board.php returns, with the subject and content base64-encoded as the screens expect. tap
 * dispatches a touch to the middle of a view in a list row, and idle runs the posted main-looper
 * work before and after it, so list rows exist and click handlers finish.
 */
package com.belrorio.damoa.main_news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.RecordingClient;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Shared steps of the news tests: the board request of a type, a server row, a tap on a row's view. */
final class NewsTests {
    private NewsTests() {
    }

    /** The latest school_board.php request for the board type. */
    static RecordingClient.Call board(RecordingClient server, String type) {
        // Searches from the newest call backwards, so a repeated request returns the latest one;
        // it returns null when no call matches, and callers then fail on it.
        for (int i = server.calls.size() - 1; i >= 0; i--) {
            RecordingClient.Call call = server.calls.get(i);
            if (call.url.endsWith("school_board.php") && type.equals(call.param("board_type"))) return call;
        }
        return null;
    }

    static String b64(String text) {
        // Encodes as UTF-8, so Korean text survives the round trip through base64.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** One attachment as the server lists it. */
    static String file(String type, String name, String idx) {
        // Builds the JSON by plain concatenation without escaping, so name and idx must not
        // contain quotes or backslashes.
        return "{\"file_name_org\":\"" + name + "\",\"file_name\":\"" + name + "\",\"media_files\":\"https://files.example/" + name
                + "\",\"media_type\":\"" + type + "\",\"thumb\":\"N\",\"idx\":\"" + idx + "\",\"msg_group\":\"g" + idx + "\",\"dt_from\":\"d" + idx + "\"}";
    }

    /** One board row as school_board.php sends it. */
    static String row(String key, String type, String time, String... files) {
        // With no files the attached array is empty ("[]"); with several files they are joined
        // with commas.
        return "{\"subject\":\"" + b64("제목 " + key) + "\",\"content\":\"" + b64("본문 " + key) + "\",\"content_text\":\"" + b64("본문")
                + "\",\"content_type\":\"text\",\"request_time\":\"" + time + "\",\"sc_logo\":\"\",\"sc_name\":\"다모아초\",\"sc_code\":\"S1\""
                + ",\"board_type\":\"" + type + "\",\"board_key\":\"" + key + "\",\"board_code\":\"" + type + "\",\"board_id\":\"1\""
                + ",\"board_name\":\"소식\",\"writer\":\"교무실\",\"input_date\":\"" + time + "\",\"wr_share\":0,\"attached\":["
                + String.join(",", files) + "]}";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of the view with this id in the list's row, as a finger does. */
    static void tap(RecyclerView list, int row, int viewId) {
        // Running layout first ensures the row's children exist. getChildAt counts attached
        // children, which matches adapter positions only while the list is scrolled to the top.
        idle();
        View view = list.getChildAt(row).findViewById(viewId);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // dispatchTouchEvent takes coordinates relative to the list, so the list's window origin
        // is subtracted. Example: a view at window x 100 with width 40, in a list at x 20, gives x
        // = 100 - 20 + 20 = 100.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 10 ms apart, form a tap; the final idle runs the click
        // handlers it posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
