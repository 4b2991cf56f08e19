/*
 * Static helpers for a download screen: configure a DownloadManager.Request, read the status from
 * a query cursor, toast text and show a dialog. startBuilder creates the StringBuilder that
 * showToast later extends with a name and a message, so one builder carries the whole toast text.
 * The helpers keep no state of their own, and the caller decides the order of the download steps.
 */
package support.outline.common.helper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

/**
 * Outlined helpers: short call sequences shared by several screens, kept static (some callers
 * call them through a null variable).
 */
public final class UiHelper {

    private UiHelper() {
    }

    /** Network types, title, description and notification visibility of a download request. */
    public static void configureRequest(DownloadManager.Request request, int networkTypes, String title, String description, int visibility) {
        // Every setter returns this same request, so all four settings stay on the object the
        // caller passed.
        request.setAllowedNetworkTypes(networkTypes).setTitle(title).setDescription(description).setNotificationVisibility(visibility);
    }

    /** Moves to the first row and returns its status column; the cursor stays on that row. */
    public static int readStatus(Cursor cursor, String statusColumn, String localFileColumn) {
        // The status is read from the first row, so the cursor must have at least one.
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex(statusColumn));
    }

    /** Toasts name followed by message. */
    public static void showToast(StringBuilder builder, String name, String message, Context context, int duration) {
        // The text is appended in place. For example, startBuilder("Got ") followed by "a" and "b"
        // shows "Got ab".
        Toast.makeText(context, builder.append(name).append(message).toString(), duration).show();
    }

    /** Shows the dialog (the int and flag are passed as the callers give them). */
    public static void showDialog(Dialog dialog, int mode, boolean flag) {
        dialog.show();
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }
}
