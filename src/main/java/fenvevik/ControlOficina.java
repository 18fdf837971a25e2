/*
 * Every call goes through a new ServiceDevice from EntornoOvt.ServicioOvt and is scoped to the
 * configured ID_Oficina. The loaders overwrite their static even with a null answer, except
 * GetVersionBDOnLine, which keeps the old version. The lookups scan linearly and treat a null list
 * as empty.
 */
package fenvevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Office loaders: each asks the web service and keeps the answer in EntornoOvt's statics; the
 * ...EnLista methods look things up in lists already loaded.
 */
public class ControlOficina {
    EntornoOvt Entorno;

    public ControlOficina(EntornoOvt Entorno) {
        this.Entorno = Entorno;
    }

    public void GetOficinaVirtual() {
        EntornoOvt.oficina = Entorno.ServicioOvt().GetOficinaVirtual(Entorno.ID_Oficina);
    }

    public void GetRegionesOficina() {
        EntornoOvt.RegionesApp = Entorno.ServicioOvt().GetRegionesOficina(Entorno.ID_Oficina);
    }

    public void GetIdiomas() {
        EntornoOvt.IdiomasApp = Entorno.ServicioOvt().GetIdiomas(Entorno.ID_Oficina);
    }

    // Areas in that language, each with its sub-areas
    public void GetAreas(String Idioma, int Id_Region) {
        // One call for the list plus one per area for its sub-areas, so N areas cost N + 1 calls.
        List<ControlClasesGenerales.Area> Areas = Entorno.ServicioOvt().GetAreas(Entorno.ID_Oficina, Idioma, Id_Region);
        if (Areas != null) {
            for (ControlClasesGenerales.Area ar : Areas) {
                ar.SubAreas = Entorno.ServicioOvt().GetSubAreas(Entorno.ID_Oficina, ar.Id_Area);
            }
        }
        // Stored only after the sub-areas are filled, so readers of AreasApp see complete areas; a
        // null answer clears it.
        EntornoOvt.AreasApp = Areas;
    }

    // With GuardarEnEntorno the promotions become the app's (PromocionesApp)
    public List<ControlClasesGenerales.Promocion> GetPromociones(boolean GuardarEnEntorno) {
        List<ControlClasesGenerales.Promocion> Promociones = Entorno.ServicioOvt().GetPromociones(Entorno.ID_Oficina);
        if (GuardarEnEntorno) {
            EntornoOvt.PromocionesApp = Promociones;
        }
        return Promociones;
    }

    public void BuscarPOISAgenda() {
        // Passes 0 or "" for every criterion except the current language and TipoArea Agenda, code
        // 3.
        EntornoOvt.PoisAgendaApp = BuscarPOIsResumido(0, "", 0, 0, 0, 0, 0, 0, Entorno.ControlIdioma.IdiomaActual, ControlClasesGenerales.TiposArea.Agenda.code, "");
    }

    public void GetVersionBDOnLine() {
        ControlClasesGenerales.Version version = Entorno.ServicioOvt().GetVersionOficina(Entorno.ID_Oficina);
        if (version != null) {
            // A null answer leaves the last known version in place.
            EntornoOvt.VersionBDOnLine = version.VersionBD;
        }
    }

    public void GetTiposIncidencias() {
        EntornoOvt.TiposIncidenciasApp = Entorno.ServicioOvt().GetTiposIncidencias(Entorno.ID_Oficina);
    }

    /**
     * Arguments are forwarded in the same order after ID_Oficina, so the two parameter lists must
     * stay aligned.
     */
    public List<ControlClasesGenerales.POIsResumido> BuscarPOIsResumido(int Id_Area, String TextoBusqueda, int Id_Region, int Id_SubArea, double lat, double lon, int MaestroDetalle, int OrdenPorVisual, String Idioma, int TipoArea, String FiltrosAreas) {
        return Entorno.ServicioOvt().BuscarPOIsResumido(Entorno.ID_Oficina, Id_Area, TextoBusqueda, Id_Region, Id_SubArea, lat, lon, MaestroDetalle, OrdenPorVisual, Idioma, TipoArea, FiltrosAreas);
    }

    public List<ControlClasesGenerales.POIsResumido> GetFavoritos() {
        return Entorno.ServicioOvt().GetFavoritos(Entorno.ID_Oficina);
    }

    public List<ControlClasesGenerales.Item_Busqueda> GetItemsBusqueda(String Busqueda, String Idioma, int Id_Region) {
        // Unlike the other calls in this class, this one also sends the connection token.
        return Entorno.ServicioOvt().GetItemsBusqueda(Entorno.TokenConexion, Entorno.ID_Oficina, Busqueda, Idioma, Id_Region);
    }

    /**
     * Exact, case-sensitive match on Cod_Idioma that skips entries with a null code; returns the
     * first match or null.
     */
    public ControlClasesGenerales.Idiomas GetIdiomaEnLista(String Idioma, List<ControlClasesGenerales.Idiomas> Lista) {
        if (Lista != null) {
            for (ControlClasesGenerales.Idiomas id : Lista) {
                if (id.Cod_Idioma != null && id.Cod_Idioma.equals(Idioma)) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * First area with that id, or null; with duplicates the earlier one wins.
     */
    public ControlClasesGenerales.Area GetAreaEnLista(List<ControlClasesGenerales.Area> Lista, int Id_Area) {
        if (Lista != null) {
            for (ControlClasesGenerales.Area ar : Lista) {
                if (ar.Id_Area == Id_Area) {
                    return ar;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as GetAreaEnLista, over one area's SubAreas.
     */
    public ControlClasesGenerales.SubAreas GetSubAreaEnLista(List<ControlClasesGenerales.SubAreas> Lista, int Id_SubArea) {
        if (Lista != null) {
            for (ControlClasesGenerales.SubAreas sa : Lista) {
                if (sa.Id_SubArea == Id_SubArea) {
                    return sa;
                }
            }
        }
        return null;
    }

    /**
     * Collects the POI's promotions in list order; the result is never null and is empty when
     * nothing matches or the list is null.
     */
    public List<ControlClasesGenerales.Promocion> GetPromocionPoiEnLista(List<ControlClasesGenerales.Promocion> Lista, int Id_Poi) {
        List<ControlClasesGenerales.Promocion> Promociones = new ArrayList<>();
        if (Lista != null) {
            for (ControlClasesGenerales.Promocion pr : Lista) {
                if (pr.Id_Poi == Id_Poi) {
                    Promociones.add(pr);
                }
            }
        }
        return Promociones;
    }
}
