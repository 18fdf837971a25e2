/*
 * Language list entry pairing a language code with its display text.
 */
package guicontrol;

public class ItemIdioma {
    public String codigo;
    public String descripcion;

    public ItemIdioma(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }
}
