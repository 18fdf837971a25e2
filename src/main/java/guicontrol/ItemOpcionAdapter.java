/*
 * Lists option items showing a title and icon, plus an optional area code, promotion marker,
 * distance, like count, date and a star or category badge. The adapter keeps the caller's full
 * list and a visible copy. setFilter rebuilds the copy by case-insensitive title match, and
 * flushFilter restores every item; both end with notifyDataSetChanged. ModoOpc 0 selects the full
 * layout, and any other value selects the small one. Only the full layout gets the rating logic.
 * Taps go from the view holder through ItemClickListener to onItemClick, which resolves the
 * position in the visible list for the callback.
 */
package guicontrol;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionInterface;

import com.ovtbase.R;

import java.util.ArrayList;
import java.util.List;

public class ItemOpcionAdapter extends RecyclerView.Adapter<ItemOpcionAdapter.ItemOpcionViewHolder> implements ItemClickListener {

    private final Activity context;
    private List<Item_Opcion> items;
    EntornoOvt Entorno;
    public ItemOpcionInterface.OnOpcionItemClickListener callback;
    private List<Item_Opcion> itemsVisibles;
    /**
     * When this is false, distance views are hidden on every row regardless of item.Distance.
     */
    boolean HayGeoPoscion = false;
    int TipoArea;
    int ModoOpc;
    boolean IconoAppIfEmpty;


    public ItemOpcionAdapter(Activity context, List<Item_Opcion> items, EntornoOvt Entorno, boolean hayGeoPosicion, ItemOpcionInterface.OnOpcionItemClickListener callback,int tipoArea, int modoopc, boolean iconoAppIfEmpty) {
        this.context = context;
        this.items = items;
        this.Entorno = Entorno;
        this.HayGeoPoscion = hayGeoPosicion;
        this.callback = callback;
        this.TipoArea = tipoArea;
        this.ModoOpc = modoopc;
        this.IconoAppIfEmpty = iconoAppIfEmpty;
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
    }

    @Override
    public int getItemCount() {
        return itemsVisibles.size();
    }

    @Override
    public ItemOpcionAdapter.ItemOpcionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=null;
        // A layout may lack some views, in which case findViewById leaves those holder fields
        // null; this is why onBindViewHolder checks most fields before using them.
        if (ModoOpc==0)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opcion, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opcion_small, parent, false);
        ItemOpcionAdapter.ItemOpcionViewHolder vh = new ItemOpcionAdapter.ItemOpcionViewHolder(v, this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemOpcionViewHolder holder, int position) {
        Item_Opcion item = itemsVisibles.get(position);

        holder.txtTitle.setText(item.title);

        Entorno.drawablemanager.fetchDrawableOnThread(item.Urlicon, holder.imgIconImage,context);

        if (holder.txtCodArea!=null){
            // An empty code both hides and clears the label, so a recycled holder carries no stale
            // code.
            if (item.CodArea.isEmpty()){
                holder.txtCodArea.setVisibility(View.GONE);
                holder.txtCodArea.setText("");
            }
            else
            {
                holder.txtCodArea.setVisibility(View.VISIBLE);
                holder.txtCodArea.setText(item.CodArea);
            }
        }

        if (holder.ItemPromo!=null){
            if (item.Promocion.isEmpty()){
                holder.ItemPromo.setVisibility(View.GONE);
            }
            else
            {
                holder.ItemPromo.setVisibility(View.VISIBLE);
            }
        }

        // Distance is shown only when a position is known and the distance is positive. For
        // example, 3.456 is formatted as "3.5Km", or "3,5Km" under a locale with a comma decimal
        // separator, because String.format uses the default locale. A zero or negative distance
        // hides both the text and its icon.
        if (HayGeoPoscion && item.Distance > 0)
        {
            if (holder.txtDistance !=null) {
                holder.txtDistance.setVisibility(View.VISIBLE);
                holder.txtDistance.setText(String.format("%.1f",item.Distance) + "Km");
            }
            if (holder.imgIconDistancia!=null)
                holder.imgIconDistancia.setVisibility(View.VISIBLE);
        }
        else
        {
            if (holder.txtDistance !=null) {
                holder.txtDistance.setText("0m");
                holder.txtDistance.setVisibility(View.GONE);
            }
            if (holder.imgIconDistancia!=null)
                holder.imgIconDistancia.setVisibility(View.GONE);
        }

        if (holder.txtOpinion !=null) {
            // The like count is joined to the localized Me_Gusta string with a space, so a count
            // of 12 shows as "12 " followed by that string.
            holder.txtOpinion.setText(item.MeGusta + " " + context.getString(R.string.Me_Gusta));
        }


        if (holder.txtfecha !=null) {
            // A null or empty date hides the label.
            if (item.Fecha != null  && !item.Fecha.isEmpty()) {
                holder.txtfecha.setVisibility(View.VISIBLE);
                holder.txtfecha.setText(item.Fecha);
            }
            else
                holder.txtfecha.setVisibility(View.GONE);
        }


        // Small-layout rows never run the rating logic, so only item_opcion needs the rating and
        // category views that SetEstrellasItem uses without null checks.
        if (ModoOpc==0)
            SetEstrellasItem(holder, item);

    }

    /**
     * Turns the item's category into either stars or a badge image. A null, empty or literal
     * "NULL" category hides both views. A rating from 1 to 5 shows that many stars, so 3 gives
     * three stars. Zero or a value above 5 hides both views. A negative value shows the badge
     * instead of stars, and -1 through -6 each select a specific image.
     */
    private void SetEstrellasItem(ItemOpcionViewHolder holder,Item_Opcion item) {

        if (item.Categoria == null || item.Categoria.isEmpty() || item.Categoria.equals("NULL")) {
            holder.rating.setVisibility(View.GONE);
            holder.imgCategorias.setVisibility(View.GONE);
        }
        else
        {

            int rating = Entorno.ControlMetodos.GetRatingEstrellas(item.Categoria);

            if (rating > 0 && rating < 6) {
                holder.rating.setRating(rating);
                holder.rating.setVisibility(View.VISIBLE);
                holder.imgCategorias.setVisibility(View.GONE);
            } else {
                if (rating < 0) {

                    holder.rating.setVisibility(View.GONE);
                    holder.imgCategorias.setVisibility(View.VISIBLE);
                    if (rating==-1)
                        holder.imgCategorias.setImageResource(R.mipmap.categoria_puntomotero);
                    else if (rating==-2)
                        holder.imgCategorias.setImageResource(R.mipmap.categoria_aslepyme);
                    else if (rating==-3)
                        holder.imgCategorias.setImageResource(R.mipmap.unallave);
                    else if (rating==-4)
                        holder.imgCategorias.setImageResource(R.mipmap.dosllaves);
                    else if (rating==-5)
                        holder.imgCategorias.setImageResource(R.mipmap.tresllaves);
                    else if (rating==-6)
                        holder.imgCategorias.setImageResource(R.mipmap.conchacaminosantiago);
                }
                else{
                    holder.rating.setVisibility(View.GONE);
                    holder.imgCategorias.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // position must index itemsVisibles, which is what was bound, not items. A tap before
        // the next layout (NO_POSITION) is ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        // Each tap is resolved against itemsVisibles, so after setFilter the callback receives the
        // filtered item that was actually displayed.
        this.callback.onOpcionItemClick(itemsVisibles.get(position));
    }

    public static class ItemOpcionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgIconImage;
        public ImageView imgIconDistancia;
        public ImageView imgIconPromo;
        public RatingBar rating;
        public TextView txtTitle;
        public TextView txtPromo;
        public TextView txtDistance;
        public TextView txtOpinion;
        public TextView txtCodArea;
        public LinearLayout ItemPromo;
        public ImageView imgCategorias;
        public TextView txtfecha;
        public ItemClickListener listener;

        public ItemOpcionViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            imgIconImage = itemView.findViewById(R.id.Img_ItemImage);
            imgIconDistancia= itemView.findViewById(R.id.Img_ItemDistan);
            imgIconPromo = itemView.findViewById(R.id.Img_ItemPromo);
            rating = itemView.findViewById(R.id.rating);
            txtTitle = itemView.findViewById(R.id.Lab_ItemTitle);
            txtPromo = itemView.findViewById(R.id.Ed_Promociones);
            txtDistance= itemView.findViewById(R.id.Lab_ItemDistancia);
            txtOpinion= itemView.findViewById(R.id.Ed_Opiniones);
            txtCodArea = itemView.findViewById(R.id.Ed_AreaPertenece);
            ItemPromo = itemView.findViewById(R.id.ItemPromo);
            imgCategorias= itemView.findViewById(R.id.Img_Categoria);
            txtfecha = itemView.findViewById(R.id.Lab_ItemFecha);

            this.listener = listener;
            // The whole row is the click target for this holder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Builds a new list holding every item in original order, discarding any filter, then
     * refreshes all rows.
     */
    public void flushFilter() {
        itemsVisibles = new ArrayList<>();
        itemsVisibles.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the visible list by substring match on lower-cased titles, with no minimum query
     * length. An empty query matches every title. For example, "ca" keeps both "Casa" and "Barca".
     * Items keep the order they have in the full list.
     */
    public void setFilter(String querytext)
    {
        itemsVisibles = new ArrayList<>();
        querytext = querytext.toLowerCase();
        for ( Item_Opcion item :items )
        {
            if (item.title.toLowerCase().contains(querytext))
            {
                itemsVisibles.add(item);
            }

        }
        notifyDataSetChanged();
    }
}
