/*
 * Callback for a tap on a search result item.
 */
package fenvevik;

public class ItemBusquedaInterface {
    public interface OnBusquedaItemClickListener {
        void onBusquedaItemClick(ControlClasesGenerales.Item_Busqueda item);
    }
}
