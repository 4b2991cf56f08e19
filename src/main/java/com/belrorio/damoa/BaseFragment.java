/*
 * Base class for fragments that sets pref and databaseHelper when the fragment is attached. Both
 * stay null until onAttach, and pref is the same file that activities open through BaseActivity.
 */
package com.belrorio.damoa;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.belrorio.damoa.database.SchoolDatabase;

/**
 * Base of the app's fragments: the "pref" preferences and the local database, ready from onAttach.
 */
public class BaseFragment extends Fragment {
    public SharedPreferences pref;
    public SchoolDatabase databaseHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        databaseHelper = new SchoolDatabase(context);
    }
}
