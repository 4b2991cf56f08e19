/*
 * Base class for screens that gives every subclass the shared "pref" preferences, one editor on
 * them and its own new SchoolDatabase.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorio.damoa.database.SchoolDatabase;

/**
 * Base of the app's screens: the "pref" preferences, their editor and the local database,
 * ready before the subclass's own onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public SchoolDatabase databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate, so anything the framework runs inside it, such
        // as restoring fragments, already finds them set. Edits made through editor take effect
        // only after commit or apply.
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        editor = pref.edit();
        databaseHelper = new SchoolDatabase(this);
        super.onCreate(savedInstanceState);
    }
}
