/*
 * Shows a list of languages, one description per row, and reports which one the user taps. A row
 * tap goes from the view holder to the adapter's onItemClick with the holder's adapter position.
 * The adapter looks that position up in the list passed at construction and hands the item to the
 * callback. The list is held by reference rather than copied, so the caller owns its contents and
 * must notify the adapter after changing it.
 */
package guicontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fenvevik.EntornoOvt;
import fenvevik.ItemIdiomaInterface;

import com.ovtbase.R;

import java.util.List;

public class ItemIdiomaAdapter extends RecyclerView.Adapter<ItemIdiomaAdapter.ItemIdiomaViewHolder> implements ItemClickListener {
    private final Context context;
    private List<ItemIdioma> items;
    EntornoOvt Entorno;
    public ItemIdiomaInterface.OnIdiomaItemClickListener callback;

    public ItemIdiomaAdapter(Context context, List<ItemIdioma> items, EntornoOvt Entorno, ItemIdiomaInterface.OnIdiomaItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so a list changed without notifying the
        // adapter can get out of step with the displayed rows.
        return items.size();
    }

    @Override
    public ItemIdiomaAdapter.ItemIdiomaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idiomas, parent, false);
        ItemIdiomaViewHolder vh = new ItemIdiomaViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemIdiomaViewHolder holder, int position) {
        ItemIdioma item = items.get(position);
        holder.nombre.setText(item.descripcion);

    }

    @Override
    public void onItemClick(View view, int position) {

        // position comes from getAdapterPosition(); -1 during a pending layout is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        this.callback.onIdiomaItemClick(items.get(position));
    }


    public static class ItemIdiomaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre;
        public ItemClickListener listener;


        public ItemIdiomaViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            nombre = itemView.findViewById(R.id.textViewDrawerItemIdioma);
            this.listener = listener;
            // The whole row is clickable, and every tap is forwarded to the adapter with the
            // holder's current adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
