/*
 * Calls one SOAP 1.1 web method. GetURLConexionServicio copies the service URL and timeout into
 * the instance, and GetRequestXml builds the envelope from a method name and a parameter map.
 * execute(method, envelope) then posts it in the background and hands the raw reply, or null, to
 * Evento. GetResponseHttp copies the reply's <method>Result into a String, an Integer, an object
 * or a list. GetURLConexionServicio must come first, because doInBackground reads the fields it
 * sets.
 */
package fenvevik;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import fenvevik.ControlServicios.Servicios;

/**
 * SOAP 1.1 base of ServiceDevice: builds the request, POSTs it in doInBackground and reads the
 * value under <sMethod>Result of the reply.
 */
public class ServiceDeviceApp extends AsyncTask<String, Void, Object> {
    /**
     * Used both as the xmlns of the method element and as the prefix of the SOAPAction header.
     */
    static final String NAMESPACE = "http://tempuri.org/";
    public EntornoOvt Entorno;
    Servicios Servicio;
    AsyncTaskCompleteListener<Object> Evento;
    String URLServicio;
    /**
     * In milliseconds, and applied to both connecting and reading.
     */
    int TimeOut = 30000;

    public ServiceDeviceApp(EntornoOvt ovt, Servicios s, AsyncTaskCompleteListener<Object> Evento) {
        this.Entorno = ovt;
        this.Servicio = s;
        this.Evento = Evento;
    }

    public int GetURLConexionServicio() {
        return GetURLConexionServicio(false);
    }

    // With true the call waits less: the user is looking at the screen that asked for it.
    public int GetURLConexionServicio(boolean EsperaCorta) {
        // Read at call time, so a later change to EntornoOvt.URL_Servicio needs another call, and
        // the length returned is 0 when no URL is set. Passing false never raises a timeout that
        // was already lowered to 10000.
        URLServicio = EntornoOvt.URL_Servicio;
        if (EsperaCorta) {
            TimeOut = 10000;
        }
        return URLServicio == null ? 0 : URLServicio.length();
    }

    public String GetRequestXml(String sMethod, Map<String, Object> parametros) throws Exception {
        // sMethod and the parameter keys go in unescaped as tag names, and only scalar values are
        // escaped. For example, GetAreas with {Idioma=es} gives <GetAreas
        // xmlns=...><Idioma>es</Idioma></GetAreas> inside soap:Body, with elements in the map's
        // iteration order.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + sMethod + " xmlns=\"" + NAMESPACE + "\">");
        for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
            AddElementoXml(xml, parametro.getKey(), parametro.getValue());
        }
        xml.append("</").append(sMethod).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    // Objects go as one element per public field; null values are left out.
    private void AddElementoXml(StringBuilder xml, String Nombre, Object Valor) throws Exception {
        // A null value leaves out the whole element, not just its content.
        if (Valor == null) {
            return;
        }
        xml.append('<').append(Nombre).append('>');
        if (Valor instanceof String || Valor instanceof Number || Valor instanceof Boolean) {
            // htmlEncode escapes markup characters such as < and &, so "A&B" goes out as A&amp;B.
            xml.append(TextUtils.htmlEncode(String.valueOf(Valor)));
        } else {
            // getFields returns public fields, inherited ones included, and each one nests as its
            // own element, recursing into objects. For example, parameter P holding an object with
            // public int Id = 3 gives <P><Id>3</Id></P>.
            for (Field campo : Valor.getClass().getFields()) {
                if (!Modifier.isStatic(campo.getModifiers())) {
                    AddElementoXml(xml, campo.getName(), campo.get(Valor));
                }
            }
        }
        xml.append("</").append(Nombre).append('>');
    }

    // params: method, request. Returns the reply, or null when the service can't be reached.
    @Override
    protected Object doInBackground(String... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(URLServicio).openConnection();
            con.setConnectTimeout(TimeOut);
            con.setReadTimeout(TimeOut);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // params[0] is the method name, sent quoted after the namespace.
            con.setRequestProperty("SOAPAction", "\"" + NAMESPACE + params[0] + "\"");
            OutputStream os = con.getOutputStream();
            os.write(params[1].getBytes(StandardCharsets.UTF_8));
            os.close();
            // Any status other than 200 yields null, the same as a network failure.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = con.getInputStream();
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int leidos;
            while ((leidos = is.read(buffer)) > 0) {
                respuesta.write(buffer, 0, leidos);
            }
            is.close();
            // Decoded as UTF-8 whatever charset the reply declares.
            return respuesta.toString("UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (Evento != null) {
            // Runs on the UI thread, and with no listener the reply is dropped.
            Evento.onTaskComplete(result);
        }
    }

    // A null reply throws, so each caller falls to its failure value.
    private Element GetElementoResultado(String sMethod, String SoapResponse) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets the "*" lookup below match the Result element by local name, in
        // whatever namespace the service uses.
        factory.setNamespaceAware(true);
        Element raiz = factory.newDocumentBuilder().parse(new ByteArrayInputStream(SoapResponse.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // Returns the first <sMethod>Result anywhere in the reply, or null when there is none; for
        // example, GetAreas looks for GetAreasResult.
        return (Element) raiz.getElementsByTagNameNS("*", sMethod + "Result").item(0);
    }

    /**
     * Result is the template: a String or Integer gives the text of the result (the template
     * itself when there is none), an object is filled field by field, or null without a result.
     */
    public Object GetResponseHttp(String sMethod, Object Result, String SoapResponse) throws Exception {
        Element resultado = GetElementoResultado(sMethod, SoapResponse);
        if (resultado == null) {
            return (Result instanceof String || Result instanceof Integer) ? Result : null;
        }
        if (Result instanceof String) {
            return resultado.getTextContent();
        }
        if (Result instanceof Integer) {
            // Surrounding whitespace is trimmed, so " 5 " gives 5, while empty or non-numeric text
            // throws NumberFormatException.
            return Integer.valueOf(resultado.getTextContent().trim());
        }
        return RellenarObjeto(Result, resultado);
    }

    // Each child element of the result is one item of the list, filled as a new Clase.
    public Object GetResponseHttp(String sMethod, List Result, Class<?> Clase, String SoapResponse) throws Exception {
        // Items are appended after whatever Result already holds, and Clase needs a public
        // no-argument constructor. With no Result element the list comes back unchanged, and only
        // direct child elements count as items.
        Element resultado = GetElementoResultado(sMethod, SoapResponse);
        if (resultado != null) {
            for (Node hijo = resultado.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
                if (hijo instanceof Element) {
                    Result.add(RellenarObjeto(Clase.newInstance(), (Element) hijo));
                }
            }
        }
        return Result;
    }

    private Object RellenarObjeto(Object Objeto, Element Datos) throws Exception {
        for (Node hijo = Datos.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (!(hijo instanceof Element)) {
                continue;
            }
            Field campo;
            try {
                // A child's name must equal a public field name exactly, and unmatched children
                // are ignored.
                campo = Objeto.getClass().getField(hijo.getLocalName());
            } catch (NoSuchFieldException ex) {
                continue;
            }
            String texto = hijo.getTextContent().trim();
            // Only int, double and String fields are filled. Numbers are parsed from trimmed text,
            // so an empty <Id/> throws, while Strings keep the untrimmed text: <Nombre> A
            // </Nombre> stores " A ".
            if (campo.getType() == int.class) {
                campo.setInt(Objeto, Integer.parseInt(texto));
            } else if (campo.getType() == double.class) {
                campo.setDouble(Objeto, Double.parseDouble(texto));
            } else if (campo.getType() == String.class) {
                campo.set(Objeto, hijo.getTextContent());
            }
        }
        return Objeto;
    }
}
