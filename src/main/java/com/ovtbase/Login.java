/*
 * Activity for the login page: OVirtual_LoginBase builds it from the intent's extras and receives
 * the toolbar taps, the onStart and onStop calls and each activity result.
 */
package com.ovtbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import elrito.OVirtual_LoginBase;
import fenvevik.EntornoOvt;

public class Login extends AppCompatActivity {
    OVirtual_LoginBase Pagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created in onCreate, so it exists before onStart, onActivityResult or any menu tap can
        // reach it.
        Pagina = new OVirtual_LoginBase(new EntornoOvt(this), this, Login.class, getIntent().getExtras());
        Pagina.MontarLogin();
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

    @Override
    protected void onStart() {
        super.onStart();
        Pagina.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Pagina.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the helper gets the same request code,
        // result code and data.
        Pagina.onActivityResult(requestCode, resultCode, data);
    }
}
