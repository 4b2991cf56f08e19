/*
 * Builds an expandable menu from string-array resources: group titles come from
 * oneclick_list_menu, each paired with the child array at the same index in children. The first
 * group opens expanded and selected. In that group, the fourth child opens the document list and
 * any other child opens the HTML viewer with its position as "p_idx".
 */
package com.belrorio.damoa.main_parents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneClickHakpokActivity extends BaseActivity {

    private ExpandableListView listView;
    private SchoolGroupAdapter adapter;
    private List<String> groupTitles; // 그룹 아이템 리스트
    /**
     * Keyed by group title, so two groups with the same title would share one child list.
     */
    private HashMap<String, List<String>> childItems; // 차일드 아이템 리스트를 해시맵으로

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_click_hakpok);
        final Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new HakpokFinishClickListener(this));
        listView = findViewById(R.id.expand_list);
        groupTitles = new ArrayList<>();
        childItems = new HashMap<>();

        String[] groups = getResources().getStringArray(R.array.oneclick_list_menu);
        // Holds one child array per group index. The groups array must not have more titles than
        // this has entries, and a 0 entry gives a group with no children.
        int[] children = {R.array.hakpok_list};

        //어메이 리소스에서 리스트를 뽑아와서 exLV로 넘기는부분
        for (int i = 0; i < groups.length; i++) {
            List<String> child = new ArrayList<>();
            groupTitles.add(groups[i]);

            if (children[i] != 0) {
                String[] childArray = getResources().getStringArray(children[i]);
                for (int j = 0; j < childArray.length; j++) {
                    child.add(childArray[j]);
                }
            }
            childItems.put(groupTitles.get(i), child);
        }
        adapter = new SchoolGroupAdapter(this, groupTitles, childItems);
        listView.setAdapter(adapter);
        // The first group is shown expanded and selected as soon as the screen opens.
        listView.expandGroup(0);
        listView.setSelectedGroup(0);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView exl, View view, int groupPosition, int childPosition, long id) {
                // In group 0, child 3 opens the document list, and any other child opens the
                // viewer with p_idx set to its position. For example, child 0 gives page 1 and
                // child 4 gives page 5. Clicks in other groups start nothing.
                if (groupPosition == 0)
                    if (childPosition == 3)
                        startActivity(new Intent(getApplicationContext(),OneClickDocumentActivity.class));
                    else
                        startActivity(new Intent(getApplicationContext(), HakpokHtmlViewerActivity.class).putExtra("p_idx",childPosition));
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }
}
