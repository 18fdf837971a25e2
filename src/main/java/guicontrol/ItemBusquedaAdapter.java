/*
 * Shows search results in a RecyclerView and reports which result the user taps. The adapter keeps
 * the list it was given plus a separate visible list. It binds each visible row's image, title,
 * footnote and area code. Each view holder forwards its row tap through ItemClickListener with its
 * adapter position, and onItemClick resolves that position against the visible list before calling
 * the callback. setFilter replaces the visible list with results fetched from Entorno.ControlOfi
 * rather than filtering the stored list, so the initial list is shown only until the first query
 * longer than two characters.
 */
package guicontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenvevik.ControlClasesGenerales;
import fenvevik.EntornoOvt;
import fenvevik.ItemBusquedaInterface;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ItemBusquedaAdapter extends RecyclerView.Adapter<ItemBusquedaAdapter.ItemBusquedaViewHolder> implements ItemClickListener {

    private final Context context;
    private List<ControlClasesGenerales.Item_Busqueda> items;
    EntornoOvt Entorno;
    public ItemBusquedaInterface.OnBusquedaItemClickListener callback;
    Activity actividad;
    /**
     * getItemCount, onBindViewHolder and onItemClick all index this list. It starts as a copy of
     * items, so replacing it later leaves the caller's list untouched.
     */
    private List<ControlClasesGenerales.Item_Busqueda> itemsVisibles;
    int ID_Region;

    public ItemBusquedaAdapter(Context context, Activity activity, List<ControlClasesGenerales.Item_Busqueda> items, EntornoOvt Entorno, int Id_Region, ItemBusquedaInterface.OnBusquedaItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.callback = callback;
        this.actividad = activity;
        this.ID_Region = Id_Region;
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
    }

    @Override
    public int getItemCount() {
        return itemsVisibles.size();
    }

    @Override
    public ItemBusquedaAdapter.ItemBusquedaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_busqueda, parent, false);
        ItemBusquedaAdapter.ItemBusquedaViewHolder vh = new ItemBusquedaAdapter.ItemBusquedaViewHolder(v, this,Entorno);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemBusquedaViewHolder holder, int position) {
        ControlClasesGenerales.Item_Busqueda item = itemsVisibles.get(position);


        Entorno.imageLoader.DisplayImage(item.ImageUrl, holder.imgIcon);
        if (holder.textprincipal != null)
            holder.textprincipal.setText(item.Title);
        if (holder.textoauxiliar != null)
        {
            // A missing footnote is set to empty text rather than skipped, because a recycled
            // holder would otherwise keep the previous row's footnote.
            if (item.FootNote != null)
                holder.textoauxiliar.setText(item.FootNote);
            else
                holder.textoauxiliar.setText("");
        }

        try {
            if (Entorno!=null){
                // The item's Id_Area is looked up in EntornoOvt.AreasApp. When no area matches,
                // the area label is hidden instead of showing a code. Any exception thrown here is
                // swallowed, and the label keeps whatever state the recycled holder last had.
                ControlClasesGenerales.Area areaaux = Entorno.ControlOfi.GetAreaEnLista( EntornoOvt.AreasApp,item.Id_Area);

                if (holder.ed_area !=null)    {
                    // Visibility is set in both directions on every bind, since holders are reused
                    // across rows with and without an area.
                    holder.ed_area.setVisibility((areaaux!=null) ? View.VISIBLE : View.GONE);
                    if (areaaux!=null)
                    {holder.ed_area.setText(areaaux.Cod_Area);}
                }
            }
        }
        catch (Exception ex)
        {
        }


    }

    @Override
    public void onItemClick(View view, int position) {

        // getAdapterPosition() can be NO_POSITION (-1) during layout changes; such a tap is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        this.callback.onBusquedaItemClick(itemsVisibles.get(position));
    }

    public static class ItemBusquedaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgIcon;
        public TextView textprincipal;
        public TextView textoauxiliar;
        public TextView ed_area;
        public ItemClickListener listener;



        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ItemBusquedaViewHolder(View itemView, ItemClickListener listener, EntornoOvt Entorno) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.Img_Icono);
            textprincipal = itemView.findViewById(R.id.Ed_TextoPrinciapl);
            textoauxiliar = itemView.findViewById(R.id.Ed_TextoSecundario);
            ed_area = itemView.findViewById(R.id.Ed_AreaPertenece);
            this.listener = listener;
            // The whole row is the click target, and each tap is routed to the adapter's
            // onItemClick.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Queries of two characters or fewer leave the visible list and the display unchanged. For
     * example, "ab" does nothing while "abc" triggers a lookup. The query is lower-cased and sent
     * with the current language and this adapter's region. A null result becomes an empty list, so
     * getItemCount never dereferences null.
     */
    public void setFilter(String querytext)
    {
       if (querytext.length() > 2)
       {
           querytext = querytext.toLowerCase();
           itemsVisibles = Entorno.ControlOfi.GetItemsBusqueda(querytext,Entorno.ControlIdioma.IdiomaActual,this.ID_Region);

           if (itemsVisibles == null)
               itemsVisibles = new ArrayList<>();

           // The whole list object was replaced and no finer change events are computed, so a full
           // refresh is required.
           notifyDataSetChanged();
       }
    }


}
