/*
 * Lists filter options as rows with a label and a checkbox, and reports which option the user
 * taps. The checkbox is bound from each item's checked flag, where 1 means checked and any other
 * value means unchecked. Taps on the checkbox go from the view holder through ItemClickListener to
 * the adapter, which hands the tapped Item_Filtro to the caller's callback. The adapter holds the
 * caller's list directly, so the caller's changes appear once the adapter is notified.
 */
package guicontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import fenvevik.EntornoOvt;
import fenvevik.ItemFiltroInterface;

import com.ovtbase.R;

import java.util.List;

public class ItemFiltroAdapter extends RecyclerView.Adapter<ItemFiltroAdapter.ItemFiltroViewHolder> implements ItemClickListener {

    private final Context context;
    private List<Item_Filtro> items;
    EntornoOvt Entorno;
    public ItemFiltroInterface.OnFiltroItemClickListener callback;

    public ItemFiltroAdapter(Context context, List<Item_Filtro> items, EntornoOvt Entorno, ItemFiltroInterface.OnFiltroItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemFiltroAdapter.ItemFiltroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtro, parent, false);
        ItemFiltroAdapter.ItemFiltroViewHolder vh = new ItemFiltroAdapter.ItemFiltroViewHolder(v, this);
        return vh;
    }


    @Override
    public void onBindViewHolder(ItemFiltroViewHolder holder, int position) {
        Item_Filtro item = items.get(position);
        holder.nombre.setText(item.label);


        // Both states are set explicitly because holders are recycled; a row bound after a checked
        // one would otherwise stay ticked.
        if (item.checked == 1)
            holder.check.setChecked(true);
        else
            holder.check.setChecked(false);

    }

    @Override
    public void onItemClick(View view, int position) {

        // Reports the tapped item only; updating item.checked and refreshing the row is left to
        // the callback. A tap during a pending layout (NO_POSITION) is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        this.callback.onFiltroItemClick(items.get(position));
    }


    public static class ItemFiltroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre;
        public CheckBox check;
        public ItemClickListener listener;


        public ItemFiltroViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            nombre = itemView.findViewById(R.id.textnombre);
            check = itemView.findViewById(R.id.Chk_selected);
            this.listener = listener;
            // The listener is attached to the CheckBox, not the row, so tapping the label does
            // nothing. The CheckBox toggles its own state before onClick runs, independently of
            // item.checked, until the next bind resets it.
            check.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
