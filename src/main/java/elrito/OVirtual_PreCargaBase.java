/*
 * Loads the office's start-up data in parallel and blocks until the loads finish or a time limit
 * passes. GetDatosPrincipalesOficina submits one CargadorDatosIniciales task per data set to a
 * thread pool. Each task picks its loader on Entorno.ControlOfi by its code. The language task
 * settles the app language before it loads the areas.
 */
package elrito;

import android.util.Log;

import fenvevik.EntornoOvt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OVirtual_PreCargaBase {
    /**
     * Static, so each constructor call replaces it for every instance and for the tasks, which
     * read it through the outer class.
     */
    public static EntornoOvt Entorno = null;
    ExecutorService executorService;
    public enum CargaDatosIniciales {
        GetIdiomasAreas(1), GetRegiones(2), GetOficina(3), GetPromociones(4), GetPoisAgenda(5), GetVersionBDOnLine(6),GetTipoIncidencias(7);
        public int code;
        CargaDatosIniciales(int codigo) {
            code = codigo;
        }
    }

    public OVirtual_PreCargaBase(EntornoOvt Entorno) {
        this.Entorno = Entorno;
    }

    /**
     * Applies only when the current language is not in Entorno.IdiomasApp. Null, "gl", "eu" and
     * "es" become "es", and any other language becomes "en" if "en" is listed, else "es". For
     * example, an unlisted "fr" with "en" listed gives "en". A listed language is kept.
     */
    private void ConfirmarIdiomaActual() {
        //Comprobar idioma inicial de la app, si no está en la lista, usar es o en
        String Idioma = Entorno.ControlIdioma.IdiomaActual;
        if (Entorno.ControlOfi.GetIdiomaEnLista(Idioma, Entorno.IdiomasApp) == null) {
            if (Idioma == null || Idioma.equals("gl") || Idioma.equals("eu") || Idioma.equals("es")) {
                Entorno.ControlIdioma.IdiomaActual = "es";
            } else {
                //Comprobar por ingles
                if (Entorno.ControlOfi.GetIdiomaEnLista("en", Entorno.IdiomasApp) != null) {
                    Entorno.ControlIdioma.IdiomaActual = "en";
                } else {
                    Entorno.ControlIdioma.IdiomaActual = "es";
                }
            }
        }
    }

    /**
     * Submits six tasks; GetTipoIncidencias is never submitted here. shutdown and awaitTermination
     * block the caller for up to 30 seconds. The timeout result is ignored, so a slow load can
     * still be running after this returns. An interrupt only prints a trace.
     */
    public void GetDatosPrincipalesOficina() {
        int CantidadHilos=10;
        executorService = Executors.newFixedThreadPool(CantidadHilos);
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetOficina.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetRegiones.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetIdiomasAreas.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetPromociones.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetPoisAgenda.code));
        executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetVersionBDOnLine.code));

        executorService.shutdown();
        try {
            executorService.awaitTermination(30, TimeUnit.SECONDS); // Espera por todos los hilos con un tiempo límite de 30 segundos.
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("DebugHilos", "Termino executorService");
    }

    class CargadorDatosIniciales implements Runnable {
        int Id;
        CargadorDatosIniciales(int ActionId) {
            Id = ActionId;
        }
        public void run() {
              // Every exception is swallowed, so a failed load leaves its data unset and the
              // caller gets no signal.
              try {
                  if (Id == CargaDatosIniciales.GetOficina.code){
                      Entorno.ControlOfi.GetOficinaVirtual();
                  }else if (Id == CargaDatosIniciales.GetRegiones.code){
                      Entorno.ControlOfi.GetRegionesOficina();
                  }else if (Id == CargaDatosIniciales.GetIdiomasAreas.code){
                        // Languages must load first so ConfirmarIdiomaActual can check against
                        // them. The areas are then fetched in the confirmed language.
                        Entorno.ControlOfi.GetIdiomas();
                        ConfirmarIdiomaActual();
                        Entorno.ControlOfi.GetAreas(Entorno.ControlIdioma.IdiomaActual, 0);
                  }else if (Id == CargaDatosIniciales.GetPromociones.code){
                      Entorno.ControlOfi.GetPromociones(true);
                  }else if (Id == CargaDatosIniciales.GetPoisAgenda.code){
                      Entorno.ControlOfi.BuscarPOISAgenda();
                  }else if (Id == CargaDatosIniciales.GetVersionBDOnLine.code){
                      Entorno.ControlOfi.GetVersionBDOnLine();
                  }else if(Id == CargaDatosIniciales.GetTipoIncidencias.code){
                      Entorno.ControlOfi.GetTiposIncidencias();
                  }

            } catch (Exception ex) {
            }
        }
    }

}
