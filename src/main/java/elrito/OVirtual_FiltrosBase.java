/*
 * The constructor parses the incoming comma list of area ids. MontarFiltros turns the loaded areas
 * into rows marked from that list, and the adapter calls onFiltroItemClick back on each tap. The
 * result is kept in statics, so it outlives this page's activity.
 */
package elrito;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ovtbase.R;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemFiltroInterface;
import guicontrol.Item_Filtro;
import guicontrol.ItemFiltroAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper of the filters page: the areas as checkboxes, ticked from "Filtros". Each tap leaves the
 * ticked areas in FiltroResult and Modificado set, which the map reads when it resumes.
 */
public class OVirtual_FiltrosBase implements ItemFiltroInterface.OnFiltroItemClickListener {
    /**
     * Only onFiltroItemClick writes it, so once any tap happens it stays true across instances.
     */
    public static boolean Modificado = false;
    /**
     * Each tap replaces it with a new list rather than changing it in place, so a reader holding
     * the old reference keeps its earlier snapshot.
     */
    public static List<Integer> FiltroResult = new ArrayList<>();
    public EntornoOvt Entorno = null;
    int ID_RegionSelected;
    /**
     * Ids from the Filtros extra, used only to pre-tick rows in MontarFiltros.
     */
    List<Integer> FiltrosIniciales = new ArrayList<>();
    List<Item_Filtro> Items = new ArrayList<>();
    ItemFiltroAdapter Adapter;
    public AppCompatActivity actividad;
    public Class<?> clase;

    public OVirtual_FiltrosBase(EntornoOvt Entorno, AppCompatActivity thisActivity, Class<?> AppClase, Bundle ParamGen) {
        this.Entorno = Entorno;
        this.actividad = thisActivity;
        this.clase = AppClase;
        this.ID_RegionSelected = ParamGen.getInt("Id_Region");
        String Filtros = ParamGen.getString("Filtros", "");
        // A missing Filtros gives "", which split turns into one empty token that the isEmpty
        // check skips; "1,,5" yields [1, 5]. A non-numeric token makes parseInt throw out of the
        // constructor.
        for (String id : Filtros.split(",")) {
            if (!id.isEmpty()) {
                FiltrosIniciales.add(Integer.parseInt(id));
            }
        }
    }

    public void MontarFiltros() {
        Toolbar toolbar = actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actividad.getSupportActionBar().setTitle(R.string.Filtrar);
        // AreasApp stays null until the areas have been loaded, and in that case the list shows no
        // rows.
        if (EntornoOvt.AreasApp != null) {
            for (ControlClasesGenerales.Area ar : EntornoOvt.AreasApp) {
                // checked is 1 or 0, the int form that the adapter and onFiltroItemClick use.
                Items.add(new Item_Filtro(ar.Id_Area, ar.Descripcion, FiltrosIniciales.contains(ar.Id_Area) ? 1 : 0));
            }
        }
        RecyclerView recycler = actividad.findViewById(R.id.ListaFiltros);
        recycler.setLayoutManager(new LinearLayoutManager(actividad));
        Adapter = new ItemFiltroAdapter(actividad, Items, Entorno, this);
        recycler.setAdapter(Adapter);
    }

    @Override
    public void onFiltroItemClick(Item_Filtro item) {
        // Flips the tapped row; item must be one of Items so that the rebuild below sees the
        // change.
        item.checked = item.checked == 1 ? 0 : 1;
        // Rebuilt from all rows instead of adding or removing one id, so FiltroResult keeps the
        // order of AreasApp: with rows 1, 5, 7 where 5 and 7 are ticked, tapping 1 gives [1, 5,
        // 7].
        FiltroResult = new ArrayList<>();
        for (Item_Filtro it : Items) {
            if (it.checked == 1) {
                FiltroResult.add(it.id);
            }
        }
        Modificado = true;
        // Redraws every row so the toggled checkbox shows its new state.
        Adapter.notifyDataSetChanged();
    }

    public boolean ClickOpcionToolBar(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        } else if (id == R.id.InicirApp) {
            // Home item: back to the launcher with this region and area 0, clearing the pages
            // above it.
            Entorno.ControlMetodos.ShowPageInicial(actividad, ID_RegionSelected, 0, true);
        }
        // Returns true for every item, so the system's default menu handling does not run.
        return true;
    }
}
