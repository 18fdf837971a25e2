/*
 * Wraps remote operations as blocking calls. Each public method checks that GetURLConexionServicio
 * returns a positive value and fills an insertion-ordered parameter map. It then builds the
 * request with GetRequestXml, runs this same AsyncTask on the thread pool, and waits on get() for
 * the raw response, which GetResponseHttp parses and the method casts. Most methods send the
 * session token from Entorno.TokenConexion rather than a caller argument. Every method catches all
 * exceptions and reports failure as null, -1 or "-1". An AsyncTask instance runs only once, so
 * each ServiceDevice object serves a single call.
 */
package fenvevik;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fenvevik.ControlClasesGenerales.Analytics;
import fenvevik.ControlClasesGenerales.Area;
import fenvevik.ControlClasesGenerales.CResultado;
import fenvevik.ControlClasesGenerales.EstadoAnalitycs;
import fenvevik.ControlClasesGenerales.Idiomas;
import fenvevik.ControlClasesGenerales.ImagenesExtras;
import fenvevik.ControlClasesGenerales.Incidencia;
import fenvevik.ControlClasesGenerales.Item_Busqueda;
import fenvevik.ControlClasesGenerales.MeGustaPoi;
import fenvevik.ControlClasesGenerales.OficinasVirtuales;
import fenvevik.ControlClasesGenerales.POIAction;
import fenvevik.ControlClasesGenerales.POIs;
import fenvevik.ControlClasesGenerales.POIsResumido;
import fenvevik.ControlClasesGenerales.Promocion;
import fenvevik.ControlClasesGenerales.Regiones;
import fenvevik.ControlClasesGenerales.SubAreas;
import fenvevik.ControlClasesGenerales.TipoAnalitycs;
import fenvevik.ControlClasesGenerales.TipoIncidencia;
import fenvevik.ControlClasesGenerales.Usuarios;
import fenvevik.ControlClasesGenerales.Version;
import fenvevik.ControlServicios.Servicios;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class ServiceDevice extends ServiceDeviceApp{

	// Passes all three arguments straight to ServiceDeviceApp. Running executeOnExecutor a second
	// time on the same AsyncTask throws IllegalStateException, so a new ServiceDevice is needed
	// for each remote call; a reused one ends in its method's failure value.
	public ServiceDevice(EntornoOvt ovt, Servicios s, AsyncTaskCompleteListener<Object> Evento) {
		super(ovt, s, Evento);
	}

	// Has three distinct outcomes that callers must tell apart by value. It returns the parsed
	// server string on success, an empty string when GetRequestXml yields null, and "-1" when
	// there is no connection URL or anything throws. It sends no session token.
	public String LoginUsuario(String Usuario, String Pass)
	{
		try {

			// Passes true to GetURLConexionServicio, as GetImagenesExtras and GetMeGusta also do;
			// most other methods use the no-argument form. Zero or a negative value skips the call
			// entirely.
			if (GetURLConexionServicio(true) > 0) {
				String sMethod ="LoginUsuario";
				// LinkedHashMap keeps insertion order, so parameters reach GetRequestXml in the
				// order they are put, here Usuario before Pass. The same holds for every method
				// below.
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Usuario", Usuario);
				parametros.put("Pass", Pass);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				// Only this method and the next two test the built request for null before
				// executing; the others execute it unchecked.
				if (SoapRequest != null) {

					// executeOnExecutor starts this object's background work with the method name
					// and request as its two parameters. get() then blocks the calling thread
					// until that work finishes. A failure inside it surfaces as ExecutionException
					// or InterruptedException, both caught below.
					String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

					// An empty String is passed where other methods pass an empty result object,
					// and the reply is cast to String.
					String result = (String) GetResponseHttp(sMethod,"", SoapResponse);

					return result;
				}
				return  "";
			}
		}
		catch (Exception ex)
		{
		}

		// Reached when GetURLConexionServicio returns zero or less, or when any step in the try
		// throws.
		return "-1";
	}

	// Sends the Token argument itself rather than Entorno.TokenConexion. It returns the parsed
	// Usuarios, an empty Usuarios when GetRequestXml yields null, or null when there is no
	// connection URL or an exception occurs.
	public Usuarios GetInfoUsuario(String Token) {
		Usuarios result = new Usuarios();

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetInfoUsuario";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Token);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				if (SoapRequest != null) {

					String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

					// If GetResponseHttp returns something other than a Usuarios, the cast throws
					// ClassCastException, which the catch turns into a null result.
					result = (Usuarios) GetResponseHttp(sMethod,result, SoapResponse);

					return result;
				}
				return  result;
			}
		}
		catch (Exception ex)
		{
		}

		return null;
	}

	// Returns 1 as soon as the remote call completes without throwing; the response is stored but
	// never parsed, so whatever the server answers, the result is 1. It returns -1 when there is
	// no connection URL, the request is null, or anything throws.
	public int RecordarPassUsuario(String EMail) {
		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod = "RecordarPassUsuario";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("EMail", EMail);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				if (SoapRequest != null) {

					String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

					return 1;
				}
			}
		} catch (Exception ex) {
		}

		return -1;
	}

	// Returns the parsed Version, or null when there is no connection URL, the raw response is
	// null, or any step throws. result2 carries the answer, so every path that does not parse ends
	// at null.
	public Version GetVersionOficina(int Cod_Oficina) {
		Version result = new Version();
		Version result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetVersionOficina";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				// The office code goes out as decimal text, e.g. 42 becomes "42". The key is
				// spelled Id_Oficina here but ID_Oficina in several other methods, and each
				// spelling is handed to GetRequestXml as written.
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				// A fresh empty Version is what GetResponseHttp receives alongside the response;
				// the cast below expects a Version back.
				result = new Version();

				// A null raw response skips parsing and yields null, so callers see the same value
				// for a missing reply as for a thrown exception.
				if (SoapResponse != null) {
					result2 = (Version) GetResponseHttp(sMethod,result, SoapResponse);

				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Same flow as GetVersionOficina, returning the parsed OficinasVirtuales, or null on no URL, a
	// null response or an exception.
	public OficinasVirtuales GetOficinaVirtual(int Cod_Oficina) {
		OficinasVirtuales result = new OficinasVirtuales();
		OficinasVirtuales result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod = "GetOficinaVirtual";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new OficinasVirtuales();

				if (SoapResponse != null) {
					result2 = (OficinasVirtuales) GetResponseHttp(sMethod,result, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// List variant: GetResponseHttp receives the empty list plus Regiones.class, and the result is
	// cast to List<Regiones>. That cast is unchecked, so element types are not verified here; only
	// a non-List return throws at this point.
	public List<Regiones> GetRegionesOficina(int Cod_Oficina) {
		List<Regiones> result = new ArrayList<Regiones>();
		List<Regiones> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetRegionesOficina";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				// Region is always sent as an empty string; the caller only chooses the office.
				parametros.put("Region", "");

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<Regiones>();

				if (SoapResponse != null) {
					result2 = (List<Regiones>) GetResponseHttp(sMethod, result, Regiones.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Fetches areas for one office, language and region as a List<Area>, or null on no URL, a null
	// response or an exception.
	public List<Area> GetAreas(int Cod_Oficina, String Idioma, int Id_Region) {
		List<Area> result = new ArrayList<Area>();
		List<Area> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetAreas";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Idioma", Idioma);
				// Cod_Area goes out empty. ID_Region is put as an Integer object rather than text,
				// unlike the String.valueOf conversions used for other numeric parameters, and
				// GetRequestXml receives it in that form.
				parametros.put("Cod_Area", "");
				parametros.put("ID_Region", Id_Region);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<Area>();

				if (SoapResponse != null) {
					result2 = (List<Area>) GetResponseHttp(sMethod, result, Area.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Lists the languages available for one office; null covers no URL, a null response and any
	// exception alike.
	public List<Idiomas> GetIdiomas(int Cod_Oficina) {
		List<Idiomas> result = new ArrayList<Idiomas>();
		List<Idiomas> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetIdiomas";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<Idiomas>();

				if (SoapResponse != null) {
					result2 = (List<Idiomas>) GetResponseHttp(sMethod, result, Idiomas.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Looks up one area by office and area id, returning the parsed Area or null. No fresh
	// instance is created before parsing, so the Area made at the start is the one passed to
	// GetResponseHttp.
	public Area GetArea(int Cod_Oficina, int Id_Area) {
		Area result = new Area();
		Area result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetArea";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Area", String.valueOf(Id_Area));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				if (SoapResponse != null) {
					result2 = (Area) GetResponseHttp(sMethod,result, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Lists subareas for one area of an office; SubArea is always sent empty, so no subarea name
	// is supplied.
	public List<SubAreas> GetSubAreas(int Cod_Oficina, int Id_Area) {
		List<SubAreas> result = new ArrayList<SubAreas>();
		List<SubAreas> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetSubAreas";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("ID_Area", String.valueOf(Id_Area));
				parametros.put("SubArea", "");

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<SubAreas>();

				if (SoapResponse != null) {
					result2 = (List<SubAreas>) GetResponseHttp(sMethod,result, SubAreas.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Sends ten search parameters in a fixed order, converting each number with String.valueOf. It
	// returns the parsed List<POIs>, or null on no URL, a null response or an exception.
	public List<POIs> BuscarPOIs(int Cod_Oficina,  int Id_Area, String TextoBusqueda, int Id_Regiones, int Id_SubArea, double lat, double lon, int MaestroDetalle,  int OrdenPorVisual, String Idioma) {
		List<POIs> result = new ArrayList<POIs>();
		List<POIs> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="BuscarPOIs";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Area", String.valueOf(Id_Area));
				parametros.put("TextoBusqueda", TextoBusqueda);
				parametros.put("Id_Region", String.valueOf(Id_Regiones));
				parametros.put("ID_SubArea", String.valueOf(Id_SubArea));
				// String.valueOf on a double follows Double.toString, so 40.4168 becomes
				// "40.4168". Magnitudes below 0.001 switch to exponent form, e.g. 0.0005 becomes
				// "5.0E-4", and that text is what the request carries.
				parametros.put("lat", String.valueOf(lat));
				parametros.put("lon", String.valueOf(lon));
				parametros.put("MaestroDetalle", String.valueOf(MaestroDetalle));
				parametros.put("OrdenPorVisual", String.valueOf(OrdenPorVisual));
				parametros.put("Idioma", Idioma);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<POIs>();

				if (SoapResponse != null) {
					result2 = (List<POIs>) GetResponseHttp(sMethod,result, POIs.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Takes the BuscarPOIs parameters plus TipoArea, sent as text, and FiltrosAreas, passed
	// through unchanged. The reply is parsed into POIsResumido elements.
	public List<POIsResumido> BuscarPOIsResumido(int Cod_Oficina,  int Id_Area, String TextoBusqueda, int Id_Regiones, int Id_SubArea, double lat, double lon, int MaestroDetalle,  int OrdenPorVisual, String Idioma, int TipoArea, String FiltrosAreas) {
		List<POIsResumido> result = new ArrayList<POIsResumido>();
		List<POIsResumido> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="BuscarPOIsResumido";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Area", String.valueOf(Id_Area));
				parametros.put("TextoBusqueda", TextoBusqueda);
				parametros.put("Id_Region", String.valueOf(Id_Regiones));
				parametros.put("ID_SubArea", String.valueOf(Id_SubArea));
				parametros.put("lat", String.valueOf(lat));
				parametros.put("lon", String.valueOf(lon));
				parametros.put("MaestroDetalle", String.valueOf(MaestroDetalle));
				parametros.put("OrdenPorVisual", String.valueOf(OrdenPorVisual));
				parametros.put("Idioma", Idioma);
				parametros.put("TipoArea", String.valueOf(TipoArea));
				parametros.put("FiltrosAreas", FiltrosAreas);


				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<POIsResumido>();

				if (SoapResponse != null) {
					result2 = (List<POIsResumido>) GetResponseHttp(sMethod,result, POIsResumido.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

    // The Token argument is not used; the request carries Entorno.TokenConexion. Busqueda is sent
    // under the key TextoBusqueda and CodRegion under Id_Region.
    public List<Item_Busqueda> GetItemsBusqueda(String Token, int Cod_Oficina, String Busqueda, String Idioma, int CodRegion) {    	
		List<Item_Busqueda> result = new ArrayList<Item_Busqueda>();
		List<Item_Busqueda> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetItemsBusqueda";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("TextoBusqueda", Busqueda);
				parametros.put("Idioma", Idioma);
                parametros.put("Id_Region", String.valueOf(CodRegion));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<Item_Busqueda>();

				if (SoapResponse != null) {
					result2 = (List<Item_Busqueda>) GetResponseHttp(sMethod,result, Item_Busqueda.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	//////////////  POIs
	public POIs GetPOI(int Cod_Oficina, int Cod_POI) {
		// Fetches one POI by office and POI id, returning the parsed POIs object, or null on no
		// URL, a null response or an exception.
		POIs result = new POIs();
		POIs result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetPOI";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Poi", String.valueOf(Cod_POI));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new POIs();

				if (SoapResponse != null) {
					result2 = (POIs) GetResponseHttp(sMethod,result, SoapResponse);

				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}
		return result2;
	}

	// Uses the true form of GetURLConexionServicio; otherwise it follows the usual list flow, with
	// ImagenesExtras.class as the element type.
	public List<ImagenesExtras> GetImagenesExtras(int Cod_Oficina, int Cod_POI) {		
		List<ImagenesExtras> result = new ArrayList<ImagenesExtras>();
		List<ImagenesExtras> result2 = null;

		try {
			if (GetURLConexionServicio(true) > 0) {
				String sMethod ="GetImagenesExtras";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Poi", String.valueOf(Cod_POI));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<ImagenesExtras>();

				if (SoapResponse != null) {
					result2 = (List<ImagenesExtras>) GetResponseHttp(sMethod,result, ImagenesExtras.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}
		return result2;
	}

	public List<POIAction> GetAccionesPOI(int Cod_Oficina, int Cod_POI, int Tipo_Actividad, String Label) {
		List<POIAction> result = new ArrayList<POIAction>();
		List<POIAction> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetAccionesPOI";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Poi", String.valueOf(Cod_POI));
				// Tipo_Actividad is sent under the key ActivityType; Label is passed through as
				// given, including null.
				parametros.put("ActivityType", String.valueOf(Tipo_Actividad));
				parametros.put("Label", Label);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<POIAction>();

				if (SoapResponse != null) {
					result2 = (List<POIAction>) GetResponseHttp(sMethod,result, POIAction.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}
		return result2;
	}

	public List<Promocion> GetPromociones(int Cod_Oficina) {
		List<Promocion> result = new ArrayList<Promocion>();
		List<Promocion> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				String sMethod ="GetPromociones";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));
				// Fixed filters: Id_Poi "0", an empty CodigoPromo and Activada "S" are always
				// sent, so the caller only chooses the office.
				parametros.put("Id_Poi", "0");
				parametros.put("CodigoPromo", "");
				parametros.put("Activada", "S");

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<Promocion>();

				if (SoapResponse != null) {
					result2 = (List<Promocion>) GetResponseHttp(sMethod,result, Promocion.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}
		return result2;
	}

	// Registers KeyDispositivo with TipoAlta fixed to "0", using Entorno.TokenConexion instead of
	// the Token argument. The return type is Integer, so whatever GetResponseHttp yields, null
	// included, is returned without unboxing; -1 means no URL or an exception.
	public Integer AltaDispositivoPush(String Token, int Cod_Oficina, String KeyDispositivo)
	{
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="AltaDispositivoPush";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("KeyDispositivo", KeyDispositivo);
				parametros.put("TipoAlta", "0");

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				// The -1 passed to GetResponseHttp is an Integer sample that the cast below
				// matches; it is replaced by the parsed value.
				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			// Failures are logged at debug level with the exception message, and the method falls
			// through to -1.
			Log.d("AltaDispositivoPush", ex.getMessage());
		}
		return -1;
	}

	// Counterpart of AltaDispositivoPush without a TipoAlta parameter, with the same Integer
	// result and -1 on failure.
	public Integer BajaDispositivoPush(String Token, int Cod_Oficina, String KeyDispositivo)
	{
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="BajaDispositivoPush";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("ID_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("KeyDispositivo", KeyDispositivo);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			Log.d("BajaDispositivoPush", ex.getMessage());
		}
		return -1;
	}

	// Uses the true form of GetURLConexionServicio. The catch block is empty, so failures leave
	// result2 null without any log entry.
	public MeGustaPoi GetMeGusta(String Token, int Cod_Oficina, int Id_Poi, String MacDispositivo)
	{
		MeGustaPoi result = new MeGustaPoi();
		MeGustaPoi result2 = null;
		try
		{
			if (GetURLConexionServicio(true) > 0)
			{
				String sMethod ="GetMeGusta";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Poi", String.valueOf(Id_Poi));
				parametros.put("MacDispositivo", MacDispositivo);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new MeGustaPoi();

				if (SoapResponse != null) {

					result2 = (MeGustaPoi) GetResponseHttp(sMethod,result, SoapResponse);

				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
		}

		return result2;
	}

	// Returns int, so the Integer from GetResponseHttp is unboxed on return. A null there throws
	// NullPointerException, which the catch turns into -1. MeGusta goes out as text, e.g. 1
	// becomes "1".
	public int GrabarMeGusta(String Token, int Cod_Oficina, int Id_Poi, String MacDispositivo, int MeGusta)
	{
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="GrabarMeGusta";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));
				parametros.put("Id_Poi", String.valueOf(Id_Poi));
				parametros.put("MacDispositivo", MacDispositivo);
				parametros.put("MeGusta", String.valueOf(MeGusta));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			Log.d("GrabarMeGusta", ex.getMessage());
		}
		return -1;
	}

	// Looks up a user by numeric id; like GetMeGusta, it swallows exceptions silently and returns
	// null.
	public Usuarios GetUsuario(String Token, int Id_Usuario)
	{
		Usuarios result = new Usuarios();
		Usuarios result2 = null;
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="GetUsuario";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Usuario", String.valueOf(Id_Usuario));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new Usuarios();

				if (SoapResponse != null) {

					result2 = (Usuarios) GetResponseHttp(sMethod,result, SoapResponse);

				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
		}

		return result2;
	}

    public int GrabarUsuarioApp(String Token, Usuarios UsuarioApp)
    {
        try
        {
            if (GetURLConexionServicio() > 0)
            {
                String sMethod ="GrabarUsuarioApp";
                Map<String, Object> parametros = new LinkedHashMap<String, Object>();

                parametros.put("Token", Entorno.TokenConexion);
                // The Usuarios object itself goes into the map rather than text, so its request
                // form is decided by GetRequestXml.
                parametros.put("Usuario", UsuarioApp);

                String SoapRequest = GetRequestXml(sMethod, parametros);
                String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

                Integer result = -1;
                result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

                return result;
            }
        }
        catch (Exception ex)
        {
            Log.d("GrabarUsuarioApp", ex.getMessage());
        }
        return -1;
    }

	public List<TipoIncidencia> GetTiposIncidencias(int Cod_Oficina) {
		List<TipoIncidencia> result = new ArrayList<TipoIncidencia>();
		List<TipoIncidencia> result2 = null;

		try {
			if (GetURLConexionServicio() > 0) {
				// The remote operation name is GetTipoIncidencias, which differs from this
				// method's name. sMethod is what GetRequestXml, executeOnExecutor and
				// GetResponseHttp all receive.
				String sMethod ="GetTipoIncidencias";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<TipoIncidencia>();

				if (SoapResponse != null) {
					result2 = (List<TipoIncidencia>) GetResponseHttp(sMethod,result, TipoIncidencia.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

    // Sends the Incidencia object and returns the parsed CResultado directly, or null on no URL or
    // an exception. The raw response is handed to GetResponseHttp without a null test.
    public CResultado GrabarIncidencia(Incidencia incidencia)
    {
        try
        {
            if (GetURLConexionServicio() > 0)
            {
                String sMethod ="GrabarIncidencia";
                Map<String, Object> parametros = new LinkedHashMap<String, Object>();

                parametros.put("Token", Entorno.TokenConexion);
                parametros.put("Incidencia", incidencia);

                String SoapRequest = GetRequestXml(sMethod, parametros);
                String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

                CResultado result = new CResultado();

				return  (CResultado) GetResponseHttp(sMethod,result, SoapResponse);
            }
        }
        catch (Exception ex)
        {
            Log.d("GrabarIncidencia", ex.getMessage());
        }
        return null;
    }

	public int AccionFavorito(String Token, int Id_Oficina, int Id_Poi, int Id_Usuario, int Accion)
    {
		// res2 keeps -1 unless parsing succeeds, so -1 covers no URL, any exception and a null
		// that fails to unbox at the assignment below.
		int res2 = -1;
        try
        {
            if (GetURLConexionServicio() > 0)
            {
                String sMethod ="AccionFavorito";
                Map<String, Object> parametros = new LinkedHashMap<String, Object>();

                parametros.put("Token", Entorno.TokenConexion);
				parametros.put("Id_Oficina", String.valueOf(Id_Oficina));
                parametros.put("Id_Poi", String.valueOf(Id_Poi));
                parametros.put("Id_Usuario", String.valueOf(Id_Usuario));
                // Accion goes out as decimal text; the method gives no meaning to its values.
                parametros.put("Accion", String.valueOf(Accion));

                String SoapRequest = GetRequestXml(sMethod, parametros);
                String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

                Integer result = -1;
				res2 = (Integer) GetResponseHttp(sMethod, result, SoapResponse);
            }
        }
        catch (Exception ex)
        {
            // Errors here are logged under the tag GrabarMeGusta, not AccionFavorito.
            Log.d("GrabarMeGusta", ex.getMessage());
        }
        return res2;
    }

	public List<POIsResumido> GetFavoritos(int Cod_Oficina) {
		List<POIsResumido> result = new ArrayList<POIsResumido>();
		List<POIsResumido> result2 = null;
		try
		{

			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="GetFavoritos";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();
				parametros.put("Token", Entorno.TokenConexion);
				// Reads the user id from the static EntornoOvt.UserContected, so the request
				// always names the user stored there, never an argument. If that field is null,
				// this dereference throws, and the catch makes the result null.
				parametros.put("Id_Usuario", String.valueOf(EntornoOvt.UserContected.Id_Usuario));
				parametros.put("Id_Oficina", String.valueOf(Cod_Oficina));


				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();
				result = new ArrayList<POIsResumido>();

				if (SoapResponse != null) {
					result2 = (List<POIsResumido>) GetResponseHttp(sMethod,result, POIsResumido.class, SoapResponse);
				} else {
					result2 = null;
				}
			}
		}
		catch (Exception ex)
		{
			result2 = null;
		}

		return result2;
	}

	// Exchanges TokenUser for a numeric user id. It returns -1 on no URL, an exception, or a null
	// parse result that fails to unbox; failures are logged under the tag GrabarMeGusta.
	public int GetIdUsuarioApp(String TokenUser)
	{
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="GetIdUsuarioApp";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("TokenUser", TokenUser);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			Log.d("GrabarMeGusta", ex.getMessage());
		}

		return -1;
	}

	public int ActualizaCodigoClienteUsuario(String Token, String CodigoCliente, int Id_Usuario)
	{
		// Same res2 pattern as AccionFavorito: -1 stands for every failure path, and the parsed
		// Integer replaces it only when unboxing succeeds.
		int res2 = -1;
		try
		{
			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="ActualizaCodigoClienteUsuario";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("CodigoCliente", CodigoCliente);
				parametros.put("Id_Usuario", String.valueOf(Id_Usuario));

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				res2 = (Integer) GetResponseHttp(sMethod, result, SoapResponse);
			}
		}
		catch (Exception ex)
		{
			Log.d("ActualizaCodigoCliente", ex.getMessage());
		}
		return res2;
	}

    // Builds the Analytics record before checking the connection URL, so a null tipo or estado
    // throws on .code and returns -1 without any network call. Like GetInfoUsuario, it sends its
    // Token argument rather than Entorno.TokenConexion.
    public int GrabarAnalytics(String Token, int idAnalytics, TipoAnalitycs tipo, EstadoAnalitycs estado, String codigo, int idpoi, String InfoAdd)
	{
		try
		{
			Analytics analytics = new Analytics();

			// Id_Analytics is always sent as 0, while the caller's idAnalytics goes in Id.
			// MacDispositivo comes from Entorno.GetPuestoMac(), and TipoDispositivo is fixed to
			// "Android".
			analytics.Id_Analytics = 0;
			analytics.Id = idAnalytics;
			analytics.Id_Oficina = Entorno.ID_Oficina;
			analytics.Codigo = codigo;
			analytics.Tipo = tipo.code;
			analytics.Estado = estado.code;
			analytics.Id_Poi = idpoi;
			analytics.MacDispositivo = Entorno.GetPuestoMac();
			analytics.TipoDispositivo = "Android";
			analytics.InfoAdd = InfoAdd;

			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="GrabarAnalytics";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Token);
				// The whole Analytics object is the second parameter, so its request form depends
				// on GetRequestXml.
				parametros.put("analytics", analytics);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			// Failures are logged under the tag GrabarUsuarioApp.
			Log.d("GrabarUsuarioApp", ex.getMessage());
		}
		return -1;
	}

	// Fixed-type variant of GrabarAnalytics: Tipo is always TipoAnalitycs.CuponPromocion, Estado
	// is always EstadoAnalitycs.Canjeado, InfoAdd is left unset, and the token comes from
	// Entorno.TokenConexion. It returns the parsed Integer, or -1 on no URL or an exception.
	public int SetEstadoAnalyticsCanjeado(int idAnalytics, String codigo, int idpoi)
	{
		try
		{
			Analytics analytics = new Analytics();

			analytics.Id_Analytics = 0;
			analytics.Id = idAnalytics;
			analytics.Id_Oficina = Entorno.ID_Oficina;
			analytics.Codigo = codigo;
			analytics.Tipo = TipoAnalitycs.CuponPromocion.code;
			analytics.Estado = EstadoAnalitycs.Canjeado.code;
			analytics.Id_Poi = idpoi;
			analytics.MacDispositivo = Entorno.GetPuestoMac();
			analytics.TipoDispositivo = "Android";

			if (GetURLConexionServicio() > 0)
			{
				String sMethod ="SetEstadoAnalyticsCanjeado";
				Map<String, Object> parametros = new LinkedHashMap<String, Object>();

				parametros.put("Token", Entorno.TokenConexion);
				parametros.put("analytics", analytics);

				String SoapRequest = GetRequestXml(sMethod, parametros);
				String SoapResponse = (String) this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sMethod, SoapRequest).get();

				Integer result = -1;
				result = (Integer) GetResponseHttp(sMethod,result, SoapResponse);

				return result;
			}
		}
		catch (Exception ex)
		{
			// Failures are logged under the tag SetEstadoCupon before falling through to -1.
			Log.d("SetEstadoCupon", ex.getMessage());
		}
		return -1;
	}
}
