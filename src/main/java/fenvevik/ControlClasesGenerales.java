/*
 * Holds enums whose int code fields are the numbers exchanged with the office service, and data
 * classes with public fields and no behaviour. POIs adds only the region to POIsResumido, so a
 * full POI can be used wherever a summary is expected.
 */
package fenvevik;

import java.util.List;

/**
 * Model classes of the office web service. Public fields are what ServiceDeviceApp sends and
 * fills, by name, so each field keeps the service's spelling.
 */
public class ControlClasesGenerales {

    /**
     * Codes are set explicitly rather than taken from ordinal(), so adding or reordering constants
     * does not change the numbers exchanged.
     */
    public enum SiNo {
        No(0), Si(1);
        public int code;
        SiNo(int codigo) {
            code = codigo;
        }
    }

    /**
     * Passed to EnviarAnalyticsATM as the type of the record.
     */
    public enum TipoAnalitycs {
        Oficina(1), NuevaCuenta(2), CuponPromocion(3);
        public int code;
        TipoAnalitycs(int codigo) {
            code = codigo;
        }
    }

    /**
     * Passed next to the type to EnviarAnalyticsATM.
     */
    public enum EstadoAnalitycs {
        Abierto(1), Canjeado(2);
        public int code;
        EstadoAnalitycs(int codigo) {
            code = codigo;
        }
    }

    /**
     * getProfileInformationFacebook compares the PantallaLogin intent extra with these codes, 1
     * and 2, to choose which LoginSucess flags to set.
     */
    public enum PantallaIntentoLogin {
        PantallaOpcion(1), PantallaMasInfo(2);
        public int code;
        PantallaIntentoLogin(int codigo) {
            code = codigo;
        }
    }

    public enum ModoRuta {
        Automatica(1);
        public int code;
        ModoRuta(int codigo) {
            code = codigo;
        }
    }

    public enum MetodosRuta {
        Coche(1);
        public int code;
        MetodosRuta(int codigo) {
            code = codigo;
        }
    }

    /**
     * Agenda's code 3 is the TipoArea that BuscarPOISAgenda asks for.
     */
    public enum TiposArea {
        Principal(1), Web(2), Agenda(3);
        public int code;
        TiposArea(int codigo) {
            code = codigo;
        }
    }

    /**
     * EntornoOvt.oficina holds the copy loaded by GetOficinaVirtual, and the menu shows its
     * Nombre.
     */
    public static class OficinasVirtuales {
        public int ID_Oficina;
        public String Nombre;
        public String About;
        public String Equipo;
        public String Agradecimientos;
        public int AnalyticsATM;
        // Km; 0 shows every POI on the map
        public double LimiteProximidad;
    }

    public static class Regiones {
        public int Id_Region;
        public String Descripcion;
    }

    public static class Idiomas {
        public String Cod_Idioma;
        public String Descripcion;
    }

    /**
     * SubAreas is null on a new object; GetAreas fills it with one extra service call per area.
     */
    public static class Area {
        public int Id_Area;
        public String Cod_Area;
        public String Descripcion;
        public int TipoArea;
        public int NumPois;
        public int Id_Region;
        public int OrdenadoPor;
        public int EsRuta;
        public List<SubAreas> SubAreas;
    }

    public static class SubAreas {
        public int Id_SubArea;
        public int Id_Area;
        public String Descripcion;
    }

    /**
     * Summary form of a POI, as BuscarPOIsResumido and GetFavoritos return it.
     */
    public static class POIsResumido {
        public int Id_Poi;
        public int Id_Area;
        public int Id_SubArea;
        public String Title;
        public String FootNote;
        public String Description;
        public String ImageUrl;
        public int Afiliado;
        public String Categoria;
        public double Lat;
        public double Lon;
        public double Distance;
        public int MeGusta;
    }

    /**
     * GetPOI returns this full form for the more-info page.
     */
    public static class POIs extends POIsResumido {
        public int Id_Region;
    }

    /**
     * Row of the results of GetItemsBusqueda.
     */
    public static class Item_Busqueda {
        public int Id_Poi;
        public int Id_Area;
        public String Title;
        public String FootNote;
        public String ImageUrl;
    }

    public static class ImagenesExtras {
        public int Id_Poi;
        public String ImageUrl;
    }

    public static class POIAction {
        public int Id_Poi;
        public int ActivityType;
        public String Label;
        public String Valor;
    }

    /**
     * Tied to one POI by Id_Poi, which GetPromocionPoiEnLista filters on.
     */
    public static class Promocion {
        public int Id_Promocion;
        public int Id_Poi;
        public String Promo;
        public String CodigoPromo;
    }

    public static class MeGustaPoi {
        public int Id_Poi;
        public int MeGusta;
        public int MeGustaDispositivo;
    }

    /**
     * The Facebook sign-in puts the profile id into Usuario, EMail and Pass.
     */
    public static class Usuarios {
        public int Id_Usuario;
        public String Nombre;
        public String Apellido;
        public String Usuario;
        public String EMail;
        public String Pass;
        public String CodigoCliente;
    }

    public static class TipoIncidencia {
        public int Id_TipoIncidencia;
        public String Descripcion;
    }

    public static class Incidencia {
        public int Id_Oficina;
        public int Id_TipoIncidencia;
        public String Descripcion;
        public String EMail;
        public double Lat;
        public double Lon;
    }

    public static class CResultado {
        public int Resultado;
        public String Mensaje;
    }

    /**
     * GetVersionBDOnLine copies VersionBD into EntornoOvt.VersionBDOnLine.
     */
    public static class Version {
        public int Id_Oficina;
        public int VersionBD;
    }

    public static class Analytics {
        public int Id_Analytics;
        public int Id;
        public int Id_Oficina;
        public String Codigo;
        public int Tipo;
        public int Estado;
        public int Id_Poi;
        public String MacDispositivo;
        public String TipoDispositivo;
        public String InfoAdd;
    }
}
