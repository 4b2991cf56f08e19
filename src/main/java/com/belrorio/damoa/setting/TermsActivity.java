/*
 * Lists four terms titles in a ListView through MenuAdapter with the item_terms row layout.
 * TermsItemClickListener handles taps on a row, and TermsBackClickListener handles the toolbar
 * back arrow.
 */
package com.belrorio.damoa.setting;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.belrorio.damoa.BaseActivity;
import com.belrorio.damoa.R;

import java.util.ArrayList;

public class TermsActivity extends BaseActivity {
   private ListView termsList;
   private ArrayList<MenuItem2> termItems;
    private MenuAdapter termsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setNavigationOnClickListener(new TermsBackClickListener(this));
        }

        termsList = (ListView) findViewById(R.id.listView);

        termItems = new ArrayList<MenuItem2>();
        // The order of these adds fixes each title's list position, 0 to 3, which is the position
        // the item click listener receives.
        termItems.add(new MenuItem2(getString(R.string.term_privacy), 0));
        termItems.add(new MenuItem2(getString(R.string.term_gurum), 0));
        termItems.add(new MenuItem2(getString(R.string.term_location), 0));
        termItems.add(new MenuItem2(getString(R.string.term_mycapsule), 0));

        termsAdapter = new MenuAdapter(this, R.layout.item_terms, termItems);
        termsList.setAdapter(termsAdapter);

        termsList.setOnItemClickListener(new TermsItemClickListener(this));
    }
}
