/*
 * Exercises the offline map screen OVirtual_MapaBase and its OVirtual_MapaBaseOffLine helper, read
 * through private fields, against the local service: pins, selection, the card pager and list,
 * filters, proximity notifications, routes, favourites and category rating codes. Preparar grants
 * location permission, places the simulated GPS near the first POIs and resets statics; tests open
 * maps through Abrir, which keeps every controller in mapas so PararTemporizadores can call each
 * helper's OnPause. Pin tells pins apart by comparing their bitmaps with the mipmap icons, and
 * notifications are read from Robolectric's NotificationManager shadow.
 */
package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.*;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.overlay.Marker;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.*;

import java.lang.reflect.Field;
import java.util.*;

import elrito.*;
import fenvevik.*;

@RunWith(RobolectricTestRunner.class)
public class MapaTest extends PruebaConServicio {
    /**
     * Titles the tests expect in selections, orders and notification text.
     */
    static final String ARIA = "Marisquería A Ría", PINCHO = "Taberna O Pincho", PRAZA = "Hotel Praza";
    /**
     * Created in Preparar; used as the context for new EntornoOvt objects and for building helpers
     * directly.
     */
    Inicio inicio;
    List<ActivityController<OVirtual_MapaBase>> mapas = new ArrayList<>();

    @Before
    public void Preparar() {
        shadowOf(App()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starting near the POIs means maps opened without a later Mover already see them as
        // close.
        Mover(42.88);
        // Clears the shared GPS object so each test starts without one kept from the last.
        EntornoOvt.mGps = null;
        EntornoOvt.UserContected = null;
        // One test sets this flag to make the map reload after the filters screen; it is cleared
        // so others start unmodified.
        OVirtual_FiltrosBase.Modificado = false;
        // Spanish, so titles match the constants above.
        ControlIdioma.IdiomaActual = "es";
        // Built after the statics are reset so it sees the cleared state.
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
    }

    @After
    public void PararTemporizadores() {
        // Calls OnPause on the helper of every map opened in the test, not only the last.
        mapas.forEach(c -> Ayudante(c.get()).OnPause());
    }

    static Application App() {
        return RuntimeEnvironment.getApplication();
    }

    // 42.88: 40 m from POIs 1 and 2; 42.9: 2.5 km away
    static void Mover(double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-8.54);
        shadowOf(App().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /**
     * The single int extra (IDPOI, Id_Region or Id_Area) picks what the map shows; each controller
     * is kept for cleanup.
     */
    OVirtual_MapaBase Abrir(String clave, int valor) {
        mapas.add(Robolectric.buildActivity(OVirtual_MapaBase.class, new Intent().putExtra(clave, valor)).setup());
        return mapas.get(mapas.size() - 1).get();
    }

    /**
     * Reads a field declared on the object's exact class, not a superclass, with an unchecked
     * cast; any reflection error becomes a RuntimeException that fails the test.
     */
    static <T> T Campo(Object o, String nombre) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static OVirtual_MapaBaseOffLine Ayudante(OVirtual_MapaBase m) {
        return Campo(m, "Mapa");
    }

    /**
     * One MyMarker per pin, in the helper's order, which the card pager follows.
     */
    static List<OVirtual_MapaBaseOffLine.MyMarker> Pines(OVirtual_MapaBase m) {
        return Campo(Ayudante(m), "ListaMarkers");
    }

    static List<String> Titulos(OVirtual_MapaBase m) {
        return Pines(m).stream().map(p -> p.Title).toList();
    }

    /**
     * Compares pixels with sameAs and returns the first matching icon id, icon_selected being
     * tried first, or 0 when no icon matches.
     */
    static int Pin(Marker p) {
        for (int id : new int[]{R.mipmap.icon_selected, R.mipmap.icon_1, R.mipmap.icon_2, R.mipmap.icon_3}) {
            if (((BitmapDrawable) App().getDrawable(id)).getBitmap().sameAs(AndroidGraphicFactory.getBitmap(p.getBitmap()))) {
                return id;
            }
        }
        return 0;
    }

    static List<String> Elegidos(OVirtual_MapaBase m) {
        return Pines(m).stream().filter(p -> Pin(p) == R.mipmap.icon_selected).map(p -> p.Title).toList();
    }

    static List<Notification> Avisos() {
        return shadowOf(App().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Clears earlier notifications so a later empty check covers only new ones.
     */
    static void Limpiar() {
        App().getSystemService(NotificationManager.class).cancelAll();
    }

    /**
     * Selects the toolbar item with id 3 once, drains the looper, and returns the resource its
     * icon was created from; two calls in a row switch the icon back.
     */
    static int Campana(OVirtual_MapaBase m) {
        m.onOptionsItemSelected(new RoboMenuItem(3));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(((Toolbar) m.findViewById(R.id.toolbar)).getMenu().findItem(3).getIcon()).getCreatedFromResId();
    }

    @Test
    public void MapaMuestraPinesListaYTarjetas() {
        // Opening by POI 4 shows nine pins plus the current-position layer, with only that POI's
        // pin selected.
        var m = Abrir("IDPOI", 4);
        MapView mapa = m.findViewById(R.id.map);
        assertEquals(9, Pines(m).size());
        assertTrue(mapa.getLayerManager().getLayers().contains(Campo(Ayudante(m), "MarcaPosicionActual")));
        assertEquals(List.of(PRAZA), Elegidos(m));
        m.onOptionsItemSelected(new RoboMenuItem(R.id.listampa));
        assertEquals(View.VISIBLE, m.findViewById(R.id.MapaListItems).getVisibility());
        m.onOptionsItemSelected(new RoboMenuItem(R.id.listampa));
        assertEquals(View.GONE, m.findViewById(R.id.MapaListItems).getVisibility());
        // Tapping the third pin at its own pixel position shows the pager on card 2, the same
        // index as the pin.
        Marker bico = Pines(m).get(2);
        Point p = mapa.getMapViewProjection().toPixels(bico.getLatLong());
        assertTrue(bico.onTap(bico.getLatLong(), p, p));
        ViewPager visor = m.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, visor.getVisibility());
        assertEquals(2, visor.getCurrentItem());
        visor.setCurrentItem(0);
        // Changing the card centres the map on that card's POI and moves the selected icon to its
        // pin.
        assertEquals(new LatLong(42.8803, -8.5403), mapa.getModel().mapViewPosition.getCenter());
        assertEquals(List.of(ARIA), Elegidos(m));
        // With the first pin's and first POI's titles set to null, moving to card 1 must still
        // leave only that card's pin selected.
        Pines(m).get(0).Title = ((List<ControlClasesGenerales.POIsResumido>) Campo(Ayudante(m), "PoisConLocalizacion")).get(0).Title = null;
        visor.setCurrentItem(1);
        assertEquals(List.of(PINCHO), Elegidos(m));
    }

    @Test
    public void FiltrosMarcadosRecarganLosPois() {
        var m = Abrir("Id_Region", 0);
        var c = mapas.get(0);
        // Item 2 starts the filters screen with the current filter ids joined by commas.
        m.onOptionsItemSelected(new RoboMenuItem(2));
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals("1,2,5", i.getStringExtra("Filtros"));
        // The map is paused and stopped as it would be behind the filters screen.
        c.pause().stop();
        Filtros f = Robolectric.buildActivity(Filtros.class, i).setup().get();
        assertTrue(Marca(f, 1).isChecked());
        assertFalse(Marca(f, 2).isChecked());
        // Unchecking the first row and pressing home closes the filters; restarting the map then
        // reloads six pins without the hotel.
        Marca(f, 1).performClick();
        f.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        c.restart().start().resume();
        assertEquals(6, Pines(m).size());
        assertFalse(Titulos(m).contains(PRAZA));
    }

    static CheckBox Marca(Activity f, int fila) {
        return ((ViewGroup) f.findViewById(R.id.ListaFiltros)).getChildAt(fila).findViewById(R.id.Chk_selected);
    }

    @Test
    public void AvisoDeCercaniaNotificaAbreTarjetaYSeApaga() {
        // Opening 2.5 km away gives no notification; moving close and updating sends one listing
        // both nearby titles, each followed by a comma.
        Mover(42.9);
        var m = Abrir("Id_Region", 0);
        var mapa = Ayudante(m);
        assertTrue(Avisos().isEmpty());
        Mover(42.88);
        mapa.Actualizaposicion();
        assertEquals(1, Avisos().size());
        Notification n = Avisos().get(0);
        assertEquals(ARIA + "," + PINCHO + ",", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(OVirtual_MapaBase.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // After the notification the pager is on card 1 and the bell shows the off icon.
        assertEquals(1, ((ViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(R.mipmap.baseline_notifications_off_white_48, Campana(m));
        // With alerts switched off by Campana, leaving and coming back sends nothing; the second
        // Campana turns the on icon back.
        Limpiar();
        Mover(42.9);
        mapa.Actualizaposicion();
        Mover(42.88);
        mapa.Actualizaposicion();
        assertTrue(Avisos().isEmpty());
        assertEquals(R.mipmap.baseline_notifications_white_48, Campana(m));
    }

    @Test
    public void MasInfoMuestraElPoiDeFilaYTarjeta() {
        var m = Abrir("Id_Region", 0);
        m.onOptionsItemSelected(new RoboMenuItem(R.id.listampa));
        ((ViewGroup) m.findViewById(R.id.ListaOpciones)).getChildAt(1).performClick();
        MasInfo info = Robolectric.buildActivity(MasInfo.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals(PINCHO, ((TextView) info.findViewById(R.id.Lab_MasInfoTitulo)).getText().toString());
        ViewPager visor = m.findViewById(R.id.viewpager);
        visor.setCurrentItem(2);
        visor.getChildAt(0).performClick();
        assertEquals(3, shadowOf(m).getNextStartedActivity().getIntExtra("ID_Poi", 0));
    }

    /**
     * Builds the helper directly with a fresh EntornoOvt and reads FiltrosActuales, so only the
     * constructor's default filter choice is checked.
     */
    List<?> FiltrosIniciales(String clave, int valor) {
        Bundle b = new Intent().putExtra(clave, valor).getExtras();
        return Campo(new OVirtual_MapaBaseOffLine(new EntornoOvt(inicio), inicio, OVirtual_MapaBase.class, b), "FiltrosActuales");
    }

    @Test
    public void FiltrosPorDefectoPrincipalesDeLaRegionConPois() {
        // Region 0 gives 1, 2, 5 and region 2 gives 2; with area index 4 set to no POIs, region 1
        // gives 1; with no regions at all, region 2 falls back to 1, 2, 5.
        assertEquals(List.of(1, 2, 5), FiltrosIniciales("Id_Region", 0));
        assertEquals(List.of(2), FiltrosIniciales("Id_Region", 2));
        EntornoOvt.AreasApp.get(4).NumPois = 0;
        assertEquals(List.of(1), FiltrosIniciales("Id_Region", 1));
        EntornoOvt.RegionesApp = new ArrayList<>();
        assertEquals(List.of(1, 2, 5), FiltrosIniciales("Id_Region", 2));
    }

    @Test
    public void RutaNumeraPinesYLimiteDeProximidadLosQuita() {
        // Route area 5 numbers its pins icon_1 to icon_3 in order.
        assertEquals(List.of(R.mipmap.icon_1, R.mipmap.icon_2, R.mipmap.icon_3), Pines(Abrir("Id_Area", 5)).stream().map(MapaTest::Pin).toList());
        // Lowering the office's proximity limit from the server's 5 cuts the POI 4 map from nine
        // pins to four.
        EntornoOvt.oficina.LimiteProximidad = 0.4;
        assertEquals(List.of(ARIA, PINCHO, PRAZA, "Catedral de Santiago"), Titulos(Abrir("IDPOI", 4)));
    }

    @Test
    public void AvisoUnaVezPorEntradaYOtraAlVolverDeLosFiltros() throws Exception {
        Mover(42.9);
        var mapa = Ayudante(Abrir("Id_Region", 0));
        Mover(42.88);
        // The first update near the POIs notifies; after clearing, a second update at the same
        // place sends nothing.
        mapa.Actualizaposicion();
        Limpiar();
        mapa.Actualizaposicion();
        assertTrue(Avisos().isEmpty());
        Mover(42.9);
        mapa.Actualizaposicion();
        // Leaving, pausing, then resuming with a modified filter result starts a new entry, whose
        // notification arrives asynchronously.
        mapas.get(0).pause();
        Mover(42.88);
        OVirtual_FiltrosBase.FiltroResult = List.of(1);
        OVirtual_FiltrosBase.Modificado = true;
        mapas.get(0).resume();
        // Polls up to 50 times at 100 ms (about 5 s), draining the looper each time, until a
        // notification appears.
        for (int i = 0; i < 50 && Avisos().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, Avisos().size());
    }

    @Test
    public void FavoritosSoloConUsuarioYSinFiltros() {
        // Id_Area -1 shows favourites: no pins without a logged user.
        assertTrue(Pines(Abrir("Id_Area", -1)).isEmpty());
        EntornoOvt.UserContected = new ControlClasesGenerales.Usuarios();
        EntornoOvt.UserContected.Id_Usuario = 1;
        // Adds POI 9 as user 1's favourite; the reopened map then shows only that POI.
        assertEquals(1, new EntornoOvt(inicio).ServicioOvt().AccionFavorito("", 1, 9, 1, 1));
        var m = Abrir("Id_Area", -1);
        assertEquals(List.of("Catedral de Santiago"), Titulos(m));
        RoboMenu menu = new RoboMenu(m);
        m.onCreateOptionsMenu(menu);
        // The favourites map builds a single menu item, having no filters entry.
        assertEquals(1, menu.size());
    }

    @Test
    public void OrdenDelAreaUnicaVaALaBusqueda() {
        // A single-area map keeps the order the service search returns, nearest first.
        assertEquals(List.of(PINCHO, ARIA, "Casa de Comidas Bico"), Titulos(Abrir("Id_Area", 1)));
        assertEquals(List.of("Apartamentos Belvís", "Apartamentos Rúa Nova", PRAZA), Titulos(Abrir("Id_Area", 2)));
    }

    @Test
    public void EstrellasYCodigosDeCategoria() {
        // Numeric codes 1 and 5 give their number, named categories give -1 to -6, and "6" and
        // "NULL" give 0.
        ControlMetodos metodos = new EntornoOvt(inicio).ControlMetodos;
        String[] codigos = {"1", "5", "PuntoMotero", "Aslepyme", "1Llave", "2Llaves", "3Llaves", "CaminoSantiago", "6", "NULL"};
        int[] valores = {1, 5, -1, -2, -3, -4, -5, -6, 0, 0};
        for (int i = 0; i < codigos.length; i++) {
            // The code is the assertion message, so a failure names the case.
            assertEquals(codigos[i], valores[i], metodos.GetRatingEstrellas(codigos[i]));
        }
    }
}
