/*
 * Lists schools of the type passed in the "type" extra, fetched from the server. The list supports
 * a live name search and pull-to-refresh. `onCreate` wires the views and the adapter, then calls
 * `loadSchools`. `loadSchools` resets the activity's two lists and posts a request whose
 * `SchoolListCallback` appends parsed records to those lists and hands them to the adapter. The
 * search box drives `SchoolInfoAdapter.filter`. `ItemChildClickListener` reads rows back from
 * `adapter` to launch phone, map or web intents.
 */
package com.belrorio.damoa.schoolinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfoActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    private int offset = 0;
    private int schoolType = 0;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    /**
     * `schoolList`, `allSchools`, `adapter` and `dataLoaded` are package-visible because
     * `SchoolListCallback` and `ItemChildClickListener` read and write them directly.
     */
    List<SchoolInfo> schoolList;
    ArrayList<SchoolInfo> allSchools;
    SchoolInfoAdapter adapter;
    boolean dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolinfo);

        // The "type" extra defaults to 0 when absent. The value is sent to the server as `sc_type`
        // and also picks the toolbar title.
        schoolType = getIntent().getIntExtra("type",0);
        recyclerView = findViewById(R.id.rv_info);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeLayout_info);
        swipeRefresh.setColorSchemeResources(R.color.color_primary, R.color.color_primary_light, R.color.color_highlight);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // set ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {

            // A type of 5 gets the first title; every other type gets the second.
            String title = schoolType == 5 ? "교육기관안내" : "학교안내";

            setTitle(title);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        }

        offset = 0;
        adapter = new SchoolInfoAdapter(this);
        adapter.openLoadAnimation();
        adapter.setAutoLoadMoreSize(12);
        recyclerView.setAdapter(adapter);
        // Row buttons report through this touch listener. `SchoolInfoAdapter.convert` must
        // register the button ids for their taps to arrive here.
        recyclerView.addOnItemTouchListener(new ItemChildClickListener(this));
        loadSchools();
    }

    /**
     * Both lists must be fresh before the request goes out, because the callback only appends to
     * them. Without the reset, a refresh would duplicate every school.
     */
    private void loadSchools() {
        schoolList = new ArrayList<>();
        allSchools = new ArrayList<>();

        RequestParams params = new RequestParams();
        // The member id comes from the shared preferences that `BaseActivity` provides, and
        // defaults to an empty string when not stored.
        params.put("mb_id", pref.getString("mb_id",""));
        params.put("sc_type",schoolType);
        ApiClient.post("get_school.php", "school", params, new SchoolListCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_add, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Opening the menu expands the search field immediately instead of showing only the icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.enter_schoolName));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to `SearchView`; filtering already happens on
        // every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The list is filtered on each change and scrolled to the top so the first match is
        // visible.
        adapter.filter(query);
        recyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off and the shown rows are cleared before reloading, so old rows are
        // not visible while the new request runs.
        this.adapter.setEnableLoadMore(false);
        this.adapter.setNewData(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                offset = 0;
                loadSchools();
                // The spinner stops one second after the pull, as soon as the request is posted,
                // without waiting for the server response.
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }
}
