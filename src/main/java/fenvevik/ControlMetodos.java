/*
 * Builds and starts the intents that move between pages, with the extras each page reads, and
 * converts values for the service and the list rows. The page helpers reach it through
 * EntornoOvt.ControlMetodos.
 */
package fenvevik;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class ControlMetodos {
    EntornoOvt Entorno;

    public ControlMetodos(EntornoOvt Entorno) {
        this.Entorno = Entorno;
    }

    // The initial page is the launcher; Limpiar closes the pages above it
    public void ShowPageInicial(Activity actividad, int Id_Region, int Id_Area, boolean Limpiar) {
        // The launch intent makes the home target follow the manifest's launcher entry instead of
        // a fixed class.
        Intent intent = actividad.getPackageManager().getLaunchIntentForPackage(actividad.getPackageName());
        intent.putExtra("Id_Region", Id_Region);
        intent.putExtra("Id_Area", Id_Area);
        // CLEAR_TOP with SINGLE_TOP reuses a launcher instance already in the task, which then
        // gets the intent through onNewIntent instead of being recreated.
        if (Limpiar) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        actividad.startActivity(intent);
    }

    public void ShowPageFiltro(Activity actividad, Class<?> clase, int Id_Region, String Filtros) {
        Intent intent = new Intent(actividad, clase);
        intent.putExtra("Id_Region", Id_Region);
        // The comma list that OVirtual_FiltrosBase parses, as GetFiltrosToString builds it.
        intent.putExtra("Filtros", Filtros);
        actividad.startActivity(intent);
    }

    public void ShowPageMasInfo(Activity actividad, Class<?> clase, int Id_Area, int Id_Region, int Id_Poi) {
        Intent intent = new Intent(actividad, clase);
        intent.putExtra("Id_Area", Id_Area);
        intent.putExtra("Id_Region", Id_Region);
        // Spelled "ID_Poi" to match what OVirtual_MasInfoBase reads.
        intent.putExtra("ID_Poi", Id_Poi);
        actividad.startActivity(intent);
    }

    public void ShowGenerica(Activity actividad, String Accion, Uri uri) {
        actividad.startActivity(new Intent(Accion, uri));
    }

    // Area ids as the service's FiltrosAreas: "1,5"
    public String GetFiltrosToString(List<Integer> Filtros) {
        StringBuilder Texto = new StringBuilder();
        if (Filtros != null) {
            for (Integer id : Filtros) {
                // A comma goes only between ids: [1, 5] gives "1,5", and null or an empty list
                // gives "".
                if (Texto.length() > 0) {
                    Texto.append(',');
                }
                Texto.append(id);
            }
        }
        return Texto.toString();
    }

    /**
     * "1".."5" are stars; the category codes give -1..-6 (the images of ItemOpcionAdapter);
     * anything else 0.
     */
    public int GetRatingEstrellas(String Categoria) {
        // Index i maps to -(i + 1), so "PuntoMotero" is -1 and "2Llaves" is -4; matching ignores
        // case and surrounding spaces.
        String[] Codigos = {"PuntoMotero", "Aslepyme", "1Llave", "2Llaves", "3Llaves", "CaminoSantiago"};
        for (int i = 0; i < Codigos.length; i++) {
            if (Codigos[i].equalsIgnoreCase(Categoria.trim())) {
                return -(i + 1);
            }
        }
        try {
            // Reached only when no code matches: "3" gives 3, "7" or "0" gives 0, and "abc" gives
            // 0 through the caught exception.
            int Estrellas = Integer.parseInt(Categoria.trim());
            return Estrellas >= 1 && Estrellas <= 5 ? Estrellas : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
