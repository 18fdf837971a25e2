/*
 * MontarMenu first runs the office preload, then titles the toolbar with the office name and fills
 * a list of five pages. onNavegadorMenuItemClick turns a tapped item into an intent for the map,
 * the login or the info page. The region from the launch extras travels on every one of these
 * intents.
 */
package elrito;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ovtbase.InfoUso;
import com.ovtbase.Login;
import com.ovtbase.R;

import fenvevik.EntornoOvt;
import fenvevik.ItemNavegadorInterface;
import guicontrol.ItemNavegador;
import guicontrol.ItemNavegadorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper of the initial page: loads the office data, then lists the pages.
 */
public class OVirtual_MenuBase implements ItemNavegadorInterface.OnNavegadorItemClickListener {
    // Set by the login on success
    public static boolean LoginSucess = false;
    public EntornoOvt Entorno = null;
    int ID_RegionSelected;
    public AppCompatActivity actividad;
    public Class<?> clase;

    public OVirtual_MenuBase(EntornoOvt Entorno, AppCompatActivity thisActivity, Class<?> AppClase, Bundle ParamGen) {
        this.Entorno = Entorno;
        this.actividad = thisActivity;
        this.clase = AppClase;
        // Zero when the extras carry no Id_Region, as on a plain launch.
        this.ID_RegionSelected = ParamGen.getInt("Id_Region");
    }

    public void MontarMenu() {
        // Runs before the title is read, because EntornoOvt.oficina is filled by the office
        // loaders and is null before any load.
        new OVirtual_PreCargaBase(Entorno).GetDatosPrincipalesOficina();
        Toolbar toolbar = actividad.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        // With no office or no name loaded, the toolbar keeps its default title.
        if (EntornoOvt.oficina != null && EntornoOvt.oficina.Nombre != null) {
            actividad.getSupportActionBar().setTitle(EntornoOvt.oficina.Nombre);
        }
        // The ids are the "Opc" of the info page, then the map and the login
        List<ItemNavegador> Paginas = new ArrayList<>();
        // List order sets screen order, with the map and login on top; the item's id, not its
        // position, decides where a tap goes.
        Paginas.add(new ItemNavegador(3, actividad.getString(R.string.Mapa), actividad.getDrawable(R.mipmap.icon_miubicacion), null));
        Paginas.add(new ItemNavegador(4, actividad.getString(R.string.Registrate), actividad.getDrawable(R.mipmap.icon_facebook), null));
        Paginas.add(new ItemNavegador(0, actividad.getString(R.string.infouso), actividad.getDrawable(R.mipmap.icon_1), null));
        Paginas.add(new ItemNavegador(1, actividad.getString(R.string.Equipo), actividad.getDrawable(R.mipmap.icon_2), null));
        Paginas.add(new ItemNavegador(2, actividad.getString(R.string.Agradecimientos), actividad.getDrawable(R.mipmap.icon_3), null));
        RecyclerView recycler = actividad.findViewById(R.id.ListaNavegador);
        recycler.setLayoutManager(new LinearLayoutManager(actividad));
        recycler.setAdapter(new ItemNavegadorAdapter(actividad, Paginas, Entorno, this));
    }

    @Override
    public void onNavegadorMenuItemClick(ItemNavegador item) {
        Intent intent;
        // Ids 3 and 4 open their own pages; every other id, here 0, 1 or 2, opens InfoUso with the
        // id as the string extra Opc.
        if (item.id == 3) {
            intent = new Intent(actividad, OVirtual_MapaBase.class);
        } else if (item.id == 4) {
            intent = new Intent(actividad, Login.class);
        } else {
            intent = new Intent(actividad, InfoUso.class);
            intent.putExtra("Opc", String.valueOf(item.id));
        }
        // All three targets receive the region, InfoUso included.
        intent.putExtra("Id_Region", ID_RegionSelected);
        actividad.startActivity(intent);
    }
}
