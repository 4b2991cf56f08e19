/*
 * Shows the activity_class_info_add layout as its whole screen and adds no behaviour of its own
 * beyond setting that content view.
 */
package com.belrorio.damoa.notice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrorio.damoa.R;

public class ClassInfoAddActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_info_add);
    }


}
