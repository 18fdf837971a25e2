/*
 * Fills a navigation menu: each row shows a label and an icon, and a tap hands the matching
 * ItemNavegador to the caller's callback. The Incidencias flag is set only by the five-argument
 * constructor and chooses between two row layouts. Both layouts must contain the title and icon
 * views that the view holder looks up. A row's icon is the item's drawable if it has one;
 * otherwise the icon is loaded from its URL through Entorno.imageLoader.
 */
package guicontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenvevik.EntornoOvt;
import fenvevik.ItemNavegadorInterface;

import com.ovtbase.R;

import java.util.List;

public class ItemNavegadorAdapter extends RecyclerView.Adapter<ItemNavegadorAdapter.ItemNavegadorViewHolder> implements ItemClickListener {


    private final Context context;
    private List<ItemNavegador> items;
    EntornoOvt Entorno;
    public ItemNavegadorInterface.OnNavegadorItemClickListener callback;
    /**
     * This defaults to false, so the four-argument constructor always gives the standard navigator
     * layout.
     */
    boolean Incidencias;

    public ItemNavegadorAdapter(Context context, List<ItemNavegador> items, EntornoOvt Entorno, ItemNavegadorInterface.OnNavegadorItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.callback = callback;
    }

    public ItemNavegadorAdapter(Context context, List<ItemNavegador> items, EntornoOvt Entorno, ItemNavegadorInterface.OnNavegadorItemClickListener callback, boolean Incidencias) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.callback = callback;
        this.Incidencias = Incidencias;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }




    @Override
    public ItemNavegadorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The layout is chosen per adapter, not per row, because viewType is ignored; all rows of
        // one adapter share one layout.
        if (!this.Incidencias)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navegador, parent, false);
        }
        else
        {
            //Incidencias
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incidencias, parent, false);
        }
        ItemNavegadorViewHolder vh = new ItemNavegadorViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemNavegadorViewHolder holder, int position) {
        ItemNavegador item = items.get(position);
        holder.nombre.setText(item.label);
        // A ready drawable takes precedence over UrlIcono, so an item with both set never goes
        // through the image loader.
        if (item.icon != null) {
            holder.avatar.setImageDrawable(item.icon);
        } else {
            Entorno.imageLoader.DisplayImage(item.UrlIcono, holder.avatar);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position can be -1 if the tap lands while the adapter is rebuilding; it is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        this.callback.onNavegadorMenuItemClick(items.get(position));
    }

    public static class ItemNavegadorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nombre;
        public ImageView avatar;
        public ItemClickListener listener;


        public ItemNavegadorViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            nombre = itemView.findViewById(R.id.textViewDrawerItemTitle);
            avatar = itemView.findViewById(R.id.imageViewDrawerItemIcon);
            this.listener = listener;
            // The full row is the click target, and taps reach onItemClick with the holder's
            // adapter position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
