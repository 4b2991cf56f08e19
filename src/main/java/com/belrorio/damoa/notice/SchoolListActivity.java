/*
 * Shows the registered schools as a two-line list, with the name on top and the address plus the
 * registered class beneath. Rows are plain string maps in one list that SimpleAdapter reads by
 * key, so loadSchools refills that same list and then notifies the adapter instead of building a
 * new adapter. Loading happens in onResume, which runs after onCreate and again whenever the user
 * comes back from SchoolAddActivity, so a newly added school appears with no extra wiring.
 */
package com.belrorio.damoa.notice;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's registered schools, read from table school_info (one row per school and class). The
 * add button opens SchoolAddActivity, and the list is read again when this screen returns.
 */
public class SchoolListActivity extends BaseActivity implements View.OnClickListener {

    private ListView schoolListView;
    /**
     * Final and handed to the SimpleAdapter by reference, so every update must clear and add on
     * this same list.
     */
    private final List<Map<String, String>> schools = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.title_school_list);
            }
            toolbar.setNavigationOnClickListener(new FinishClickListener2(this));
        }

        schoolListView = (ListView) findViewById(R.id.list_school);
        // While the adapter has no rows, the ListView shows this view instead.
        schoolListView.setEmptyView(findViewById(R.id.school_list_empty));
        // Keys "name" and "info" go to the two text views of the platform's two-line row; the
        // "code" stored in each row is bound to no view.
        adapter = new SimpleAdapter(this, schools, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        schoolListView.setAdapter(adapter);

        Button addButton = (Button) findViewById(R.id.btn_school_add);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSchools();
    }

    private void loadSchools() {
        // Cleared first so each resume rebuilds from the table instead of appending duplicates.
        schools.clear();
        Cursor cursor = databaseHelper.selectAllSchoolList();
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            row.put("code", cursor.getString(cursor.getColumnIndex("code")));
            row.put("name", cursor.getString(cursor.getColumnIndex("name")));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            // For example address "A" with class "2-3" gives "A · 2-3", and a null class gives
            // just "A".
            String displayClass = cursor.getString(cursor.getColumnIndex("display_class"));
            // 주소 다음에 등록한 학급 (학급 없이 등록했으면 주소만)
            row.put("info", (address == null ? "" : address) + (displayClass == null ? "" : " · " + displayClass));
            schools.add(row);
        }
        cursor.close();
        // The list changed in place, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_school_add) {
            startActivity(new Intent(this, SchoolAddActivity.class));
        }
    }
}
