// Stand-in for the tourist office's SOAP web service (not available here): a small working replacement that answers every method ServiceDevice calls from datos_oficina.xml, keeping what it is sent in memory.
package ovt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** SOAP 1.1 server for the methods of fenvevik.ServiceDevice, backed by datos_oficina.xml plus what clients send. */
public class ServidorOvt {
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/", DATOS = "stubs/servidor/ovt/datos_oficina.xml";
    // Result kind of each method: text, integer, or object/list (anything else is an unknown method).
    static final Set<String> TEXTO = Set.of("LoginUsuario");
    static final Set<String> ENTERO = Set.of("RecordarPassUsuario", "AltaDispositivoPush", "BajaDispositivoPush", "GrabarMeGusta",
            "GrabarUsuarioApp", "AccionFavorito", "GetIdUsuarioApp", "ActualizaCodigoClienteUsuario", "GrabarAnalytics", "SetEstadoAnalyticsCanjeado");
    static final Set<String> OBJETO = Set.of("GetInfoUsuario", "GetVersionOficina", "GetOficinaVirtual", "GetRegionesOficina", "GetIdiomas",
            "GetAreas", "GetArea", "GetSubAreas", "BuscarPOIs", "BuscarPOIsResumido", "GetItemsBusqueda", "GetPOI", "GetImagenesExtras",
            "GetAccionesPOI", "GetPromociones", "GetMeGusta", "GetUsuario", "GetTipoIncidencias", "GrabarIncidencia", "GetFavoritos");
    // Methods whose Token is not the office's connection token.
    static final Set<String> SIN_TOKEN = Set.of("LoginUsuario", "RecordarPassUsuario", "GetInfoUsuario");
    // Field types of the model classes (ControlClasesGenerales): int and double fields; the rest are strings.
    static final Set<String> ENTEROS = Set.of("ID_Oficina", "Id_Oficina", "Id_Region", "Id_Area", "Id_SubArea", "TipoArea", "NumPois",
            "OrdenadoPor", "EsRuta", "Id_Poi", "Afiliado", "MeGusta", "MeGustaDispositivo", "ActivityType", "Id_Promocion", "Id_Usuario",
            "Id_TipoIncidencia", "Resultado", "VersionBD", "AnalyticsATM");
    static final Set<String> DECIMALES = Set.of("Lat", "Lon", "Distance", "LimiteProximidad");
    // Public fields of each model class, in declaration order (Pass is never sent back).
    static final String OFICINA = "ID_Oficina Nombre About Equipo Agradecimientos AnalyticsATM LimiteProximidad", VERSION = "Id_Oficina VersionBD",
            REGION = "Id_Region Descripcion", IDIOMA = "Cod_Idioma Descripcion", SUBAREA = "Id_SubArea Id_Area Descripcion",
            AREA = "Id_Area Cod_Area Descripcion TipoArea NumPois Id_Region OrdenadoPor EsRuta",
            RESUMIDO = "Id_Poi Id_Area Id_SubArea Title FootNote Description ImageUrl Afiliado Categoria Lat Lon Distance MeGusta",
            POI = RESUMIDO + " Id_Region", ITEM = "Id_Poi Id_Area Title FootNote ImageUrl", IMAGEN = "Id_Poi ImageUrl",
            ACCION = "Id_Poi ActivityType Label Valor", PROMO = "Id_Promocion Id_Poi Promo CodigoPromo",
            MEGUSTA = "Id_Poi MeGusta MeGustaDispositivo", USUARIO = "Id_Usuario Nombre Apellido Usuario EMail CodigoCliente",
            TIPOINC = "Id_TipoIncidencia Descripcion", RESULTADO = "Resultado Mensaje";

    /** A list result: one element named Item per row. */
    record Lista(String Item, List<Map<String, String>> Filas) {}

    public final List<Map<String, String>> Analytics = new CopyOnWriteArrayList<>(), Incidencias = new CopyOnWriteArrayList<>(),
            RecordatoriosPass = new CopyOnWriteArrayList<>();
    public final Set<String> DispositivosPush = new CopyOnWriteArraySet<>();

    // Tables of the data file by tag name (Oficina, Region, Idioma, Area, SubArea, Poi, ImagenExtra, Accion, Promocion, TipoIncidencia, Usuario).
    final Map<String, List<Map<String, String>>> Tablas = new HashMap<>();
    final Map<String, String> Oficina;
    final Map<String, Integer> TokensUsuario = new HashMap<>();
    final Map<Integer, Set<String>> MeGustas = new HashMap<>();
    final Map<Integer, Set<Integer>> Favoritos = new HashMap<>();
    HttpServer Servidor;
    ExecutorService Hilos;

    ServidorOvt(String fichero) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fichero));
        for (Element e : Hijos(d.getDocumentElement())) T(e.getTagName()).add(Leer(e));
        Oficina = T("Oficina").get(0);
    }

    public static ServidorOvt Iniciar(int puerto) { return Iniciar(puerto, DATOS); }

    public static ServidorOvt Iniciar(int puerto, String fichero) {
        try {
            ServidorOvt s = new ServidorOvt(fichero);
            s.Servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
            s.Servidor.createContext("/", s::Atender);
            s.Hilos = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ServidorOvt"); t.setDaemon(true); return t; });
            s.Servidor.setExecutor(s.Hilos);
            s.Servidor.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo iniciar ServidorOvt: " + e, e);
        }
    }

    public static void main(String[] args) {
        ServidorOvt s = Iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8095, args.length > 1 ? args[1] : DATOS);
        System.out.println("ServidorOvt escuchando en " + s.GetURL());
    }

    public String GetURL() { return "http://127.0.0.1:" + Servidor.getAddress().getPort() + "/ServicioOvt.asmx"; }

    public void Parar() { Servidor.stop(0); Hilos.shutdownNow(); }

    // ---------------------------------------------------------------- HTTP / SOAP

    void Atender(HttpExchange x) throws IOException {
        int codigo = 200;
        String xml;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throw, without printing to stderr
            Document d = b.parse(x.getRequestBody());
            Element body = Hijos(d.getDocumentElement()).stream().filter(e -> "Body".equals(e.getLocalName()) && SOAP.equals(e.getNamespaceURI()))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("Falta soap:Body"));
            List<Element> metodos = Hijos(body);
            if (metodos.isEmpty()) throw new IllegalArgumentException("soap:Body vacio");
            String m = metodos.get(0).getLocalName();
            // Parameters by local name; the fields of a nested object as "KEY.Field".
            Map<String, String> p = new LinkedHashMap<>();
            for (Element c : Hijos(metodos.get(0))) {
                p.put(c.getLocalName(), c.getTextContent());
                for (Element g : Hijos(c)) p.put(c.getLocalName() + "." + g.getLocalName(), g.getTextContent());
            }
            xml = Sobre(m, Responder(m, p));
        } catch (Exception e) {
            codigo = 500;
            xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>" + Esc(e.toString()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        }
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        x.sendResponseHeaders(codigo, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    @SuppressWarnings("unchecked")
    static String Sobre(String m, Object r) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><")
                .append(m).append("Response xmlns=\"http://tempuri.org/\">");
        if (r != null) {
            s.append('<').append(m).append("Result>");
            if (r instanceof Lista l) for (Map<String, String> f : l.Filas()) Campos(s.append('<').append(l.Item()).append('>'), f).append("</").append(l.Item()).append('>');
            else if (r instanceof Map<?, ?> f) Campos(s, (Map<String, String>) f);
            else s.append(Esc(r.toString()));
            s.append("</").append(m).append("Result>");
        }
        return s.append("</").append(m).append("Response></soap:Body></soap:Envelope>").toString();
    }

    static StringBuilder Campos(StringBuilder s, Map<String, String> f) {
        f.forEach((k, v) -> s.append('<').append(k).append('>').append(Esc(v)).append("</").append(k).append('>'));
        return s;
    }

    // ---------------------------------------------------------------- service methods

    synchronized Object Responder(String m, Map<String, String> p) {
        if (!TEXTO.contains(m) && !ENTERO.contains(m) && !OBJETO.contains(m)) throw new IllegalArgumentException("Metodo desconocido: " + m);
        if (!SIN_TOKEN.contains(m) && !Oficina.get("Token").equals(p.get("Token"))) return TEXTO.contains(m) ? "" : ENTERO.contains(m) ? (Object) (-1) : null;
        // Methods that send an office id only answer for this office.
        String o = p.containsKey("ID_Oficina") ? p.get("ID_Oficina") : p.getOrDefault("Id_Oficina", Oficina.get("ID_Oficina"));
        boolean of = N(o) == N(Oficina.get("ID_Oficina"));
        String idioma = P(p, "Idioma");
        Map<String, String> poi = of ? Fila("Poi", "Id_Poi", N(p.get("Id_Poi"))) : null;
        switch (m) {
            case "LoginUsuario": {
                String u = P(p, "Usuario"), c = p.getOrDefault("Pass", "");
                if (u.isEmpty() || c.isEmpty()) return "-1";
                for (Map<String, String> x : T("Usuario"))
                    if ((u.equalsIgnoreCase(x.get("Usuario")) || u.equalsIgnoreCase(x.get("EMail"))) && c.equals(x.get("Pass"))) {
                        String t = UUID.randomUUID().toString();
                        TokensUsuario.put(t, N(x.get("Id_Usuario")));
                        return t;
                    }
                return "";
            }
            case "GetInfoUsuario": return Usuario(TokensUsuario.getOrDefault(P(p, "Token"), -1));
            case "GetUsuario": return Usuario(N(p.get("Id_Usuario")));
            case "GetIdUsuarioApp": return TokensUsuario.getOrDefault(P(p, "TokenUser"), 0);
            case "RecordarPassUsuario": {
                RecordatoriosPass.add(Map.of("EMail", P(p, "EMail")));
                return Registrado(P(p, "EMail")) ? 1 : 0;
            }
            case "GrabarUsuarioApp": {
                Map<String, String> u = Sub(p, "Usuario");
                String e = u.getOrDefault("EMail", "").trim(), us = u.getOrDefault("Usuario", "").trim();
                if (e.isEmpty() && us.isEmpty() || Registrado(e) || Registrado(us)) return 0;
                int id = T("Usuario").stream().mapToInt(x -> N(x.get("Id_Usuario"))).max().orElse(0) + 1;
                u.put("Id_Usuario", String.valueOf(id));
                T("Usuario").add(u);
                return id;
            }
            case "ActualizaCodigoClienteUsuario": {
                Map<String, String> u = Fila("Usuario", "Id_Usuario", N(p.get("Id_Usuario")));
                if (u == null) return 0;
                u.put("CodigoCliente", p.getOrDefault("CodigoCliente", ""));
                return 1;
            }
            case "GetVersionOficina": return of ? Sel(Map.of("Id_Oficina", Oficina.get("ID_Oficina"), "VersionBD", Oficina.get("VersionBD")), VERSION) : null;
            case "GetOficinaVirtual": return of ? Sel(Oficina, OFICINA) : null;
            case "GetRegionesOficina": return Tabla("Regiones", "Region", of, x -> Low(x.get("Descripcion")).contains(Low(p.get("Region"))), REGION);
            case "GetIdiomas": return Tabla("Idiomas", "Idioma", of, x -> true, IDIOMA);
            case "GetTipoIncidencias": return Tabla("TipoIncidencia", "TipoIncidencia", of, x -> true, TIPOINC);
            case "GetAreas": {
                String cod = P(p, "Cod_Area");
                int reg = N(p.get("ID_Region"));
                return new Lista("Area", !of ? List.of() : T("Area").stream().filter(a -> cod.isEmpty() || cod.equalsIgnoreCase(a.get("Cod_Area")))
                        .filter(a -> reg == 0 || N(a.get("Id_Region")) == reg).map(a -> FilaArea(a, idioma)).toList());
            }
            case "GetArea": {
                Map<String, String> a = of ? Fila("Area", "Id_Area", N(p.get("Id_Area"))) : null;
                return a == null ? null : FilaArea(a, "es");
            }
            case "GetSubAreas": return Tabla("SubAreas", "SubArea", of, x -> N(x.get("Id_Area")) == N(p.get("ID_Area"))
                    && Low(x.get("Descripcion")).contains(Low(p.get("SubArea"))), SUBAREA);
            case "BuscarPOIs": return new Lista("POIs", of ? Buscar(p, POI) : List.of());
            case "BuscarPOIsResumido": return new Lista("POIsResumido", of ? Buscar(p, RESUMIDO) : List.of());
            case "GetItemsBusqueda": {
                int reg = N(p.get("Id_Region"));
                return new Lista("Item_Busqueda", !of ? List.of() : T("Poi").stream().filter(x -> reg == 0 || N(x.get("Id_Region")) == reg)
                        .map(x -> Loc(x, idioma)).filter(x -> Low(x.get("Title")).contains(Low(p.get("TextoBusqueda")))).map(x -> Sel(x, ITEM)).toList());
            }
            case "GetPOI": return poi == null ? null : Sel(FilaPoi(poi, "es", 0, 0), POI);
            case "GetImagenesExtras": return Tabla("ImagenesExtras", "ImagenExtra", of, x -> N(x.get("Id_Poi")) == N(p.get("Id_Poi")), IMAGEN);
            case "GetAccionesPOI": {
                int tipo = N(p.get("ActivityType"));
                String label = P(p, "Label");
                return Tabla("POIAction", "Accion", of, x -> N(x.get("Id_Poi")) == N(p.get("Id_Poi")) && (tipo == 0 || N(x.get("ActivityType")) == tipo)
                        && (label.isEmpty() || label.equalsIgnoreCase(x.get("Label"))), ACCION);
            }
            case "GetPromociones": {
                String id = P(p, "Id_Poi"), cod = P(p, "CodigoPromo");
                return Tabla("Promocion", "Promocion", of, x -> (id.isEmpty() || id.equals("0") || N(id) == N(x.get("Id_Poi")))
                        && (cod.isEmpty() || cod.equalsIgnoreCase(x.get("CodigoPromo"))) && (!P(p, "Activada").equals("S") || "S".equals(x.get("Activada"))), PROMO);
            }
            case "AltaDispositivoPush": return of && !P(p, "KeyDispositivo").isEmpty() && DispositivosPush.add(P(p, "KeyDispositivo")) ? 1 : 0;
            case "BajaDispositivoPush": return of && DispositivosPush.remove(P(p, "KeyDispositivo")) ? 1 : 0;
            case "GetMeGusta": {
                if (poi == null) return null;
                Set<String> g = MeGustas.getOrDefault(N(poi.get("Id_Poi")), Set.of());
                return Sel(Map.of("Id_Poi", poi.get("Id_Poi"), "MeGusta", String.valueOf(g.size()),
                        "MeGustaDispositivo", g.contains(P(p, "MacDispositivo")) ? "1" : "0"), MEGUSTA);
            }
            case "GrabarMeGusta": {
                if (poi == null) return -1;
                Set<String> g = MeGustas.computeIfAbsent(N(poi.get("Id_Poi")), k -> new HashSet<>());
                String mac = P(p, "MacDispositivo");
                if (P(p, "MeGusta").equals("1") && !mac.isEmpty()) g.add(mac);
                else if (P(p, "MeGusta").equals("0")) g.remove(mac);
                return g.size();
            }
            case "GrabarIncidencia": {
                Map<String, String> i = Sub(p, "Incidencia");
                if (i.getOrDefault("Descripcion", "").isBlank()) return Sel(Map.of("Resultado", "0", "Mensaje", "La incidencia no tiene descripcion"), RESULTADO);
                int id = Incidencias.size() + 1;
                i.put("Id_Incidencia", String.valueOf(id));
                Incidencias.add(Collections.synchronizedMap(i));
                return Sel(Map.of("Resultado", String.valueOf(id), "Mensaje", "OK"), RESULTADO);
            }
            case "AccionFavorito": {
                int u = N(p.get("Id_Usuario")), a = N(p.get("Accion"));
                if (poi == null || Fila("Usuario", "Id_Usuario", u) == null || a != 0 && a != 1) return 0;
                Set<Integer> f = Favoritos.computeIfAbsent(u, k -> new LinkedHashSet<>());
                if (a == 1) f.add(N(poi.get("Id_Poi"))); else f.remove(N(poi.get("Id_Poi")));
                return 1;
            }
            case "GetFavoritos": return new Lista("POIsResumido", !of ? List.of() : Favoritos.getOrDefault(N(p.get("Id_Usuario")), Set.of()).stream()
                    .map(id -> Fila("Poi", "Id_Poi", id)).filter(Objects::nonNull).map(x -> Sel(FilaPoi(x, "es", 0, 0), RESUMIDO)).toList());
            case "GrabarAnalytics": {
                Map<String, String> a = Sub(p, "analytics");
                int id = Analytics.size() + 1;
                a.put("Id_Analytics", String.valueOf(id));
                Analytics.add(Collections.synchronizedMap(a));
                return id;
            }
            case "SetEstadoAnalyticsCanjeado": {
                Map<String, String> s = Sub(p, "analytics");
                for (Map<String, String> a : Analytics)
                    if (N(a.get("Id_Analytics")) == N(s.get("Id"))) { a.put("Estado", s.getOrDefault("Estado", "")); return 1; }
                return 0;
            }
            default: throw new IllegalArgumentException("Metodo desconocido: " + m);
        }
    }

    /** BuscarPOIs / BuscarPOIsResumido: filters, texts in the language, distance, likes and order. */
    List<Map<String, String>> Buscar(Map<String, String> p, String campos) {
        int area = N(p.get("Id_Area")), reg = N(p.get("Id_Region")), sub = N(p.get("ID_SubArea")), tipo = N(p.get("TipoArea")), orden = N(p.get("OrdenPorVisual"));
        List<Integer> filtros = Arrays.stream(P(p, "FiltrosAreas").split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(Integer::valueOf).toList();
        String texto = Low(p.get("TextoBusqueda"));
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> x : T("Poi")) {
            int a = N(x.get("Id_Area"));
            Map<String, String> ar = Fila("Area", "Id_Area", a), l = FilaPoi(x, P(p, "Idioma"), D(p.get("lat")), D(p.get("lon")));
            if ((area == 0 || a == area) && (filtros.isEmpty() || filtros.contains(a)) && (tipo == 0 || ar != null && N(ar.get("TipoArea")) == tipo)
                    && (reg == 0 || N(x.get("Id_Region")) == reg) && (sub == 0 || N(x.get("Id_SubArea")) == sub) && Low(l.get("Title")).contains(texto)) r.add(l);
        }
        if (orden == 1) r.sort(Comparator.comparingDouble(f -> D(f.get("Distance"))));
        if (orden == 2) r.sort(Comparator.comparing(f -> f.getOrDefault("Title", ""), String.CASE_INSENSITIVE_ORDER));
        return r.stream().map(f -> Sel(f, campos)).toList();
    }

    Map<String, String> FilaPoi(Map<String, String> x, String idioma, double lat, double lon) {
        Map<String, String> l = Loc(x, idioma);
        l.put("Distance", String.valueOf(lat == 0 && lon == 0 ? 0 : Distancia(lat, lon, D(x.get("Lat")), D(x.get("Lon")))));
        l.put("MeGusta", String.valueOf(MeGustas.getOrDefault(N(x.get("Id_Poi")), Set.of()).size()));
        return l;
    }

    Map<String, String> FilaArea(Map<String, String> a, String idioma) {
        Map<String, String> l = Loc(a, idioma);
        l.put("NumPois", String.valueOf(T("Poi").stream().filter(x -> N(x.get("Id_Area")) == N(a.get("Id_Area"))).count()));
        return Sel(l, AREA);
    }

    Lista Tabla(String item, String tabla, boolean of, java.util.function.Predicate<Map<String, String>> filtro, String campos) {
        return new Lista(item, !of ? List.of() : T(tabla).stream().filter(filtro).map(x -> Sel(x, campos)).toList());
    }

    Map<String, String> Usuario(int id) {
        Map<String, String> u = Fila("Usuario", "Id_Usuario", id);
        return u == null ? null : Sel(u, USUARIO);
    }

    boolean Registrado(String s) {
        return !s.isEmpty() && T("Usuario").stream().anyMatch(u -> s.equalsIgnoreCase(u.get("Usuario")) || s.equalsIgnoreCase(u.get("EMail")));
    }

    List<Map<String, String>> T(String tabla) { return Tablas.computeIfAbsent(tabla, k -> new ArrayList<>()); }

    Map<String, String> Fila(String tabla, String campo, int valor) {
        return T(tabla).stream().filter(x -> N(x.get(campo)) == valor).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- small helpers

    static double Distancia(double la1, double lo1, double la2, double lo2) {
        double h = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The given fields in order, typed like the model class: ints and doubles always present, null strings left out. */
    static Map<String, String> Sel(Map<String, String> m, String campos) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String c : campos.split(" ")) {
            String v = m.get(c);
            if (DECIMALES.contains(c)) r.put(c, Double.toString(D(v)));
            else if (ENTEROS.contains(c)) r.put(c, Integer.toString(N(v)));
            else if (v != null) r.put(c, v);
        }
        return r;
    }

    /** Copy with every field "X_es" also as "X", in the language when present. */
    static Map<String, String> Loc(Map<String, String> m, String idioma) {
        Map<String, String> r = new LinkedHashMap<>(m);
        for (String k : m.keySet())
            if (k.endsWith("_es")) { String b = k.substring(0, k.length() - 3); r.put(b, m.getOrDefault(b + "_" + idioma, m.get(k))); }
        return r;
    }

    /** Fields of the nested object sent as parameter k. */
    static Map<String, String> Sub(Map<String, String> p, String k) {
        Map<String, String> r = new LinkedHashMap<>();
        p.forEach((c, v) -> { if (c.startsWith(k + ".")) r.put(c.substring(k.length() + 1), v); });
        return r;
    }

    static Map<String, String> Leer(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        for (Element h : Hijos(e)) m.put(h.getTagName() + (h.hasAttribute("idioma") ? "_" + h.getAttribute("idioma") : ""), h.getTextContent().trim());
        return m;
    }

    static List<Element> Hijos(Element e) {
        List<Element> r = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element h) r.add(h);
        return r;
    }

    static String P(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }
    static String Low(String s) { return s == null ? "" : s.trim().toLowerCase(Locale.ROOT); }
    static int N(String s) { return s == null || s.isBlank() ? 0 : Integer.parseInt(s.trim()); }
    static double D(String s) { return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim()); }

    static String Esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
