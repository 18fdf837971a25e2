/*
 * Robolectric checks of the launcher Inicio, the InfoUso page and the language fallback, run
 * against the service from PruebaConServicio. The pages keep their data in statics of EntornoOvt
 * and ControlIdioma, which live across tests. Each test therefore resets the statics it asserts on
 * before building an activity.
 */
package com.ovtbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import elrito.OVirtual_MapaBase;
import elrito.OVirtual_PreCargaBase;
import fenvevik.ControlClasesGenerales;
import fenvevik.ControlIdioma;
import fenvevik.EntornoOvt;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends PruebaConServicio {
    @Test
    public void ElLanzadorCargaLaOficinaYAbreLasPaginas() {
        // Cleared so the assertions below can pass only if this launch loads the office and the
        // areas, and "fr" lets the test show the language being replaced.
        EntornoOvt.oficina = null;
        EntornoOvt.AreasApp = null;
        ControlIdioma.IdiomaActual = "fr";
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // The expected values are the data served by the test service.
        assertEquals("Oficina de Turismo de Compostela", EntornoOvt.oficina.Nombre);
        assertEquals("en", ControlIdioma.IdiomaActual);
        assertEquals("Restaurants", EntornoOvt.AreasApp.get(0).Descripcion);
        assertEquals(2, EntornoOvt.AreasApp.get(0).SubAreas.size());
        assertEquals(2, EntornoOvt.RegionesApp.size());
        assertEquals(2, EntornoOvt.IdiomasApp.size());
        assertEquals(1, EntornoOvt.PromocionesApp.size());
        assertEquals(7, EntornoOvt.PoisAgendaApp.get(0).Id_Poi);
        assertEquals(3, EntornoOvt.VersionBDOnLine);

        RecyclerView lista = inicio.findViewById(R.id.ListaNavegador);
        // The navigator shows five rows, the first one titled with the Mapa string.
        assertEquals(5, lista.getChildCount());
        assertEquals(inicio.getString(R.string.Mapa), ((TextView) lista.getChildAt(0).findViewById(R.id.textViewDrawerItemTitle)).getText().toString());
        // Row 0 opens the map page, and row 3 opens InfoUso with Opc "1".
        lista.getChildAt(0).performClick();
        assertEquals(OVirtual_MapaBase.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        lista.getChildAt(3).performClick();
        Intent info = shadowOf(inicio).getNextStartedActivity();
        assertEquals(InfoUso.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("Opc"));
    }

    @Test
    public void LaPaginaDeInfoMuestraElTextoDeLaOficina() {
        ControlClasesGenerales.OficinasVirtuales oficina = new ControlClasesGenerales.OficinasVirtuales();
        // The <br> becomes a CRLF in the shown text.
        oficina.About = "Uno<br>Dos";
        oficina.Equipo = "Equipo";
        oficina.AnalyticsATM = ControlClasesGenerales.SiNo.Si.code;
        EntornoOvt.oficina = oficina;
        InfoUso info = AbrirInfo("0");
        assertEquals("Uno\r\nDos", ((TextView) info.findViewById(R.id.Ed_AboutDescrip)).getText().toString());
        assertEquals(info.getString(R.string.infouso), info.getActionBar().getTitle());
        // With AnalyticsATM set to Si, opening the page is logged under the FirebaseAnalytics tag
        // and also sent to the service.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("InfoUso"));
        assertTrue(servidor.Analytics.stream().anyMatch(a -> "InfoUso".equals(a.get("Codigo"))));

        // Opc "1" titles the page with Equipo, and an unknown Opc such as "7" leaves the
        // description empty.
        assertEquals(info.getString(R.string.Equipo), AbrirInfo("1").getActionBar().getTitle());
        assertEquals("", ((TextView) AbrirInfo("7").findViewById(R.id.Ed_AboutDescrip)).getText().toString());
    }

    @Test
    public void LosBotonesDeLaBarraCierranOVuelvenAlInicio() {
        EntornoOvt.oficina = new ControlClasesGenerales.OficinasVirtuales();
        InfoUso info = AbrirInfo("2");
        // InicirApp starts Inicio with CLEAR_TOP and keeps this page open, while home finishes it.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.InicirApp));
        Intent inicio = shadowOf(info).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), inicio.getComponent().getClassName());
        assertTrue((inicio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(!info.isFinishing());
        info.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());
    }

    @Test
    public void ElIdiomaSinOfrecerPasaAEspanolOIngles() throws Exception {
        // get() without setup() gives an activity instance that has not gone through onCreate,
        // which is enough to serve as a context.
        EntornoOvt Entorno = new EntornoOvt(Robolectric.buildActivity(InfoUso.class).get());
        // ConfirmarIdiomaActual is private, so it is reached by reflection.
        Method Confirmar = OVirtual_PreCargaBase.class.getDeclaredMethod("ConfirmarIdiomaActual");
        Confirmar.setAccessible(true);
        OVirtual_PreCargaBase precarga = new OVirtual_PreCargaBase(Entorno);
        EntornoOvt.IdiomasApp = new ArrayList<>();
        for (String codigo : new String[]{"es", "en", "de"}) {
            ControlClasesGenerales.Idiomas idioma = new ControlClasesGenerales.Idiomas();
            idioma.Cod_Idioma = codigo;
            EntornoOvt.IdiomasApp.add(idioma);
        }
        // Pairs of starting and expected language, with es, en and de offered: null, gl and eu
        // fall back to es, fr falls back to en, and an offered de stays.
        String[][] Casos = {{null, "es"}, {"gl", "es"}, {"eu", "es"}, {"fr", "en"}, {"de", "de"}};
        for (String[] caso : Casos) {
            ControlIdioma.IdiomaActual = caso[0];
            Confirmar.invoke(precarga);
            assertEquals(caso[1], ControlIdioma.IdiomaActual);
        }
        // With en removed, fr falls back to es.
        EntornoOvt.IdiomasApp.remove(1);
        ControlIdioma.IdiomaActual = "fr";
        Confirmar.invoke(precarga);
        assertEquals("es", ControlIdioma.IdiomaActual);
    }

    private InfoUso AbrirInfo(String Opc) {
        // Each call builds and sets up a new InfoUso for the given Opc extra.
        Intent intent = new Intent().putExtra("Opc", Opc);
        return Robolectric.buildActivity(InfoUso.class, intent).setup().get();
    }
}
