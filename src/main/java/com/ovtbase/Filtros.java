/*
 * Activity for the filters page: OVirtual_FiltrosBase builds the toolbar and the area checkbox
 * list from the intent's extras, and every toolbar tap goes to that helper.
 */
package com.ovtbase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import elrito.OVirtual_FiltrosBase;
import fenvevik.EntornoOvt;

public class Filtros extends AppCompatActivity {
    OVirtual_FiltrosBase Pagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtros);
        // The helper's constructor reads Id_Region and the comma list Filtros from these extras,
        // so the starting intent must carry a Bundle.
        Pagina = new OVirtual_FiltrosBase(new EntornoOvt(this), this, Filtros.class, getIntent().getExtras());
        Pagina.MontarFiltros();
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
