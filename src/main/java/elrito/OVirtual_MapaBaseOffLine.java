/*
 * Shows points of interest on an offline mapsforge map drawn from a map file copied out of the
 * app's assets. Each POI with coordinates gets a pin, and it also appears in a two-column list and
 * a swipeable card pager. The constructor builds the area filter. MontarPaginaActual then sets up
 * the toolbar and the map, and ObtenerPOISMapa loads POIs, fills PoisConLocalizacion and the
 * adapters, then places the pins. PoisConLocalizacion order is shared by the pager, the list and
 * the route numbering, while pins are matched to POIs by title. After OnResume, a timer moves the
 * position pin every 8 seconds and may raise a notification for nearby POIs.
 */
package elrito;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import fenvevik.ControlClasesGenerales;
import fenvevik.ControlPush;
import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ovtbase.R;

import guicontrol.ItemOpcionAdapter;
import guicontrol.Item_Opcion;
import guicontrol.MultiPoisPaginaAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

@SuppressLint("NewApi")
public class OVirtual_MapaBaseOffLine extends AppCompatActivity  implements ViewPager.OnPageChangeListener, ItemOpcionInterface.OnOpcionItemClickListener {
    /**
     * ID_Poi is the POI to highlight or open first. onPageSelected overwrites it when the user
     * swipes, so a later rebuild highlights the last swiped POI.
     */
    public int Id_Area,ID_Poi,Id_Region,Id_SubArea;
    public Class<?> clase ;
    public EntornoOvt Entorno=null;
    public AppCompatActivity actividad=null;
    /**
     * A cancelled Timer cannot be scheduled again, so OnPause cancels this one and OnResume
     * replaces it with a fresh instance.
     */
    private Timer autoUpdate = new Timer();
    MapView mMap;
    TileCache mTileCache;
    MyMarker MarcaPosicionActual;
    double lat = 0,lon=0;
    /**
     * Zoom level used both when the camera is placed after a rebuild and when a swiped card
     * recentres the map.
     */
    int zoom = 15;
    /**
     * Last pin given the selected icon, so it can be set back to the plain icon when another card
     * is chosen.
     */
    Marker PreviousMarker = null;
    private List<MyMarker> ListaMarkers = new ArrayList<MyMarker>();
    LatLong camposicion;

    private List<ControlClasesGenerales.POIsResumido> POIS;
    /**
     * POIs from POIS whose latitude and longitude are both non-zero, in query order. Pager page
     * indexes, route numbers and title lookups all refer to positions in this list.
     */
    List<ControlClasesGenerales.POIsResumido> PoisConLocalizacion = new ArrayList<>();
    ControlClasesGenerales.POIsResumido PoiInicial;
    boolean EsModoRuta = false;
    int ModoRuta = ControlClasesGenerales.ModoRuta.Automatica.code;
    int MetodoRuta = ControlClasesGenerales.MetodosRuta.Coche.code;
    String WayPointsManual = "";
    List<Integer> FiltrosActuales = new ArrayList<>();

    private RecyclerView recycler;
    private ArrayList<Item_Opcion> ItemsOpcionesLista;
    private Toolbar toolbar;
    ViewPager visor;
    int MaestroDetalle;
    /**
     * True while MontarPOisMapa rebuilds the pins. During that time, onPageSelected does not
     * change ID_Poi or swap pin icons.
     */
    boolean Actualizando = false;
    /**
     * Ids of POIs already announced while inside the notification radius. Each id is removed once
     * that POI is outside the radius again, so it can be announced again on the next approach.
     */
    List<Integer> IDPoisNotificadosPopUps = new ArrayList<>();
    /**
     * PopUpMaps switches proximity notifications on or off. DistanciaPopUpsMaps is the radius, in
     * the units returned by Entorno.DistanceKm.
     */
    int PopUpMaps; double DistanciaPopUpsMaps;
    private TileRendererLayer mTileRendererLayer;

    public OVirtual_MapaBaseOffLine(EntornoOvt entornoOvt, AppCompatActivity act, Class<?> classW, Bundle Params) {

        Entorno = entornoOvt;
        actividad = act;
        clase = classW;
        ID_Poi = Params.getInt("IDPOI");
        Id_Area = Params.getInt("Id_Area");
        Id_SubArea = Params.getInt("Id_SubArea");
        Id_Region = Params.getInt("Id_Region");
        MaestroDetalle = Params.getInt("MaestroDetalle") ;
        Id_SubArea = Params.getInt("Id_SubArea");

        // Chooses the filter areas: either the requested area alone, or every qualifying
        // Principal-type area when no area was requested.
        FiltrosActuales = new ArrayList<>();
        PopUpMaps = ControlClasesGenerales.SiNo.Si.code;
        DistanciaPopUpsMaps = 0.1;
        if(Id_Area != 0 ){
            FiltrosActuales.add(Id_Area);
        }else if(EntornoOvt.AreasApp != null && EntornoOvt.AreasApp.size() > 0)
        {
            for (ControlClasesGenerales.Area ar : EntornoOvt.AreasApp)
            {
                // If regions are loaded, or the area is of Web or Agenda type, the area is kept
                // only when regions exist, it has POIs, and it belongs to Id_Region (or Id_Region
                // is 0). So Web and Agenda areas are always dropped when no regions are loaded.
                // Example: with regions loaded and Id_Region 3, an area of region 5 is skipped,
                // and so is an area of region 3 with NumPois 0.
                if ((EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() != 0) ||
                        ar.TipoArea == ControlClasesGenerales.TiposArea.Web.code ||
                        ar.TipoArea == ControlClasesGenerales.TiposArea.Agenda.code){
                    if (!((EntornoOvt.RegionesApp != null && EntornoOvt.RegionesApp.size() != 0) && ar.NumPois > 0 &&
                            (ar.Id_Region == Id_Region || Id_Region == 0)))
                    {
                        continue;
                    }
                }
                // Areas that pass the check are still added only if they are of Principal type.
                if (ar.TipoArea == ControlClasesGenerales.TiposArea.Principal.code){
                    FiltrosActuales.add(ar.Id_Area);
                }
            }
        }

        // Any failure here is ignored, such as a colour string that Color.parseColor cannot read,
        // and the status bar keeps its colour. The call is limited to Lollipop and later, where
        // setStatusBarColor exists.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actividad.getWindow().setStatusBarColor(Color.parseColor(entornoOvt.DarkBackColorApp));
            }
        }catch (Exception ex){}
        EntornoOvt.mGps .SetModosGeoPosicionamiento();

        EnviarTrackAnalitycs();

    }

    /**
     * Logs a "MapaOffLine" Firebase event carrying the app name, office, area and POI ids.
     * Failures are swallowed so that analytics never stops the map from opening.
     */
    private void EnviarTrackAnalitycs() {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(actividad);
            Bundle params = new Bundle();
            params.putString("App", actividad.getString(R.string.app_name));
            params.putString("Id_Oficina", String.valueOf(Entorno.ID_Oficina));
            params.putString("Id_Area", String.valueOf(Id_Area));
            params.putString("ID_Poi", String.valueOf(ID_Poi));
            analytics.logEvent("MapaOffLine", params);
        }catch (Exception ex ){}
    }

    /**
     * Handles toolbar items, including items 2 and 3 that CreateOptionsMenu adds, and always
     * reports the click as handled.
     */
    public boolean ClickOpcionToolBar(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            actividad.finish();
        }else     if (id == R.id.listampa) {

            // The card pager is hidden first, so toggling the list never leaves both overlays
            // showing.
            actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);
            if (actividad.findViewById(R.id.MapaListItems).getVisibility() == View.VISIBLE)
            {
                actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
            } else {
                actividad.findViewById(R.id.MapaListItems).setVisibility(View.VISIBLE);}

        } else if (id == 2) {
            Entorno.ControlMetodos.ShowPageFiltro(actividad, Entorno.ClaseFiltros, Id_Region,Entorno.ControlMetodos.GetFiltrosToString(FiltrosActuales));
        }else if (id == 3) {
            // Flips PopUpMaps between Si and No. invalidateOptionsMenu makes CreateOptionsMenu run
            // again, so the bell icon matches the new state.
            PopUpMaps =PopUpMaps==ControlClasesGenerales.SiNo.Si.code? ControlClasesGenerales.SiNo.No.code:ControlClasesGenerales.SiNo.Si.code;
            actividad.invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onDestroy() {
        EntornoOvt.mGps.stopUsingGPS();
    }

    /**
     * Stops GPS use and the position timer. Without the cancel, the timer would keep calling
     * Actualizaposicion while paused.
     */
    public void OnPause(){
        EntornoOvt.mGps.stopUsingGPS();
        autoUpdate.cancel();
    }

    public void OnStart(){}

    public void OnStop(){}

    public void OnResume(){
        // Modificado and FiltroResult are static fields on the filter page, read here and reset to
        // false so the same result is applied only once.
        if(OVirtual_FiltrosBase.Modificado){
            // Returning from the filter page with changes reloads POIs and markers.
            FiltrosActuales = OVirtual_FiltrosBase.FiltroResult;
            OVirtual_FiltrosBase.Modificado = false;
            // A subarea restriction is cleared once the user picks new filters.
            Id_SubArea =0;
            ObtenerPOISMapa();
        }
        {
            EntornoOvt.mGps.SetModosGeoPosicionamiento();
            autoUpdate = new Timer();
            // The first run is immediate (delay 0) and later runs follow every 8000 ms. TimerTask
            // runs on the timer's own thread, so the work is posted to the UI thread because it
            // changes pins and views.
            autoUpdate.schedule(new TimerTask() {
                @Override
                public void run() {
                    OVirtual_MapaBaseOffLine.this.runOnUiThread(new Runnable() {
                        public void run() {
                            {
                                Actualizaposicion();
                            }
                        }
                    });
                }
            }, 0, 8000);
        }
    }

    /**
     * Adds the filter and notification items only for a non-favourites list (Id_Area not negative)
     * outside master-detail mode.
     */
    public void CreateOptionsMenu(Menu menu)
    {
        if(Id_Area >= 0 && MaestroDetalle == 0)
        {
            MenuItem FiltrosMenu;
            ControlClasesGenerales.Area Ar = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp, Id_Area);

            // The filter item is shown for "all areas" (Id_Area 0), or for a known area that is
            // not of Agenda type. An area id that cannot be found gets no filter item.
            if(Id_Area == 0 ||
                    (Ar != null && Ar.TipoArea != ControlClasesGenerales.TiposArea.Agenda.code ))
            {
                FiltrosMenu = menu.add(2, 2, 100, R.string.Filtrar);
                FiltrosMenu.setIcon(R.mipmap.ic_tune_white_48dp);
                FiltrosMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            MenuItem NotificacioMenu = menu.add(3, 3, 100, R.string.Notificaciones);
            NotificacioMenu.setIcon(PopUpMaps==ControlClasesGenerales.SiNo.Si.code? R.mipmap.baseline_notifications_white_48: R.mipmap.baseline_notifications_off_white_48);
            NotificacioMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * The map must be created before ObtenerPOISMapa, because MontarPOisMapa adds pins only when
     * mMap is set.
     */
    public void MontarPaginaActual(){
        toolbar = actividad.findViewById(R.id.toolbar); toolbar.setBackgroundColor(Color.parseColor(Entorno.BackColorApp));
        actividad.setSupportActionBar(toolbar);
        actividad.getSupportActionBar().setTitle(R.string.Mapa);
        actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EntornoOvt.mGps.getLocation();
        actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);
        actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
        setUpMapIfNeeded();
        ObtenerPOISMapa();
    }

    /**
     * Reloads POIs and rebuilds both the list and the pins. Called on first display and again when
     * the filter page reports changes.
     */
    private void ObtenerPOISMapa()
    {
        // Without a location fix, lat and lon keep their previous values (0,0 at first), and those
        // values are passed to the search.
        if (EntornoOvt.mGps.canGetLocation()) {
            lat =EntornoOvt.mGps.getLatitude(); lon = EntornoOvt.mGps.getLongitude();
        }

        // A negative area id means the favourites list, which ignores filters and region.
        if(Id_Area < 0){
            POIS =  Entorno.ControlOfi.GetFavoritos();
        }
        else{
            int OrdenarPor = 0;
            // A sort order is taken from the area only when exactly one filter is active. With
            // zero or several filters, OrdenarPor stays 0.
            if(FiltrosActuales != null && FiltrosActuales.size() == 1){
                ControlClasesGenerales.Area Ar = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp,FiltrosActuales.get(0));
                if(Ar != null ){
                    OrdenarPor = Ar.OrdenadoPor;
                }
            }

            try {
                POIS = Entorno.ControlOfi.BuscarPOIsResumido(0, "",
                        Id_Region, Id_SubArea,
                        lat, lon, MaestroDetalle, OrdenarPor,
                        Entorno.ControlIdioma.IdiomaActual, 0,  Entorno.ControlMetodos.GetFiltrosToString(FiltrosActuales));
            }catch(Exception ex){ex.printStackTrace();}
        }
        // MontarListaPois must run first: it fills PoisConLocalizacion, sets PoiInicial and
        // creates visor, and MontarPOisMapa and the card selection depend on all three.
        MontarListaPois();
        MontarPOisMapa(0);
    }

    /**
     * Copies the bundled map asset to DB_PATH only the first time. An existing file is reused as
     * it is, so a newer asset only takes effect once that file is removed. A failed copy closes
     * its streams and removes the partial file, so the next call copies again; the File is
     * returned anyway.
     */
    public File copyMapaOffLineToPath() throws IOException {

        String DbPath =EntornoOvt.DB_PATH+ Entorno.MAP_NAME;

        File Dbfile = new File(DbPath);
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            if (!(new File(DbPath)).exists()) {
                //Open the bundled map file as the input stream
                myInput = actividad.getAssets().open(Entorno.MAP_NAME);

                //Open the destination file as the output stream
                myOutput = new FileOutputStream(DbPath);
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, so the loop stops there. Each chunk of up to
                // 1024 bytes is written out with its actual length.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                //Close the streams
                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
        }catch (Exception ex){
            try { if (myInput != null) myInput.close(); } catch (IOException e) {}
            try { if (myOutput != null) myOutput.close(); } catch (IOException e) {}
            Dbfile.delete();
        }

        return Dbfile;
    }

    /**
     * Builds the map view only once, because mMap stays set for later calls. This also adds the
     * single tile layer that renders the copied offline map.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            mMap = actividad.findViewById(R.id.map);
            // The map view is rendered with a software layer instead of hardware acceleration.
            mMap.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            mMap.setClickable(true);
            mMap.setBuiltInZoomControls(true);
            mMap.getMapScaleBar().setVisible(true);
            // Tile cache named "mapcache", sized from the display tile size and the frame buffer's
            // overdraw factor.
            mTileCache = AndroidUtil.createTileCache(actividad, "mapcache",
                    mMap.getModel().displayModel.getTileSize(), 1f,
                    mMap.getModel().frameBufferModel.getOverdrawFactor());
            // The map starts at zoom 15, and the zoom controls allow levels 13 to 20.
            mMap.getModel().mapViewPosition.setZoomLevel((byte) 15);
            mMap.getMapZoomControls().setZoomLevelMin((byte) 13);
            mMap.getMapZoomControls().setZoomLevelMax((byte) 20);
            mMap.getMapZoomControls().setVisibility(View.VISIBLE);
            File MAPFULLPATH = null;
            try {
                MAPFULLPATH = copyMapaOffLineToPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MapFile mapFile = new MapFile(MAPFULLPATH);
            TileRendererLayer tileRendererLayer = AndroidUtil.createTileRendererLayer(mTileCache,
                    mMap.getModel().mapViewPosition, mapFile, InternalRenderTheme.DEFAULT);
            mMap.getLayerManager().getLayers().add(tileRendererLayer);

            mMap.getMapZoomControls().setVisibility(View.VISIBLE);
            // Tapping the map background closes both the card pager and the list overlay.
            mMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actividad.findViewById(R.id.viewpager).setVisibility(View.GONE);
                    actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Removes the old POI pins, then adds a pin for each POI that passes the checks below and
     * places the camera. The only caller passes tipoPoi 0, so the camera is always placed.
     */
    private void MontarPOisMapa(int tipoPoi) {

        Actualizando = true;
        if (ListaMarkers == null) {
            ListaMarkers = new ArrayList<MyMarker>();
        } else {
            if (mMap != null) {
                // Old pins are taken off the map before the list is cleared. Once cleared, their
                // layers can no longer be found.
                for (MyMarker Mr : ListaMarkers) {
                    mMap.getLayerManager().getLayers().remove(Mr);
                }
            }
        }
        ListaMarkers.clear();
        // Clearing MarcaPosicionActual makes AddUpdatePoscionActual build a new position pin
        // instead of moving the old one.
        MarcaPosicionActual = null;
        AddUpdatePoscionActual();
        if (PoisConLocalizacion != null) {

            EsModoRuta = false;
            // Route mode applies only when exactly one filter is active and its area is marked
            // EsRuta. Route pins show their order numbers instead of a selected or plain icon.
            if (FiltrosActuales != null && FiltrosActuales.size() == 1) {
                ControlClasesGenerales.Area Ar = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp,FiltrosActuales.get(0));
                if(Ar != null && Ar.EsRuta == ControlClasesGenerales.SiNo.Si.code)
                {
                    EsModoRuta = true;
                }
            }

            for (int i = 0; i < PoisConLocalizacion.size(); i++) {
                ControlClasesGenerales.POIsResumido at = PoisConLocalizacion.get(i);
                if ((at.Lat != 0) && (at.Lon != 0)) {
                    // The POI in ID_Poi is always shown. Any other POI is dropped when a non-zero
                    // LimiteProximidad is set and its Distance is greater. Example: with a limit
                    // of 5, a POI at distance 7 is dropped unless it is the selected one.
                    if (!(at.Id_Poi != ID_Poi && EntornoOvt.oficina.LimiteProximidad != 0 && at.Distance > EntornoOvt.oficina.LimiteProximidad)) {
                        //2.1. Establecer posición del marker
                        LatLong position = new LatLong(at.Lat, at.Lon);
                        int IconId;
                        if (EsModoRuta) {
                            // i is the position in PoisConLocalizacion, so a POI dropped above
                            // still uses up its number.
                            IconId = getIconoRuta(i);
                        } else {
                            IconId = at.Id_Poi == ID_Poi ? R.mipmap.icon_selected : R.mipmap.icon_noselected;
                        }
                        //Define a drawable with a location pointer image, which will be shown.
                        Drawable drawablr = actividad.getResources().getDrawable(IconId);

                        MyMarker Mr = new MyMarker(actividad, at.Title, position,
                                AndroidGraphicFactory.convertToBitmap(drawablr), 0, 0);
                        //2.5. Add marker to mapview
                        if (mMap != null) {
                            mMap.getLayerManager().getLayers().add(Mr);
                        }
                        //2.6. Keep markers in arraylist
                        ListaMarkers.add(Mr);
                    }
                }
            }
        }

        if (PoisConLocalizacion != null && tipoPoi == 0) {
            zoom = 16;
            // With no POI requested, or a requested POI missing from the results, the camera goes
            // to the first located POI, or to the current position when there are none.
            if (ID_Poi == 0 || (ID_Poi > 0 && PoiInicial == null)) {
                if (PoisConLocalizacion.size() == 0) {
                    camposicion = new LatLong(lat, lon);
                } else {
                    ControlClasesGenerales.POIsResumido et = PoisConLocalizacion.get(0);
                    camposicion = new LatLong(et.Lat, et.Lon);
                    zoom = 16;
                }

            } else if (PoiInicial != null) {
                // The requested POI is centred at a closer zoom of 18, and its card is opened.
                camposicion = new LatLong(PoiInicial.Lat, PoiInicial.Lon);
                ShowPoiOnClickMarker(PoiInicial.Title);
                zoom = 18;
            }

            if (mMap != null) {
                mMap.getModel().mapViewPosition.setCenter(camposicion);
                mMap.getModel().mapViewPosition.setZoomLevel((byte) zoom);
            }
        }
        Actualizando = false;
    }

    /**
     * Maps a route position to a numbered pin: 0 gives icon_1, and so on up to 25, which gives
     * icon_26. Example: i = 4 returns icon_5. Any position from 26 up, or a negative one, gets
     * icon_empty.
     */
    private int getIconoRuta(int i)
    {
        if(i == 0)
        {
            return R.mipmap.icon_1;
        }
        else  if(i == 1)
        {
            return R.mipmap.icon_2;
        }
        else  if(i == 2)
        {
            return R.mipmap.icon_3;
        }
        else  if(i == 3)
        {
            return R.mipmap.icon_4;
        }
        else  if(i == 4)
        {
            return R.mipmap.icon_5;
        }
        else  if(i == 5)
        {
            return R.mipmap.icon_6;
        }
        else  if(i == 6)
        {
            return  R.mipmap.icon_7;
        }
        else  if(i == 7)
        {
            return R.mipmap.icon_8;
        }
        else  if(i == 8)
        {
            return R.mipmap.icon_9;
        }
        else  if(i == 9)
        {
            return R.mipmap.icon_10;
        }
        else  if(i == 10)
        {
            return R.mipmap.icon_11;
        }
        else  if(i == 11)
        {
            return R.mipmap.icon_12;
        }
        else  if(i == 12)
        {
            return R.mipmap.icon_13;
        }
        else  if(i == 13)
        {
            return R.mipmap.icon_14;
        }
        else  if(i == 14)
        {
            return R.mipmap.icon_15;
        }
        else  if(i == 15)
        {
            return R.mipmap.icon_16;
        }
        else  if(i == 16)
        {
            return R.mipmap.icon_17;
        }
        else  if(i == 17)
        {
            return R.mipmap.icon_18;
        }
        else  if(i == 18)
        {
            return R.mipmap.icon_19;
        }
        else  if(i == 19)
        {
            return R.mipmap.icon_20;
        }
        else  if(i == 20)
        {
            return R.mipmap.icon_21;
        }
        else  if(i == 21)
        {
            return R.mipmap.icon_22;
        }
        else  if(i == 22)
        {
            return R.mipmap.icon_23;
        }
        else  if(i == 23)
        {
            return R.mipmap.icon_24;
        }
        else  if(i == 24)
        {
            return R.mipmap.icon_25;
        }
        else  if(i == 25)
        {
            return R.mipmap.icon_26;
        }
        return R.mipmap.icon_empty;
    }

    /**
     * Rebuilds PoisConLocalizacion, PoiInicial, the grid list and the card pager from POIS. If the
     * layout has no ListaOpciones view, none of these are refreshed.
     */
    private void MontarListaPois() {
        recycler = actividad.findViewById(R.id.ListaOpciones);
        if (recycler != null) {
            ItemsOpcionesLista = new ArrayList<>();
            if (PoisConLocalizacion == null) {
                PoisConLocalizacion = new ArrayList<>();
            } else {
                PoisConLocalizacion.clear();
            }
            // Set again below only if the asked POI is in this result.
            PoiInicial = null;

            if (POIS != null) {
                for (ControlClasesGenerales.POIsResumido at : POIS) {
                    if ((at.Lat != 0) && (at.Lon != 0)) {
                        PoisConLocalizacion.add(at);
                        if (at.Id_Poi == ID_Poi ) {
                            PoiInicial = at;
                        }

                        // The area label is the subarea description when the subarea is found.
                        // Otherwise it is the area code, or empty when the area itself is unknown.
                        ControlClasesGenerales.Area A = Entorno.ControlOfi.GetAreaEnLista(EntornoOvt.AreasApp,at.Id_Area);
                        String AreaDesc = "";
                        if(A != null){
                            if(at.Id_SubArea > 0){
                                ControlClasesGenerales.SubAreas S = Entorno.ControlOfi.GetSubAreaEnLista(A.SubAreas, at.Id_SubArea);
                                if(S != null){
                                    AreaDesc = S.Descripcion;
                                }else{
                                    AreaDesc = A.Cod_Area;
                                }
                            }else {
                                AreaDesc = A.Cod_Area;
                            }
                        }


                        String PromoTxt = "";
                        // Only the first promotion of the POI is shown on its card.
                        List<ControlClasesGenerales.Promocion> ProPoi = Entorno.ControlOfi.GetPromocionPoiEnLista(EntornoOvt.PromocionesApp,at.Id_Poi);
                        if(ProPoi != null && ProPoi.size() > 0)
                        {
                            PromoTxt = ProPoi.get(0).Promo;
                        }
                        ItemsOpcionesLista.add(
                                new Item_Opcion(at.Id_Poi, at.ImageUrl, at.Title,
                                        at.FootNote, at.Description, at.Afiliado,
                                        at.Categoria, at.Distance, PromoTxt,
                                        at.MeGusta, at.Id_Area, AreaDesc, "")
                        );
                    }
                }
            }

            ItemOpcionAdapter Adapter = new ItemOpcionAdapter(
                    actividad, ItemsOpcionesLista, Entorno, EntornoOvt.mGps.HayGeoPoscionNow(),
                    this, -1, 0, false);

            recycler.setHasFixedSize(true);
            recycler.setItemAnimator(new DefaultItemAnimator());
            // The list is a grid with two columns.
            recycler.setLayoutManager(new GridLayoutManager(actividad, 2));
            recycler.setAdapter(Adapter);

            visor = actividad.findViewById(R.id.viewpager);
            // Side padding of 20 with a page margin of -20 lets the edges of neighbouring cards
            // show. Up to 3 pages on each side are kept alive.
            visor.setClipToPadding(false);
            visor.setPadding(20,0,20,0);
            visor.setPageMargin(-20);
            visor.setOffscreenPageLimit(3);
            visor.addOnPageChangeListener(this);
            // The pager and the list are built from the same ItemsOpcionesLista. Because of that,
            // page i is entry i of PoisConLocalizacion, which onPageSelected relies on.
            MultiPoisPaginaAdapter MultiPoiPagina = new MultiPoisPaginaAdapter(Entorno,actividad,ItemsOpcionesLista,this);
            visor.setAdapter(MultiPoiPagina);
        }
    }

    /**
     * Creates the current-position pin on first use and moves it afterwards, then runs the
     * proximity check on every update.
     */
    private void AddUpdatePoscionActual() {
        //2.1. Establecer posición del marker
        if (MarcaPosicionActual == null) {
            LatLong position = new LatLong(lat, lon);

            int IconId = R.mipmap.icon_miubicacion;
            //Define a drawable with a location pointer image, which will be shown.
            Drawable drawablr = this.actividad.getResources().getDrawable(IconId);

            MarcaPosicionActual = new MyMarker(
                    actividad, actividad.getString(R.string.UbiActual), position,
                    AndroidGraphicFactory.convertToBitmap(drawablr), 0, 0);
            //2.5. Add marker to mapview
            if (mMap != null) {
                mMap.getLayerManager().getLayers().add(MarcaPosicionActual);
            }
        } else {

            MarcaPosicionActual.setLatLong(new LatLong(lat, lon));

        }
        ComprobarPopUpCercaPoi();
    }

    /**
     * Notifies once when the position enters the radius of one or more POIs, and opens the card of
     * the nearest one. Exceptions are swallowed, including one raised when the position pin is not
     * yet built.
     */
    private void ComprobarPopUpCercaPoi()
    {
        try{
            if(PopUpMaps == ControlClasesGenerales.SiNo.Si.code)
            {
                LatLong pos = MarcaPosicionActual.getPosition();
                if(pos != null && PoisConLocalizacion != null && PoisConLocalizacion.size() > 0)
                {
                    double Distancia = 1000000;
                    int IDPoiPopUpMasCerdano = 0;
                    List<ControlClasesGenerales.POIsResumido> PoisPop = new ArrayList<>();
                    for (ControlClasesGenerales.POIsResumido at : PoisConLocalizacion)
                    {
                        double disrecord = Entorno.DistanceKm(pos.latitude,pos.longitude,at.Lat,at.Lon);
                        // A distance of exactly 0 is ignored, so a POI at the very same point as
                        // the position pin never triggers a notice.
                        if(disrecord > 0){
                            // Example with radius 0.1: a POI at 0.05 is collected and marked as
                            // notified. On the next tick at 0.05 it is skipped, at 0.3 it is
                            // unmarked, and at 0.05 again it is announced once more.
                            if(disrecord < DistanciaPopUpsMaps){
                                if(IDPoisNotificadosPopUps.indexOf(at.Id_Poi) < 0)
                                {
                                    PoisPop.add(at);
                                    if(disrecord < Distancia)
                                    {
                                        Distancia= disrecord;
                                        IDPoiPopUpMasCerdano = at.Id_Poi;
                                    }
                                }
                            }else{
                                if(IDPoisNotificadosPopUps.indexOf(at.Id_Poi) >= 0){
                                    IDPoisNotificadosPopUps.remove(IDPoisNotificadosPopUps.indexOf(at.Id_Poi));
                                }
                            }
                        }
                    }

                    if(PoisPop.size() > 0)
                    {
                        String Titulo = "";
                        String TitulosAll = "";
                        for (ControlClasesGenerales.POIsResumido at : PoisPop)
                        {
                            if(at.Title != null && !at.Title.isEmpty())
                            {
                                // Titles are joined with a trailing comma each, so "A" and "B"
                                // give "A,B,". POIs without a title are left out of the text but
                                // still marked as notified.
                                TitulosAll+= at.Title+",";
                                if(at.Id_Poi == IDPoiPopUpMasCerdano)
                                {
                                    Titulo =  at.Title;
                                }
                            }
                            IDPoisNotificadosPopUps.add(at.Id_Poi);
                        }
                        ControlPush.MontarNotification(
                                actividad,actividad.getString(R.string.app_name),
                                actividad.getString(R.string.poiscercanos),
                                TitulosAll,"0",
                                R.mipmap.icon_facebook,
                                OVirtual_MapaBase.class
                        );
                        // Titulo stays empty when the nearest POI has no title, and then no card
                        // is opened.
                        if(Titulo != null && !Titulo.isEmpty()){
                            ShowPoiOnClickMarker(Titulo);
                        }
                    }
                }
            }
        }catch (Exception ex){}
    }


    /**
     * If reading the GPS throws, lat and lon keep their last values, and the position pin and
     * proximity check still run with them.
     */
    public void Actualizaposicion() {
        try{
            EntornoOvt.mGps.getLocation();
            lat = EntornoOvt.mGps.getLatitude(); lon = EntornoOvt.mGps.getLongitude();
        }catch (Exception ex){}
        AddUpdatePoscionActual();
    }

    /**
     * Returns the index in PoisConLocalizacion of the first POI whose title equals Titulo, or -1.
     * A null Titulo throws inside the try, which is caught, so it also gives -1.
     */
    private int GetPOiSegunTittle(String Titulo)
    {
        try {
            if (PoisConLocalizacion != null && PoisConLocalizacion.size() > 0) {
                for (int i = 0; i < PoisConLocalizacion.size(); i++) {
                    if (Titulo.equals(PoisConLocalizacion.get(i).Title)) {
                        return i;
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}

        return -1;
    }

    /**
     * Markers are matched to POIs by title only, so duplicate titles return the first matching
     * marker. A marker without a title matches nothing.
     */
    private Marker GetMarkerSegunPOISelected(ControlClasesGenerales.POIsResumido POISeleccionado)
    {
        if (ListaMarkers != null && ListaMarkers.size() > 0) {
            for (MyMarker marker : ListaMarkers) {
               if(marker.Title != null && marker.Title.equals(POISeleccionado.Title)){
                   return marker;
               }
            }
        }
        return null;
    }

    /**
     * Opens the pager at the POI with this title and hides the list. An unknown title changes
     * nothing.
     */
    private void ShowPoiOnClickMarker(String Tittle)
    {
        int PoiPosition = GetPOiSegunTittle ( Tittle );
        if(PoiPosition >= 0 )
        {
            actividad.findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
            actividad.findViewById(R.id.MapaListItems).setVisibility(View.GONE);
            visor.setCurrentItem(PoiPosition);
        }
    }

    @Override
    public void onOpcionItemClick(Item_Opcion item) {
        Entorno.ControlMetodos.ShowPageMasInfo(actividad,Entorno.ClaseMasInfo,item.ID_aux,0,item.id);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is a pager page, which is the same index in PoisConLocalizacion. The pager recentres
        // the map at the current zoom and moves the selected icon to this POI's pin.
        if(PoisConLocalizacion != null && PoisConLocalizacion.size() > 0)
        {
            ControlClasesGenerales.POIsResumido at = PoisConLocalizacion.get(i);
            if(at != null)
            {
                if(at.Lat != 0 && at.Lon != 0)
                {
                    // Swiping the pager also changes the selected POI id, which later rebuilds use
                    // to choose the highlighted pin. A card opened during a rebuild leaves it alone.
                    if (!Actualizando) {
                        ID_Poi = at.Id_Poi;
                    }
                    if (mMap != null) {
                        mMap.getModel().mapViewPosition.setCenter(new LatLong(at.Lat,at.Lon));
                        mMap.getModel().mapViewPosition.setZoomLevel((byte) zoom);
                    }

                    Marker marker = GetMarkerSegunPOISelected(at);
                    if(marker != null)
                    {
                        try {
                            // Route pins keep their numbered icons, so only non-route mode swaps
                            // between the plain and the selected icons.
                            if(!EsModoRuta){
                                // A rebuild may have removed PreviousMarker from the map, so it is
                                // reset only when a current pin shares its position.
                                if (PreviousMarker != null && !Actualizando && EstaMarkerEnLista(PreviousMarker)) {
                                    try {
                                        Drawable defaultMapPin = actividad.getResources().getDrawable(R.mipmap.icon_noselected);
                                        PreviousMarker.setBitmap(AndroidGraphicFactory.convertToBitmap(defaultMapPin));
                                    } catch (Exception Ex) {
                                    }
                                }

                                try {
                                    if (!Actualizando && EstaMarkerEnLista(marker))
                                    {
                                        marker.setBitmap(AndroidGraphicFactory.convertToBitmap(
                                                actividad.getResources().getDrawable(R.mipmap.icon_selected)));
                                    }
                                }catch (Exception Ex){}
                            }
                            // Remembered even in route mode or during a rebuild, so the next
                            // selection knows which pin to reset.
                            PreviousMarker = marker;
                        }catch (Exception ex){}
                    }
                }
            }
        }
    }

    /**
     * Matches by position, not identity. A pin from an earlier rebuild therefore counts as present
     * if a current pin has the same coordinates.
     */
    boolean EstaMarkerEnLista(Marker marker)
    {
        if (ListaMarkers != null && ListaMarkers.size() > 0) {
            for (Marker Mr : ListaMarkers) {
                if (marker.getPosition().equals(Mr.getPosition())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Pin that carries its POI title, so a tap can open the matching card through
     * ShowPoiOnClickMarker.
     */
    public class MyMarker extends Marker {
        private Context ctx;
        public String Title ;

        public MyMarker(Context context, String title, LatLong location, Bitmap bitmap,
                        int horizontalOffset, int verticalOffset) {
            super(location, bitmap, horizontalOffset, verticalOffset);
            this.ctx = context;
            Title = title;
        }

        @Override
        public boolean onTap(LatLong geoPoint, Point viewPosition, Point tapPoint) {
            // Only a tap inside the pin's bitmap opens the card and consumes the tap. Other taps
            // get the default Marker handling.
            if (contains(viewPosition, tapPoint) )
            {
                ShowPoiOnClickMarker(Title);
                return true;
            }
            return super.onTap(geoPoint, viewPosition, tapPoint);
        }
    }
}
