/*
 * Builds the school search screen: a toolbar, a RecyclerView backed by SchoolSearchAdapter, and a
 * search box whose every change refilters that adapter. The school list is requested once in
 * onCreate, and SchoolListResponseHandler is given this activity to receive the reply. When the
 * adapter has stored a chosen school, it calls back into subscribeSchool, which turns the school's
 * code and category strings into FCM topic subscriptions. The toolbar's navigation and the back
 * key both go through SchoolAddCloseListener, so the two ways out behave the same.
 */
package com.belrorio.damoa.notice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * Searches the school list from the server and registers a school with its class. Each row's
 * register button opens the class picker (SchoolSearchAdapter), and a stored school comes back
 * through subscribeSchool, which subscribes its push topics.
 */
public class SchoolAddActivity extends BaseActivity implements SchoolSearchAdapter.SchoolSubscriber {

    /**
     * Created empty in onCreate before the request is sent, so it already exists when the reply is
     * handled.
     */
    ArrayList<SchoolProfile> schoolList;
    SchoolSearchAdapter searchAdapter;
    private RecyclerView schoolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.title_school_add);
            }
            toolbar.setNavigationOnClickListener(new SchoolAddCloseListener(this));
        }

        schoolList = new ArrayList<>();
        // The adapter gets this activity, which it calls back through
        // SchoolSubscriber.subscribeSchool.
        searchAdapter = new SchoolSearchAdapter(this);

        schoolView = (RecyclerView) findViewById(R.id.rv_school_add);
        schoolView.setLayoutManager(new LinearLayoutManager(this));
        schoolView.setAdapter(searchAdapter);

        // 학교명 검색: 입력할 때마다 목록을 다시 거름
        EditText searchText = (EditText) findViewById(R.id.edit_school_search);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refilters, deletions included; an empty query is passed on as is, so
                // filter() decides what an empty box shows.
                searchAdapter.filter(s.toString());
                // Back to the top, so the first match is in view after the filtered list shrinks
                // or grows.
                schoolView.scrollToPosition(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // SchoolListResponseHandler fills schoolList and hands it to the adapter.
        ApiClient.get("get_school_list.php", "school", new RequestParams(), new SchoolListResponseHandler(this));
    }

    /**
     * Called by the adapter once the school is stored: the school code and the location, grade and
     * group topics are subscribed.
     */
    @Override
    public void subscribeSchool(String sc_name, String sc_code, String loc, String grade, String group, String gogr, String gole, String legr, String gr4) {
        Log.e("학교구독", sc_name + " " + sc_code);
        // Eight topics in a fixed order; a school with fewer categories leaves some of them null
        // or empty.
        String[] topics = {sc_code, loc, grade, group, gogr, gole, legr, gr4};
        for (String topic : topics) {
            // Null or empty values are skipped, so a missing category never becomes a subscription
            // request.
            if (topic == null || topic.isEmpty()) continue;
            try {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } catch (Exception e) {
                // A name outside FCM's topic characters is refused; the other topics still go.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen as the toolbar's close does (home first on the join path).
        new SchoolAddCloseListener(this).onClick(null);
    }
}
