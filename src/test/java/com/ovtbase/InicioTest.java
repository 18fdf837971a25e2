package com.ovtbase;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Test
    public void ElLanzadorMuestraLasPaginas() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        RecyclerView lista = inicio.findViewById(R.id.ListaNavegador);
        assertEquals(5, lista.getChildCount());
        assertEquals(inicio.getString(R.string.Mapa), ((TextView) lista.getChildAt(0).findViewById(R.id.textViewDrawerItemTitle)).getText().toString());
    }
}
