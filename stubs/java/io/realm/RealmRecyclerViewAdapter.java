// Stand-in for Realm's RealmRecyclerViewAdapter: shows a collection and refreshes after each transaction.
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final OrderedRealmCollection<T> data;
    private final boolean autoUpdate;
    private final Runnable listener = this::notifyDataSetChanged;

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int index) {
        return data.get(index);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Realm listens on the collection itself and notifies only the changed item ranges; this
        // stub redraws the whole list on every notification.
        if (autoUpdate) {
            Realm.listeners.add(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Realm.listeners.remove(listener);
    }
}
