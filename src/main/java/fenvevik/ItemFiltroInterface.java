/*
 * Callback for a tap on a filter list item.
 */
package fenvevik;

import guicontrol.Item_Filtro;

public class ItemFiltroInterface {
    public interface OnFiltroItemClickListener {
        void onFiltroItemClick(Item_Filtro item);
    }
}
