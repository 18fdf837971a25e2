package fenvevik;

import java.util.Locale;

/**
 * Holds only static state. EntornoOvt's instance is just a way to reach it.
 */
public class ControlIdioma {
    // Idioma en el que se piden los datos; lo confirma la precarga contra los idiomas de la oficina
    public static String IdiomaActual = Locale.getDefault().getLanguage();
}
