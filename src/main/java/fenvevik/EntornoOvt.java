/*
 * Each page constructs its own instance, which reads res/raw/configuracion into instance fields,
 * while office data lives in statics shared by all instances and the GPS tracker is created once.
 * The Facebook pieces and getProfileInformationFacebook complete a sign-in: they store the user
 * token in shared preferences and set the LoginSucess flags of the page helpers.
 */
package fenvevik;

import android.content.Context;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.ovtbase.R;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import elrito.OVirtual_MasInfoBase;
import elrito.OVirtual_MenuBase;
import elrito.OVirtual_OpcionBase;

/**
 * Environment every page builds: the settings of res/raw/configuracion, the office data the
 * loaders keep in statics, and the controllers.
 */
public class EntornoOvt {
    public int ID_Oficina;
    public String TokenConexion;
    // Read from the settings only while unset, so a test can point it at its own service
    public static String URL_Servicio;
    public String BackColorApp;
    public String DarkBackColorApp;
    public String SecundarioColorApp;
    public String MAP_NAME;
    public boolean EsUnaTablet;
    public Class<?> ClaseFiltros;
    public Class<?> ClaseMasInfo;

    /**
     * Statics shared by every page; ControlOficina's loaders write them and the page helpers read
     * them.
     */
    public static ControlClasesGenerales.OficinasVirtuales oficina;
    public static ControlClasesGenerales.Usuarios UserContected;
    public static List<ControlClasesGenerales.Area> AreasApp;
    public static List<ControlClasesGenerales.Regiones> RegionesApp;
    public static List<ControlClasesGenerales.Promocion> PromocionesApp;
    public static List<ControlClasesGenerales.Idiomas> IdiomasApp;
    public static List<ControlClasesGenerales.POIsResumido> PoisAgendaApp;
    public static List<ControlClasesGenerales.TipoIncidencia> TiposIncidenciasApp;
    public static int VersionBDOnLine;
    public static String DB_PATH;
    /**
     * Built once with the application context, so it does not keep the first activity alive.
     */
    public static GPSTracker mGps;

    public ControlOficina ControlOfi;
    public ControlIdioma ControlIdioma;
    public ControlMetodos ControlMetodos;
    public ImageLoader imageLoader;
    public DrawableManager drawablemanager;
    public CallbackManager callbackManager;
    public ProfileTracker profileTracker;
    public AccessTokenTracker accessTokenTracker;
    /**
     * The activity that built this environment; the profile tracker, preferences, finish and
     * device id all use it.
     */
    AppCompatActivity Actividad;

    public EntornoOvt(AppCompatActivity actividad) {
        Actividad = actividad;
        Properties Ajustes = new Properties();
        // A missing resource or class name is printed and skipped; Ajustes keeps whatever loaded,
        // and the getters below fall back to their defaults or null.
        try {
            InputStream is = actividad.getResources().openRawResource(R.raw.configuracion);
            Ajustes.load(is);
            is.close();
            ClaseFiltros = Class.forName(Ajustes.getProperty("ClaseFiltros"));
            ClaseMasInfo = Class.forName(Ajustes.getProperty("ClaseMasInfo"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A missing ID_Oficina reads as 0, and a non-numeric value throws out of the constructor.
        ID_Oficina = Integer.parseInt(Ajustes.getProperty("ID_Oficina", "0"));
        TokenConexion = Ajustes.getProperty("TokenConexion");
        if (URL_Servicio == null) {
            URL_Servicio = Ajustes.getProperty("URLServicio");
        }
        BackColorApp = Ajustes.getProperty("BackColorApp");
        DarkBackColorApp = Ajustes.getProperty("DarkBackColorApp");
        SecundarioColorApp = Ajustes.getProperty("SecundarioColorApp");
        MAP_NAME = Ajustes.getProperty("MAP_NAME");
        // parseBoolean gives false for a missing value and for anything but "true" in any case.
        EsUnaTablet = Boolean.parseBoolean(Ajustes.getProperty("EsUnaTablet"));

        // Static and rewritten by every construction: the files directory with a trailing slash,
        // for joining file names.
        DB_PATH = actividad.getFilesDir().getPath() + "/";
        if (mGps == null) {
            mGps = new GPSTracker(actividad.getApplicationContext());
        }
        ControlOfi = new ControlOficina(this);
        ControlIdioma = new ControlIdioma();
        ControlMetodos = new ControlMetodos(this);
        imageLoader = new ImageLoader();
        drawablemanager = new DrawableManager();

        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker();
        // Takes over when the Facebook profile arrives after the login's success
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    // Stopped first so that a later profile change does not sign in a second time.
                    stopTracking();
                    // PantallaLogin comes from the intent of the activity that built this
                    // instance; when absent it is 0, which sets no screen flag.
                    getProfileInformationFacebook(currentProfile, true, Actividad.getIntent().getIntExtra("PantallaLogin", 0));
                }
            }
        };
    }

    // Each call gets its own instance: an AsyncTask runs only once
    public ServiceDevice ServicioOvt() {
        return new ServiceDevice(this, ControlServicios.Servicios.ServicioOvt, null);
    }

    public int EnviarAnalyticsATM(int Id, ControlClasesGenerales.TipoAnalitycs Tipo, ControlClasesGenerales.EstadoAnalitycs Estado, String Codigo, int Id_Poi, String InfoAdd) {
        // Uses this instance's connection token and a fresh ServiceDevice.
        return ServicioOvt().GrabarAnalytics(TokenConexion, Id, Tipo, Estado, Codigo, Id_Poi, InfoAdd);
    }

    public void setUsuarioToken(String TokenUser) {
        // Kept under "TokenUsuario" in the private "ovt" preferences; apply writes in the
        // background.
        Actividad.getSharedPreferences("ovt", Context.MODE_PRIVATE).edit().putString("TokenUsuario", TokenUser).apply();
    }

    /**
     * Signs the Facebook user in on the office service, creating the account the first time (its
     * Facebook id is user and password), with the same end state as the e-mail login.
     */
    public void getProfileInformationFacebook(Profile profile, boolean CerrarPantalla, int PantallaLogin) {
        ControlClasesGenerales.Usuarios uss = new ControlClasesGenerales.Usuarios();
        uss.Nombre = profile.getFirstName();
        uss.Apellido = profile.getLastName();
        uss.Usuario = profile.getId();
        uss.EMail = profile.getId();
        uss.Pass = profile.getId();
        // Saving runs on every sign-in, and the login right after decides the outcome, so a user
        // who is already registered still gets through.
        ServicioOvt().GrabarUsuarioApp(TokenConexion, uss);
        String TokenUser = ServicioOvt().LoginUsuario(uss.Usuario, uss.Pass);
        // An empty or "-1" token ends the sign-in with no flag set and the screen left open.
        if (TokenUser.isEmpty() || TokenUser.equals("-1")) {
            return;
        }
        setUsuarioToken(TokenUser);
        UserContected = ServicioOvt().GetInfoUsuario(TokenUser);
        // The menu flag is set every time, the option flag for screen codes 1 and 2, and the
        // more-info flag only for 2: PantallaLogin 2 sets all three, while 0 sets only the menu's.
        OVirtual_MenuBase.LoginSucess = true;
        if (PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaOpcion.code || PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code) {
            OVirtual_OpcionBase.LoginSucess = true;
        }
        if (PantallaLogin == ControlClasesGenerales.PantallaIntentoLogin.PantallaMasInfo.code) {
            OVirtual_MasInfoBase.LoginSucess = true;
        }
        // Closes Actividad, the activity this environment was built with.
        if (CerrarPantalla) {
            Actividad.finish();
        }
    }

    // Great-circle distance in km
    public double DistanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine with a 6371 km Earth radius; one degree of latitude comes to about 111.2 km.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // The device's id; Android no longer gives apps the MAC address
    public String GetPuestoMac() {
        // From Android 8 on, the value differs per app signing key, user and device.
        return Settings.Secure.getString(Actividad.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
