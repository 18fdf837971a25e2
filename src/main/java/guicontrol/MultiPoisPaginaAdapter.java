/*
 * Pager whose pages are option cards built by calling ItemOpcionAdapter's view holder creation and
 * binding directly, without a RecyclerView. Each page view is also its own key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package guicontrol;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import fenvevik.EntornoOvt;
import fenvevik.ItemOpcionInterface;

import java.util.ArrayList;

/**
 * Pager of POI cards: each page is the option row of ItemOpcionAdapter, and a tap reports its
 * item.
 */
public class MultiPoisPaginaAdapter extends PagerAdapter {
    ItemOpcionAdapter Tarjetas;
    ArrayList<Item_Opcion> items;
    ItemOpcionInterface.OnOpcionItemClickListener callback;

    public MultiPoisPaginaAdapter(EntornoOvt Entorno, Activity actividad, ArrayList<Item_Opcion> items, ItemOpcionInterface.OnOpcionItemClickListener callback) {
        this.items = items;
        this.callback = callback;
        // EntornoOvt.mGps must already be set. Whether it has a fix is sampled once here and
        // passed to the card adapter.
        Tarjetas = new ItemOpcionAdapter(actividad, items, Entorno, EntornoOvt.mGps.HayGeoPoscionNow(), callback, -1, 0, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a fresh holder, and nothing is recycled between pages.
        ItemOpcionAdapter.ItemOpcionViewHolder holder = Tarjetas.onCreateViewHolder(container, 0);
        Tarjetas.onBindViewHolder(holder, position);
        // Set after binding, so this listener replaces any that the binding put on the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // items is read at tap time, so the list must still hold this position.
                callback.onOpcionItemClick(items.get(position));
            }
        });
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
