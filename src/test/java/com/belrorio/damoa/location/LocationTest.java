/*
 * Covers the screens that show where a family member or a coin has been. These are the member menu
 * leading to the current location or the path, the paged list of coin sightings, and the safe-zone
 * list with its edit, delete and add screens. Map screens get a GoogleMap from MapHost through a
 * direct onMapReady call, so the markers, lines and circles they draw are counted from the
 * recorded delegate calls. Every request goes through RecordingClient and is answered by hand. The
 * "pref" preferences hold the logged-in member's id and name, which some requests carry.
 */
package com.belrorio.damoa.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.R;
import com.belrorio.damoa.RecordingClient;
import com.belrorio.damoa.model.ChildGeofence;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Application app;
    private RecordingClient server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before any screen reads them;
        // mb_name comes back as the path request's req_name.
        app.getSharedPreferences("pref", 0).edit().putString("mb_id", "01011112222").putString("mb_name", "엄마").commit();
        server = RecordingClient.install();
    }

    /**
     * Builds the member menu as the family list opens it and taps the row at position, returning
     * the intent that tap started.
     */
    private Intent tapMenu(int position) {
        // as FamilyListAdapter opens a member who shares
        Intent member = new Intent(app, LocMobileActivity.class).putExtra("user_id", "01033334444")
                .putExtra("user_name", "아빠").putExtra("user_img", "");
        LocMobileActivity menu = Robolectric.buildActivity(LocMobileActivity.class, member).setup().get();
        ListView list = menu.findViewById(R.id.list_locaion_menu);
        // performItemClick needs a row view, so one is made by the adapter for that same position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aMembersCurrentLocationShowsItsMarkersOrTheNoneToast() {
        Intent current = tapMenu(0);
        assertEquals(LocationCurrentActivity.class.getName(), current.getComponent().getClassName());
        LocationCurrentActivity activity = Robolectric.buildActivity(LocationCurrentActivity.class, current).setup().get();
        MapHost host = new MapHost();
        activity.onMapReady(host.map);   // as the Play services host calls it
        RecordingClient.Call location = server.last("get_location.php");
        assertEquals("01033334444", location.param("mb_id"));
        // Two rows give two markers; the second marker takes its row's reg_date as title and the
        // accuracy 10 in its snippet.
        location.reply("[{\"lat\":\"35.1\",\"lng\":\"129.1\",\"accuracy\":\"20\",\"reg_date\":\"2026-12-15 09:00\"},"
                + "{\"lat\":\"35.2\",\"lng\":\"129.2\",\"accuracy\":\"10\",\"reg_date\":\"2026-12-15 10:00\"}]");
        assertEquals(2, host.args("addMarker").size());
        MarkerOptions last = (MarkerOptions) host.args("addMarker").get(1);
        assertEquals("2026-12-15 10:00", last.getTitle());
        assertEquals("오차범위 : 10m", last.getSnippet());
        // The progress dialog is no longer showing once the reply has been handled.
        assertFalse(activity.progressDialog.isShowing());

        // Replying again on the same call with "none" exercises the no-location branch; only the
        // toast's start is compared.
        location.reply("none");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("업로드된 위치가 없습니다"));
    }

    @Test
    public void aMembersPathDrawsItsMarkersAndLineOrTheNoneToast() {
        Intent path = tapMenu(1);
        assertEquals(LocationPathActivity.class.getName(), path.getComponent().getClassName());
        LocationPathActivity activity = Robolectric.buildActivity(LocationPathActivity.class, path).setup().get();
        MapHost host = new MapHost();
        activity.onMapReady(host.map);
        RecordingClient.Call history = server.last("get_history_request.php");
        assertEquals("01033334444", history.param("mb_id"));
        assertEquals("엄마", history.param("req_name"));
        // Three rows, the middle one with an empty accuracy: two markers, while the line still
        // ends at the last row's 35.2, 129.2.
        history.reply("[{\"lat\":\"35.1\",\"lng\":\"129.1\",\"accuracy\":\"20\",\"reg_date\":\"09:00\"},"
                + "{\"lat\":\"35.15\",\"lng\":\"129.15\",\"accuracy\":\"\",\"reg_date\":\"09:30\"},"
                + "{\"lat\":\"35.2\",\"lng\":\"129.2\",\"accuracy\":\"10\",\"reg_date\":\"10:00\"}]");
        assertEquals(2, host.args("addMarker").size());   // entries without accuracy get no marker
        PolylineOptions line = (PolylineOptions) host.args("addPolyline").get(0);
        assertEquals(new LatLng(35.2, 129.2), line.getPoints().get(line.getPoints().size() - 1));

        history.reply("none");
        assertEquals(app.getString(R.string.none_today_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCoinsSightingsPageOnToTheEnd() {
        // as FamilyListAdapter opens a coin
        Intent coin = new Intent(app, LocCapsuleActivity.class).putExtra("user_id", "MILK_AABBCCDDEEFF")
                .putExtra("user_name", "우리아이").putExtra("cap_major", "52445").putExtra("cap_minor", "61183").putExtra("user_img", "");
        // The first sightings request is made during setup, carrying the coin's major and minor
        // and a start of 0.
        LocCapsuleActivity activity = Robolectric.buildActivity(LocCapsuleActivity.class, coin).setup().get();
        RecordingClient.Call first = server.last("get_coin_location.php");
        assertEquals("52445", first.param("device_major"));
        assertEquals("61183", first.param("device_minor"));
        assertEquals("0", first.param("start"));
        StringBuilder page = new StringBuilder("[");
        // Fifteen rows make a full page.
        for (int i = 0; i < 15; i++) page.append(i > 0 ? "," : "").append("{\"sc_name\":\"다모아초\",\"reg_date\":\"d").append(i).append("\"}");
        first.reply(page.append("]").toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(15, list.getAdapter().getItemCount());

        // Measuring and laying the list out 300 pixels tall gives scrollBy laid-out rows to move
        // past, so it can reach the end of the list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);   // to the bottom: the next page
        // Runs a second of main-looper time so work the scroll posts, delayed work included, is
        // done before the request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordingClient.Call next = server.last("get_coin_location.php");
        // The next start is the 15 rows already loaded.
        assertEquals("15", next.param("start"));
        next.reply("[{\"sc_name\":\"다모아초\",\"reg_date\":\"d15\"}]");
        // The one-row page is appended: 15 + 1 = 16.
        assertEquals(16, list.getAdapter().getItemCount());
        // a short page is the end: scrolling on asks for no more
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same Call object is still the newest, so no third request was made: the one-row
        // page, shorter than fifteen, marked the end.
        assertEquals(next, server.last("get_coin_location.php"));
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void safeZonesListAndEditAndDelete() {
        GeofenceActivity list = Robolectric.buildActivity(GeofenceActivity.class,
                new Intent(app, GeofenceActivity.class).putExtra("user_id", "01033334444")).setup().get();
        // The safe-zone list asks for the child's places during setup, sending the user_id extra
        // as child_id.
        RecordingClient.Call places = server.last("get_place.php");
        assertEquals("01033334444", places.param("child_id"));
        // idx 7 is what the edit intent must carry on to the edit screen.
        places.reply("[{\"idx\":7,\"lat\":35.1,\"lng\":129.1,\"rad\":100,\"place_name\":\"학교\"}]");
        ListView rows = list.findViewById(R.id.geofence_list);
        // The ListView is laid out by hand so that getChildAt(0) returns a row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).findViewById(R.id.item_geofence).performClick();
        // The edit screen is started for a result, so its intent is read with
        // getNextStartedActivityForResult.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(7, ((ChildGeofence) edit.getSerializableExtra("geofence")).getIndex());

        GeofenceModiActivity modi = Robolectric.buildActivity(GeofenceModiActivity.class, edit).setup().get();
        MapHost host = new MapHost();
        modi.onMapReady(host.map);
        // The existing zone is drawn as one circle once the map is ready.
        assertEquals(1, host.args("addCircle").size());
        modi.onQueryTextSubmit("학교");   // the toolbar's search: this host has no geocoder service
        assertEquals(app.getString(R.string.search_geofence_error), ShadowToast.getTextOfLatestToast());
        // MapHost returns this target from getCameraPosition, and its latitude 35.3 is what the
        // update sends as lat.
        host.cameraTarget = new LatLng(35.3, 129.3);
        ((SeekBar) modi.findViewById(R.id.seekBar_modify)).setProgress(15);
        ((EditText) modi.findViewById(R.id.txtPlaceName)).setText("학원");
        // Seek bar progress 15 is sent as rad 200, the typed name as place_name, and input_type u
        // with idx 7.
        modi.findViewById(R.id.btnModify).performClick();
        RecordingClient.Call update = server.last("update_place.php");
        assertEquals("u", update.param("input_type"));
        assertEquals("7", update.param("idx"));
        assertEquals("학원", update.param("place_name"));
        assertEquals("200", update.param("rad"));
        assertEquals("35.3", update.param("lat"));
        // On an OK reply the screen shows safezone_modified, sets RESULT_OK and finishes.
        update.reply("OK");
        assertEquals(app.getString(R.string.safezone_modified), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(modi).getResultCode());
        assertTrue(modi.isFinishing());

        // A fresh edit screen from the same intent for the delete path.
        modi = Robolectric.buildActivity(GeofenceModiActivity.class, edit).setup().get();
        modi.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation first; the positive button sends input_type d.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordingClient.Call delete = server.last("update_place.php");
        assertEquals("d", delete.param("input_type"));
        // An ERROR reply gives the exception toast and leaves the result at RESULT_CANCELED.
        delete.reply("ERROR");
        assertEquals(app.getString(R.string.safezone_exception), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(modi).getResultCode());

        // The add screen gets the child id through the intent started for a result and sends it
        // with the typed name.
        list.findViewById(R.id.btn_add_geofence).performClick();
        GeofenceAddActivity add = Robolectric.buildActivity(GeofenceAddActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) add.findViewById(R.id.txtPlaceName)).setText("집");
        add.findViewById(R.id.btnAdd).performClick();
        RecordingClient.Call insert = server.last("update_place.php");
        assertEquals("01033334444", insert.param("child_id"));
        assertEquals("집", insert.param("place_name"));
        insert.reply("OK");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
