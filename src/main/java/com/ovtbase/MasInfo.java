/*
 * Activity for the more-info page: OVirtual_MasInfoBase fills in the POI named by the extras, and
 * the toolbar's up and home items go to that helper.
 */
package com.ovtbase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import elrito.OVirtual_MasInfoBase;
import fenvevik.EntornoOvt;

public class MasInfo extends AppCompatActivity {
    OVirtual_MasInfoBase Pagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masinfo);
        // The extras must hold ID_Poi and Id_Region, which ControlMetodos.ShowPageMasInfo puts in.
        Pagina = new OVirtual_MasInfoBase(new EntornoOvt(this), this, MasInfo.class, getIntent().getExtras());
        Pagina.MontarMasInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pagina, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Pagina.ClickOpcionToolBar(item);
    }
}
