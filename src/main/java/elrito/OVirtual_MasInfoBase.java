/*
 * The POI and region ids are read from the extras at construction. MontarMasInfo then styles the
 * toolbar and fetches that POI from the office service, and the toolbar's up and home items leave
 * the page.
 */
package elrito;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ovtbase.R;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;

/**
 * Helper of the more-info page: shows the POI "ID_Poi" as the service gives it.
 */
public class OVirtual_MasInfoBase {
    // Set by the login when this screen asked for it
    public static boolean LoginSucess = false;
    public EntornoOvt Entorno = null;
    int ID_Poi;
    int ID_RegionSelected;
    public AppCompatActivity actividad;
    public Class<?> clase;

    public OVirtual_MasInfoBase(EntornoOvt Entorno, AppCompatActivity thisActivity, Class<?> AppClase, Bundle ParamGen) {
        this.Entorno = Entorno;
        this.actividad = thisActivity;
        this.clase = AppClase;
        // The key is spelled "ID_Poi", unlike "Id_Region"; a missing key reads as 0.
        this.ID_Poi = ParamGen.getInt("ID_Poi");
        this.ID_RegionSelected = ParamGen.getInt("Id_Region");
    }

    public void MontarMasInfo() {
        Toolbar toolbar = actividad.findViewById(R.id.toolbar);
        // BackColorApp comes from the settings file; Color.parseColor throws on a null or
        // malformed value.
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actividad.getSupportActionBar().setTitle(R.string.MasInfo);
        // Asks for one POI of this office; when the service gives null, both text views keep their
        // layout text.
        ControlClasesGenerales.POIs poi = Entorno.ServicioOvt().GetPOI(Entorno.ID_Oficina, ID_Poi);
        if (poi != null) {
            ((TextView) actividad.findViewById(R.id.Lab_MasInfoTitulo)).setText(poi.Title);
            ((TextView) actividad.findViewById(R.id.Ed_MasInfoDescrip)).setText(poi.Description);
        }
    }

    public boolean ClickOpcionToolBar(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.InicirApp) {
            // Home item: back to the launcher with the region and area 0, clearing the pages above
            // it.
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
        }
        return true;
    }
}
