/*
 * Activity whose whole page is built by OVirtual_MenuBase.
 */
package com.ovtbase;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import elrito.OVirtual_MenuBase;
import fenvevik.EntornoOvt;

// The launcher and initial page
public class Inicio extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        // Falling back to an empty Bundle lets a plain launch with no extras read Id_Region as 0.
        Bundle Parametros = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        new OVirtual_MenuBase(new EntornoOvt(this), this, Inicio.class, Parametros).MontarMenu();
    }
}
