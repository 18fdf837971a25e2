/*
 * Forwards each lifecycle step, from start to destroy, along with the toolbar events to
 * OVirtual_MapaBaseOffLine, which does the map's work.
 */
package elrito;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ovtbase.R;

import fenvevik.EntornoOvt;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

/**
 * The map page: hosts OVirtual_MapaBaseOffLine. The proximity notification opens it too.
 */
public class OVirtual_MapaBase extends AppCompatActivity {
    OVirtual_MapaBaseOffLine Mapa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapsforge needs its AndroidGraphicFactory before any of its Android classes are used, so
        // this runs before setContentView and before the helper is built.
        AndroidGraphicFactory.createInstance(getApplication());
        setContentView(R.layout.activity_mapa);
        // ControlPush opens this page with an intent that carries no extras, so an empty Bundle
        // takes their place.
        Bundle Parametros = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Mapa = new OVirtual_MapaBaseOffLine(new EntornoOvt(this), this, OVirtual_MapaBase.class, Parametros);
        Mapa.MontarPaginaActual();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mapa, menu);
        // The menu is inflated first so the helper can change or add to its items.
        Mapa.CreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return Mapa.ClickOpcionToolBar(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Mapa.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mapa.OnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mapa.OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Mapa.OnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mapa.onDestroy();
    }
}
