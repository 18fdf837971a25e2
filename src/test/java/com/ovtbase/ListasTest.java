/*
 * Checks each list adapter by putting it in a fresh RecyclerView set as the activity's content and
 * reading the bound rows. Every listener is Toques::add, so the taps an adapter reports pile up in
 * Toques in order. One equality check then shows both which item was reported and that nothing
 * else was. Images point at a 2x2 PNG written to the app's files directory, and Imagen waits for
 * the asynchronous load by watching for a drawable 2 pixels wide.
 */
package com.ovtbase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.util.*;

import fenvevik.*;
import fenvevik.ControlClasesGenerales.Item_Busqueda;
import guicontrol.*;

@RunWith(RobolectricTestRunner.class)
public class ListasTest extends PruebaConServicio {
    Filtros act;
    EntornoOvt E;
    String Png;
    List<Object> Toques = new ArrayList<>();

    @Before
    public void Preparar() throws Exception {
        // Filtros with Id_Region 1 provides the context, the content area and the EntornoOvt for
        // every test.
        act = Robolectric.buildActivity(Filtros.class, new Intent().putExtra("Id_Region", 1)).setup().get();
        E = new EntornoOvt(act);
        File f = new File(act.getFilesDir(), "i.png");
        // Image type 1 is TYPE_INT_RGB, and the 2 by 2 size is what Imagen checks for.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, 1), "png", f);
        Png = f.toURI().toString();
    }

    RecyclerView Lista(RecyclerView.Adapter a) {
        RecyclerView r = new RecyclerView(act);
        r.setAdapter(a);
        // Setting it as content lets it lay out, so the bound rows exist as children.
        act.setContentView(r);
        return r;
    }

    View V(RecyclerView r, int fila, int id) {
        return r.getChildAt(fila).findViewById(id);
    }

    String T(RecyclerView r, int fila, int id) {
        return ((TextView) V(r, fila, id)).getText().toString();
    }

    void Imagen(RecyclerView r, int fila, int id) {
        ImageView im = (ImageView) V(r, fila, id);
        // Idles the main looper until the loaded bitmap replaces the first drawable or 3 seconds
        // pass, and the assert then fails on timeout.
        for (long fin = System.currentTimeMillis() + 3000; im.getDrawable().getIntrinsicWidth() != 2 && System.currentTimeMillis() < fin; )
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, im.getDrawable().getIntrinsicWidth());
    }

    Item_Opcion Opc(String t, String cat, double km, String promo, String fecha) {
        // Every option gets id 1, the PNG as its icon, 12 likes and area code RES.
        return new Item_Opcion(1, Png, t, "", "", 0, cat, km, promo, 12, 1, "RES", fecha);
    }

    ItemOpcionAdapter Opciones(boolean geo, Item_Opcion... items) {
        return new ItemOpcionAdapter(act, new ArrayList<>(List.of(items)), E, geo, Toques::add, 1, 0, false);
    }

    Item_Busqueda Bus(int area, String t, String nota) {
        Item_Busqueda b = new Item_Busqueda();
        b.Id_Area = area;
        b.Title = t;
        b.FootNote = nota;
        b.ImageUrl = Png;
        return b;
    }

    @Test
    public void OpcionesMuestraLaFilaYReportaElToque() {
        // Category "3" gives three stars, 2.345 km shows as 2.3Km, and promo 10% shows the promo
        // badge.
        Item_Opcion a = Opc("A Ría", "3", 2.345, "10%", "1/6");
        RecyclerView r = Lista(Opciones(true, a));
        assertEquals("A Ría", T(r, 0, R.id.Lab_ItemTitle));
        Imagen(r, 0, R.id.Img_ItemImage);
        assertEquals("RES", T(r, 0, R.id.Ed_AreaPertenece));
        assertEquals(View.VISIBLE, V(r, 0, R.id.ItemPromo).getVisibility());
        assertEquals("2.3Km", T(r, 0, R.id.Lab_ItemDistancia));
        assertEquals("12 " + act.getString(R.string.Me_Gusta), T(r, 0, R.id.Ed_Opiniones));
        assertEquals("1/6", T(r, 0, R.id.Lab_ItemFecha));
        assertEquals(3f, ((RatingBar) V(r, 0, R.id.rating)).getRating(), 0);
        r.getChildAt(0).performClick();
        assertEquals(List.of(a), Toques);
    }

    @Test
    public void BusquedaMuestraLaFilaYReportaElToque() {
        // Loads the areas so that area 1 shows as RES. Area 99 matches none, so its label is
        // hidden, and a null foot note shows empty.
        E.ControlOfi.GetAreas("es", 0);
        Item_Busqueda b = Bus(99, "", null);
        RecyclerView r = Lista(new ItemBusquedaAdapter(act, act, List.of(Bus(1, "Bico", "Tapas"), b), E, 1, Toques::add));
        assertEquals("Bico", T(r, 0, R.id.Ed_TextoPrinciapl));
        assertEquals("Tapas", T(r, 0, R.id.Ed_TextoSecundario));
        assertEquals("RES", T(r, 0, R.id.Ed_AreaPertenece));
        Imagen(r, 0, R.id.Img_Icono);
        assertEquals("", T(r, 1, R.id.Ed_TextoSecundario));
        assertEquals(View.GONE, V(r, 1, R.id.Ed_AreaPertenece).getVisibility());
        r.getChildAt(1).performClick();
        assertEquals(List.of(b), Toques);
    }

    @Test
    public void FiltrosMarcaYReportaSoloElCheck() {
        Item_Filtro a = new Item_Filtro(1, "Rest", 1);
        RecyclerView r = Lista(new ItemFiltroAdapter(act, List.of(a, new Item_Filtro(2, "Alojamiento", 0)), E, Toques::add));
        assertEquals("Rest", T(r, 0, R.id.textnombre));
        assertTrue(((CheckBox) V(r, 0, R.id.Chk_selected)).isChecked());
        assertFalse(((CheckBox) V(r, 1, R.id.Chk_selected)).isChecked());
        // A tap on the row reports nothing; only the checkbox reports.
        r.getChildAt(0).performClick();
        assertTrue(Toques.isEmpty());
        V(r, 0, R.id.Chk_selected).performClick();
        assertEquals(List.of(a), Toques);
    }

    @Test
    public void IdiomasReportaElIdioma() {
        ItemIdioma en = new ItemIdioma("en", "English");
        RecyclerView r = Lista(new ItemIdiomaAdapter(act, List.of(new ItemIdioma("es", "Español"), en), E, Toques::add));
        assertEquals("English", T(r, 1, R.id.textViewDrawerItemIdioma));
        r.getChildAt(1).performClick();
        assertEquals(List.of(en), Toques);
    }

    @Test
    public void NavegadorMuestraIconoOUrlEnAmbosDisenos() {
        ItemNavegador a = new ItemNavegador(1, "Mapa", act.getDrawable(R.mipmap.icon_1), null);
        List<ItemNavegador> items = List.of(a, new ItemNavegador(2, "Web", null, Png));
        // Runs both layouts: false gives a title size of 16 and true gives 18. The drawable icon
        // is shown as the same object and the URL icon is loaded. Row 0 is tapped once per pass,
        // hence two reports of a.
        for (boolean inc : new boolean[]{false, true}) {
            RecyclerView r = Lista(new ItemNavegadorAdapter(act, items, E, Toques::add, inc));
            assertEquals("Mapa", T(r, 0, R.id.textViewDrawerItemTitle));
            assertEquals(inc ? 18 : 16, ((TextView) V(r, 0, R.id.textViewDrawerItemTitle)).getTextSize(), 0);
            assertSame(a.icon, ((ImageView) V(r, 0, R.id.imageViewDrawerItemIcon)).getDrawable());
            Imagen(r, 1, R.id.imageViewDrawerItemIcon);
            r.getChildAt(0).performClick();
        }
        assertEquals(List.of(a, a), Toques);
    }

    @Test
    public void OpcionFiltraPorTituloYRestaura() {
        Item_Opcion b = Opc("O Pincho", null, 0, "", null);
        ItemOpcionAdapter ad = Opciones(false, Opc("A Ría", null, 0, "", null), b);
        RecyclerView r = Lista(ad);
        // Matching ignores case, so "PINCHO" keeps only O Pincho, which is now the first row, and
        // flushFilter brings both rows back.
        ad.setFilter("PINCHO");
        r.getChildAt(0).performClick();
        assertEquals(List.of(b), Toques);
        ad.flushFilter();
        assertEquals(2, r.getChildCount());
    }

    @Test
    public void OpcionOcultaLoVacioYDistanciaSinPosicion() {
        // Empty or null fields hide their views. A distance of -1 hides the distance even with a
        // position, and without a position a distance of 5 is hidden too.
        RecyclerView r = Lista(Opciones(true, new Item_Opcion(2, "", "T", "", "", 0, null, 0, "", 0, 1, "", null), Opc("X", "1", -1, "", "")));
        for (int id : new int[]{R.id.Ed_AreaPertenece, R.id.ItemPromo, R.id.Lab_ItemDistancia, R.id.Lab_ItemFecha, R.id.rating, R.id.Img_Categoria})
            assertEquals(View.GONE, V(r, 0, id).getVisibility());
        for (int id : new int[]{R.id.Lab_ItemDistancia, R.id.Lab_ItemFecha})
            assertEquals(View.GONE, V(r, 1, id).getVisibility());
        r = Lista(Opciones(false, Opc("X", "1", 5, "", "")));
        assertEquals(View.GONE, V(r, 0, R.id.Lab_ItemDistancia).getVisibility());
    }

    @Test
    public void OpcionEstrellasOImagenDeCategoria() {
        // A numeric category shows only stars, the listed names show their image, and "NULL" or an
        // unknown name shows neither.
        String[] cat = {"5", "PuntoMotero", "Aslepyme", "1Llave", "2Llaves", "3Llaves", "CaminoSantiago", "NULL", "Otro"};
        int[] img = {0, R.mipmap.categoria_puntomotero, R.mipmap.categoria_aslepyme, R.mipmap.unallave, R.mipmap.dosllaves, R.mipmap.tresllaves, R.mipmap.conchacaminosantiago, 0, 0};
        Item_Opcion[] items = new Item_Opcion[9];
        for (int i = 0; i < 9; i++) items[i] = Opc(cat[i], cat[i], 0, "", null);
        RecyclerView r = Lista(Opciones(false, items));
        for (int i = 0; i < 9; i++) {
            ImageView im = (ImageView) V(r, i, R.id.Img_Categoria);
            assertEquals(i == 0, V(r, i, R.id.rating).getVisibility() == View.VISIBLE);
            assertEquals(img[i] != 0, im.getVisibility() == View.VISIBLE);
            if (img[i] != 0) assertEquals(img[i], shadowOf(im.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void BusquedaPreguntaAlServicioConMasDeDosLetras() {
        // English results are expected from the service for this query.
        ControlIdioma.IdiomaActual = "en";
        ItemBusquedaAdapter ad = new ItemBusquedaAdapter(act, act, List.of(Bus(1, "Bico", null)), E, 1, Toques::add);
        RecyclerView r = Lista(ad);
        // Two letters leave the local row in place.
        ad.setFilter("Ho");
        assertEquals("Bico", T(r, 0, R.id.Ed_TextoPrinciapl));
        View vieja = r.getChildAt(0);
        // Five letters query the service, and its results replace the rows. The row view bound
        // before no longer reports a tap.
        ad.setFilter("HOUSE");
        vieja.performClick();
        assertTrue(Toques.isEmpty());
        assertEquals("A Ría Seafood House", T(r, 0, R.id.Ed_TextoPrinciapl));
        assertEquals("Bico Eating House", T(r, 1, R.id.Ed_TextoPrinciapl));
    }
}
