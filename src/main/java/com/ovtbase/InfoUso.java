/*
 * Activity for the info page: OVirtual_InfoUsoBase builds the page from the intent's extras, and
 * this activity forwards the toolbar taps and the onStart and onStop calls to it, so the helper
 * has to exist by the end of onCreate.
 */
package com.ovtbase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import elrito.OVirtual_InfoUsoBase;
import fenvevik.EntornoOvt;

public class InfoUso extends AppCompatActivity {
    OVirtual_InfoUsoBase Info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infouso);
        Info = new OVirtual_InfoUsoBase(new EntornoOvt(this), this, InfoUso.class, getIntent().getExtras());
        // An exception while building the page is printed and caught, so the activity stays open
        // with whatever was built before it.
        try {
            Info.MontarInfoUso();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pagina, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Info.ClickOpcionToolBar(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Info.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Info.onStop();
    }
}
