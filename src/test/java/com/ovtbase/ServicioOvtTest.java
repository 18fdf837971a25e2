/*
 * Calls the ServiceDevice operations of EntornoOvt against the local ServidorOvt and checks the
 * returned values and the records the server keeps in RecordatoriosPass, Incidencias, Analytics
 * and DispositivosPush. Each test takes a fresh EntornoOvt on an uncreated Login activity and
 * clears the logged user, and s() asks that environment for a service object on every call. The
 * server lives for the whole class, so its lists can hold entries from earlier tests. The last
 * test points EntornoOvt.URL_Servicio at an unused port and at null to check failure values,
 * restoring it in finally.
 */
package com.ovtbase;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import fenvevik.ControlClasesGenerales.*;
import fenvevik.EntornoOvt;
import fenvevik.ServiceDevice;

@RunWith(RobolectricTestRunner.class)
public class ServicioOvtTest extends PruebaConServicio {
    static final String ANA = "ana@oficina.example";
    EntornoOvt e;

    @Before
    public void Preparar() {
        // The activity is built but not set up; it only serves as the context.
        e = new EntornoOvt(Robolectric.buildActivity(Login.class).get());
        EntornoOvt.UserContected = null;
    }

    /**
     * A new service object per call: the failure test shows one object answers "-1" when reused
     * for a second login.
     */
    ServiceDevice s() {
        return e.ServicioOvt();
    }

    @Test
    public void LoginAltaYDatosDeUsuario() {
        // An empty user gives "-1", a wrong password an empty string.
        assertEquals("-1", s().LoginUsuario("", "clave123"));
        assertEquals("", s().LoginUsuario(ANA, "mala"));
        String t = s().LoginUsuario(ANA, "clave123");
        assertEquals("Ana", s().GetInfoUsuario(t).Nombre);
        assertEquals(1, s().GetIdUsuarioApp(t));
        Usuarios u = new Usuarios();
        u.Nombre = "Luis";
        u.Apellido = "Pena";
        u.Usuario = u.EMail = "luis@correo.example";
        // Characters that need escaping in the request check that the password survives the round
        // trip.
        u.Pass = "p&<1";
        // The first save returns the new id, above Ana's 1; saving the same user again returns 0.
        int id = s().GrabarUsuarioApp(e.TokenConexion, u);
        assertTrue(id > 1);
        assertEquals(0, s().GrabarUsuarioApp(e.TokenConexion, u));
        assertEquals(id, s().GetIdUsuarioApp(s().LoginUsuario(u.EMail, "p&<1")));
        assertEquals("Pena", s().GetUsuario(e.TokenConexion, id).Apellido);
        assertEquals(1, s().ActualizaCodigoClienteUsuario(e.TokenConexion, "CLI-7", id));
        assertEquals("CLI-7", s().GetUsuario(e.TokenConexion, id).CodigoCliente);
        assertEquals(1, s().RecordarPassUsuario(ANA));
        // The reminder is stored as a map with the EMail key alone.
        assertTrue(servidor.RecordatoriosPass.contains(Map.of("EMail", ANA)));
    }

    @Test
    public void DatosDeLaOficina() {
        OficinasVirtuales o = s().GetOficinaVirtual(1);
        assertEquals("Oficina de Turismo de Compostela", o.Nombre);
        // The about text keeps its <br> markup.
        assertTrue(o.About.contains("<br>"));
        assertEquals(5, o.LimiteProximidad, 0);
        assertEquals(3, s().GetVersionOficina(1).VersionBD);
        assertEquals("Afueras", s().GetRegionesOficina(1).get(1).Descripcion);
        assertEquals("en", s().GetIdiomas(1).get(1).Cod_Idioma);
        // Region 0 returns all five areas in English, the fifth flagged as a route; region 2
        // returns only ALO.
        List<Area> en = s().GetAreas(1, "en", 0);
        assertEquals(5, en.size());
        assertEquals("Restaurants", en.get(0).Descripcion);
        assertEquals(1, en.get(4).EsRuta);
        List<Area> r2 = s().GetAreas(1, "es", 2);
        assertEquals(1, r2.size());
        assertEquals("ALO", r2.get(0).Cod_Area);
        assertEquals(3, s().GetArea(1, 1).NumPois);
        List<SubAreas> sub = s().GetSubAreas(1, 1);
        assertEquals(2, sub.size());
        assertEquals("Tapas", sub.get(1).Descripcion);
        assertEquals("Señalización", s().GetTiposIncidencias(1).get(1).Descripcion);
        List<Promocion> p = s().GetPromociones(1);
        assertEquals(1, p.size());
        assertEquals("RIA10", p.get(0).CodigoPromo);
    }

    @Test
    public void BusquedaDePois() {
        // Search over areas 1 and 5 from 42.88, -8.54: six results in ascending distance, none
        // from area 2, the nearest about 0.04 away.
        List<POIsResumido> l = s().BuscarPOIsResumido(1, 0, "", 0, 0, 42.88, -8.54, 0, 1, "es", 0, "1,5");
        assertEquals(6, l.size());
        assertEquals("Taberna O Pincho", l.get(0).Title);
        assertEquals(0.04, l.get(0).Distance, 0.01);
        for (int i = 1; i < l.size(); i++) {
            assertTrue(l.get(i - 1).Distance <= l.get(i).Distance);
            assertNotEquals(2, l.get(i).Id_Area);
        }
        // Two more argument sets: the first puts POI 7 first, and the text "catedral" finds POI 9.
        assertEquals(7, s().BuscarPOIsResumido(1, 0, "", 0, 0, 0, 0, 0, 0, "es", 3, "").get(0).Id_Poi);
        assertEquals(9, s().BuscarPOIsResumido(1, 0, "catedral", 0, 0, 0, 0, 0, 0, "es", 0, "").get(0).Id_Poi);
        List<POIs> alo = s().BuscarPOIs(1, 2, "", 0, 0, 0, 0, 0, 0, "en");
        assertEquals(3, alo.size());
        assertEquals("Praza Hotel", alo.get(0).Title);
        assertEquals(2, alo.get(0).Id_Region);
        assertEquals(2, s().GetItemsBusqueda(e.TokenConexion, 1, "apart", "es", 0).size());
        POIs p = s().GetPOI(1, 1);
        assertEquals("Aslepyme", p.Categoria);
        assertEquals(42.8803, p.Lat, 1e-9);
        assertEquals(2, s().GetImagenesExtras(1, 1).size());
        assertEquals(3, s().GetAccionesPOI(1, 1, 0, "").size());
        // Filtering actions by type 2 leaves the link action first.
        assertEquals("http://127.0.0.1/aria", s().GetAccionesPOI(1, 1, 2, "").get(0).Valor);
    }

    @Test
    public void FavoritosYMeGusta() {
        // Without a logged user, favourites come back as null rather than empty.
        assertNull(s().GetFavoritos(1));
        EntornoOvt.UserContected = s().GetInfoUsuario(s().LoginUsuario(ANA, "clave123"));
        // The last argument 1 adds the favourite and 0 removes it; both return 1.
        assertEquals(1, s().AccionFavorito(e.TokenConexion, 1, 3, 1, 1));
        assertEquals("Casa de Comidas Bico", s().GetFavoritos(1).get(0).Title);
        assertEquals(1, s().AccionFavorito(e.TokenConexion, 1, 3, 1, 0));
        assertTrue(s().GetFavoritos(1).isEmpty());
        // The count grows per device, and MeGustaDispositivo reports the asking device; sending 0
        // for MAC-A removes its like.
        assertEquals(1, s().GrabarMeGusta(e.TokenConexion, 1, 2, "MAC-A", 1));
        assertEquals(2, s().GrabarMeGusta(e.TokenConexion, 1, 2, "MAC-B", 1));
        MeGustaPoi g = s().GetMeGusta(e.TokenConexion, 1, 2, "MAC-A");
        assertEquals(2, g.MeGusta);
        assertEquals(1, g.MeGustaDispositivo);
        assertEquals(1, s().GrabarMeGusta(e.TokenConexion, 1, 2, "MAC-A", 0));
        assertEquals(0, s().GetMeGusta(e.TokenConexion, 1, 2, "MAC-A").MeGustaDispositivo);
    }

    @Test
    public void AltaYBajaDeDispositivoPush() {
        // Registering twice returns 1 then 0, and removing twice does the same.
        assertEquals(1, (int) s().AltaDispositivoPush(e.TokenConexion, 1, "KEY-1"));
        assertEquals(0, (int) s().AltaDispositivoPush(e.TokenConexion, 1, "KEY-1"));
        assertTrue(servidor.DispositivosPush.contains("KEY-1"));
        assertEquals(1, (int) s().BajaDispositivoPush(e.TokenConexion, 1, "KEY-1"));
        assertEquals(0, (int) s().BajaDispositivoPush(e.TokenConexion, 1, "KEY-1"));
        assertFalse(servidor.DispositivosPush.contains("KEY-1"));
    }

    @Test
    public void GrabarIncidenciaEnviaSusCampos() {
        Incidencia i = new Incidencia();
        i.Id_Oficina = 1;
        i.Id_TipoIncidencia = 2;
        i.Descripcion = "Señal caída & <rota>";
        i.EMail = ANA;
        i.Lat = 42.88;
        i.Lon = -8.54;
        // Resultado is the 1-based position of the stored record; every field reaches the server
        // as a string, special characters included.
        CResultado r = s().GrabarIncidencia(i);
        assertTrue(r.Resultado > 0);
        Map<String, String> g = servidor.Incidencias.get(r.Resultado - 1);
        assertEquals(List.of("2", "Señal caída & <rota>", ANA, "42.88", "-8.54"),
                List.of(g.get("Id_TipoIncidencia"), g.get("Descripcion"), g.get("EMail"), g.get("Lat"), g.get("Lon")));
        i.Descripcion = "";
        // An empty description returns 0 and stores nothing.
        assertEquals(0, s().GrabarIncidencia(i).Resultado);
        assertEquals(r.Resultado, servidor.Incidencias.size());
    }

    @Test
    public void AnalyticsGrabadoYCanjeado() {
        // The enums arrive as "3" and "1"; redeeming changes the stored record's Estado to "2" in
        // place.
        int id = s().GrabarAnalytics(e.TokenConexion, 7, TipoAnalitycs.CuponPromocion, EstadoAnalitycs.Abierto, "RIA10", 1, "mesa 4");
        assertTrue(id > 0);
        Map<String, String> a = servidor.Analytics.get(id - 1);
        assertEquals(List.of("3", "1", "RIA10", "1"), List.of(a.get("Tipo"), a.get("Estado"), a.get("Codigo"), a.get("Id_Oficina")));
        assertEquals(1, s().SetEstadoAnalyticsCanjeado(id, "RIA10", 1));
        assertEquals("2", a.get("Estado"));
    }

    // Without a reachable service: "-1", null, -1, null; RecordarPassUsuario 1 even with no response
    @Test
    public void ValoresDeFalloSinServicio() throws Exception {
        // One object used twice: the first login returns a token, the second "-1".
        ServiceDevice una = s();
        assertNotEquals("-1", una.LoginUsuario(ANA, "clave123"));
        assertEquals("-1", una.LoginUsuario(ANA, "clave123"));
        String url = EntornoOvt.URL_Servicio;
        // Opening and closing a socket on port 0 yields a port with nothing listening.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            EntornoOvt.URL_Servicio = "http://127.0.0.1:" + cerrado.getLocalPort() + "/ServicioOvt.asmx";
        }
        try {
            Fallos();
            // With no server reachable, the reminder still returns 1; with a null URL it returns
            // -1 and GrabarIncidencia returns null.
            assertEquals(1, s().RecordarPassUsuario(ANA));
            EntornoOvt.URL_Servicio = null;
            Fallos();
            assertEquals(-1, s().RecordarPassUsuario(ANA));
            assertNull(s().GrabarIncidencia(new Incidencia()));
        } finally {
            // Restoring the URL keeps later tests in the class on the running server.
            EntornoOvt.URL_Servicio = url;
        }
    }

    /**
     * Shared failure values, checked both with an unreachable server and with a null URL.
     */
    void Fallos() {
        assertEquals("-1", s().LoginUsuario(ANA, "clave123"));
        assertNull(s().GetInfoUsuario("x"));
        assertEquals(-1, s().GetIdUsuarioApp("x"));
        assertNull(s().GetRegionesOficina(1));
    }
}
