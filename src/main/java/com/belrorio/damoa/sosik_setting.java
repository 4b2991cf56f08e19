/*
 * An activity that inflates activity_sosik_setting after BaseActivity's onCreate and adds no
 * behavior of its own.
 */
package com.belrorio.damoa;

import android.os.Bundle;

public class sosik_setting extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sosik_setting);

    }
}
