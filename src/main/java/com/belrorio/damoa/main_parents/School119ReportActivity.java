/*
 * Lets a parent look up a school's 119 centre by name, call it or show it on a map, and read a
 * two-level report guide. A search starts from the button or from the keyboard's search action.
 * searchSchool posts the trimmed name, and SchoolSearchHandler receives the reply together with
 * the input method manager. The call and map buttons read the centre fields only when tapped, so
 * those fields must be filled before centerLayout is shown.
 */
package com.belrorio.damoa.main_parents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * School-violence report: searches a school's 119 centre by school name, shows the picked centre
 * (filled in by SchoolSearchHandler), calls it or shows it on a map, and lists the report guide.
 */
public class School119ReportActivity extends BaseActivity {

    EditText searchInput;
    View centerLayout;
    /**
     * The empty defaults keep the button handlers from concatenating null. With an empty phone
     * number, the dial intent opens with just "tel:".
     */
    String centerPhone = "";
    String mapCoordinates = "";
    String centerName = "";
    String centerAddress = "";

    private ExpandableListView guideList;
    private SchoolGroupAdapter guideAdapter;
    private List<String> groupTitles;
    private HashMap<String, List<String>> childItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school119_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        toolbar.setTitle("학교폭력 신고");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new School119ReportCloseListener(this));

        searchInput = (EditText) findViewById(R.id.school_search_input);
        centerLayout = findViewById(R.id.center_layout);
        // The centre section appears once a school is picked from the search result.
        centerLayout.setVisibility(View.GONE);

        Button searchButton = (Button) findViewById(R.id.school_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSchool();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchSchool();
                    return true;
                }
                return false;
            }
        });

        Button callButton = (Button) findViewById(R.id.center_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + centerPhone)));
            }
        });

        Button mapButton = (Button) findViewById(R.id.center_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapCoordinates is "lat,lng"; the label is the centre's name.
                Uri uri = Uri.parse("geo:" + mapCoordinates + "?q=" + mapCoordinates + "(" + Uri.encode(centerName) + ")");
                // Example: mapCoordinates "35.1,129.0" and centre name "A B" give
                // geo:35.1,129.0?q=35.1,129.0(A%20B). Uri.encode turns the space into %20.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no installed app handles geo: URIs. In that
                // case the address is shown as a long toast instead of calling startActivity,
                // which would throw.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), centerAddress, Toast.LENGTH_LONG).show();
                }
            }
        });

        //신고 안내 목록
        guideList = (ExpandableListView) findViewById(R.id.guide_list);
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();
        // Groups are paired with children by index: group 0 takes the report list and group 1 the
        // after-report list. The group array must therefore have no more than two entries, or
        // children[i] throws ArrayIndexOutOfBoundsException.
        String[] groups = getResources().getStringArray(R.array.school_119_guide_group);
        int[] children = {R.array.school_119_guide_report, R.array.school_119_guide_after};
        for (int i = 0; i < groups.length; i++) {
            List<String> child = new ArrayList<>();
            groupTitles.add(groups[i]);
            for (String text : getResources().getStringArray(children[i])) {
                child.add(text);
            }
            // Children are keyed by group title, so two identical titles would leave only the
            // later child list in the map.
            childItems.put(groupTitles.get(i), child);
        }
        guideAdapter = new SchoolGroupAdapter(this, groupTitles, childItems);
        guideList.setAdapter(guideAdapter);
    }

    /**
     * Asks the server for the 119 centres of the schools matching the typed name. The reply is a
     * JSONArray (sc_name, center_name, center_address, center_num, center_lat, center_lng) or
     * {"result":"null"}, handled by SchoolSearchHandler.
     */
    void searchSchool() {
        RequestParams params = new RequestParams();
        // The name is trimmed before sending. An empty field still sends a request, with an empty
        // sc_name.
        params.put("sc_name", searchInput.getText().toString().trim());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The endpoint is named nowhere in the code: "get_school_119.php" is an assumed name, on
        // the "school" path like the other school requests (get_school.php, get_school_list.php).
        ApiClient.post("get_school_119.php", "school", params, new SchoolSearchHandler(this, imm));
    }
}
