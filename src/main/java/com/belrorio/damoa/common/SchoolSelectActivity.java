/*
 * Lets the user search for and pick a school, then returns or stores the choice depending on the
 * "type" extra the screen was started with. onCreate builds the adapter and requests the school
 * list from the server, and SchoolListHandler fills schools and the adapter from the reply. Each
 * change in the search text goes to the adapter's filter. A successful registration in the adapter
 * comes back through onRegistCallback, which decides how the screen ends.
 */
package com.belrorio.damoa.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;
import com.belrorio.damoa.sotong_main;
import com.belrorio.damoa.model.SchoolProfile;
import com.belrorio.damoa.util.ApiClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class SchoolSelectActivity extends BaseActivity implements SearchView.OnQueryTextListener, SchoolAdapter.SchoolRegisterCallback  {

    SchoolAdapter adapter;
    private RecyclerView schoolView;

    /**
     * Filled by SchoolListHandler and then shared with the adapter as its shown list.
     */
    ArrayList<SchoolProfile> schools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_select);

        Toolbar toolbar = (Toolbar)findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        }

        // The activity is both the owner and the register callback of the adapter.
        adapter = new SchoolAdapter(this, this);

        schoolView = (RecyclerView)findViewById(R.id.rv_select_school);
        schoolView.setLayoutManager(new LinearLayoutManager(this));
        schoolView.setAdapter(adapter);

        // Created before the request is sent because the reply handler appends to it.
        schools = new ArrayList<>();

        RequestParams params = new RequestParams();

        ApiClient.get("get_school_list.php", "school", params, new SchoolListHandler(this));
    }

    @Override
    public void finish() {
        super.finish();
    }

    public String getType(){
        return getIntent().getStringExtra("type");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_select, menu);

        SearchView searchView = (SearchView)
                menu.findItem(R.id.action_select).getActionView();
        searchView.setOnQueryTextListener(this);

        // Opens the search field expanded rather than collapsed to an icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.enter_schoolName));

        return true;
    }

    /**
     * Each keystroke filters again and jumps to the top, since the old scroll position may lie
     * beyond the shorter list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        schoolView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering has
        // already happened on each text change.
        return false;
    }


    /**
     * Puts the profile into the launching intent and acts on its type extra. With "join" a dialog
     * appears: its positive button only closes the dialog, so the screen stays open, and its
     * negative button opens sotong_main and finishes. With "traning" the intent returns with
     * result code 999, and with "beacon" it returns with RESULT_OK. Any other type saves the
     * school code in preferences and sets RESULT_OK without finishing.
     */
    @Override
    public void onRegistCallback(final SchoolProfile profile) {

        Intent rIntent = getIntent();
        rIntent.putExtra("school_object", profile);

        if("join".equals(rIntent.getStringExtra("type"))){

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            Toast.makeText(SchoolSelectActivity.this, profile.getSchoolName() + "가 등록되었습니다.", Toast.LENGTH_SHORT).show();

            alert.setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.logo_60)
                    .setMessage("학교를 더 등록하시겠습니까?")
                    .setPositiveButton("예", null)
                    .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getMenuInflater();
                            Intent intent = new Intent(SchoolSelectActivity.this, sotong_main.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .show();

        }
        else if("traning".equals(rIntent.getStringExtra("type"))){

            rIntent.putExtra("school_object", profile);
            setResult(999, rIntent);

            finish();
        }
        else if("beacon".equals(rIntent.getStringExtra("type"))){
            setResult(RESULT_OK, rIntent);
            finish();
        }
        else{
            editor.putString("school_code", profile.getSchoolCode());
            editor.apply();
            setResult(RESULT_OK, rIntent);
        }
    }

}
