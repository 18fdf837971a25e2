/*
 * Filter list entry with an id, a label and an integer checked state.
 */
package guicontrol;

public class Item_Filtro {
    public int id;
    public String label;
    // 1 checked, anything else unchecked
    public int checked;

    public Item_Filtro(int id, String label, int checked) {
        this.id = id;
        this.label = label;
        this.checked = checked;
    }
}
