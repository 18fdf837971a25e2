/*
 * Plain data for one option row or POI card, where the constructor sets every public field from
 * its arguments in declaration order.
 */
package guicontrol;

public class Item_Opcion {
    public int id;
    public String Urlicon;
    public String title;
    public String FootNote;
    public String Description;
    public int Afiliado;
    /**
     * A number shows as stars ("3" gives three), while some names pick a category image instead.
     */
    public String Categoria;
    /**
     * The option row shows 2.345 as "2.3Km".
     */
    public double Distance;
    public String Promocion;
    public int MeGusta;
    // The item's area
    public int ID_aux;
    public String CodArea;
    public String Fecha;

    public Item_Opcion(int id, String Urlicon, String title, String FootNote, String Description, int Afiliado, String Categoria, double Distance, String Promocion, int MeGusta, int ID_aux, String CodArea, String Fecha) {
        this.id = id;
        this.Urlicon = Urlicon;
        this.title = title;
        this.FootNote = FootNote;
        this.Description = Description;
        this.Afiliado = Afiliado;
        this.Categoria = Categoria;
        this.Distance = Distance;
        this.Promocion = Promocion;
        this.MeGusta = MeGusta;
        this.ID_aux = ID_aux;
        this.CodArea = CodArea;
        this.Fecha = Fecha;
    }
}
