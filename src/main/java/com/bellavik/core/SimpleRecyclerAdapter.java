/*
 * Binds a list of items to a RecyclerView in which every row uses the same layout and a subclass
 * fills each row in onListItem. RecyclerView reads the size field through getItemCount, gets bare
 * holders from onCreateViewHolder, and calls onBindViewHolder, which looks up the item by
 * position. The size is taken from the list but can be replaced with setSize.
 */
package com.bellavik.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int _layoutIdView;
    private List<?> _list;
    private int _size;

    public SimpleRecyclerAdapter(@LayoutRes int layoutIdView) {
        this(layoutIdView, null);
    }

    public SimpleRecyclerAdapter(@LayoutRes int layoutIdView, List<?> list) {
        this._layoutIdView = layoutIdView;
        this._list = list;
        this._size = list == null ? 0 : list.size();
    }

    @Override
    public int getItemCount() {
        return _size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent without attaching it gives the row the layout params of its
        // root, while RecyclerView adds the row to the parent itself.
        final View view = layoutInflater.inflate(_layoutIdView, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or past the list's end, which exist when the size is set higher than the
        // list length, are bound with a null item.
        onListItem(position < _list.size() ? _list.get(position) : null, holder.itemView, position);
    }

    public abstract void onListItem(Object item, View view, int position);

    public Object getItem(int position) {
        return position < _list.size() ? _list.get(position) : null;
    }

    public List<?> getList() {
        return _list;
    }

    public int getSize() {
        return _size;
    }

    public void setList(List<?> list) {
        this._list = list;
        this._size = list.size();
    }

    public void setSize(int size) {
        this._size = size;
    }

    /**
     * Holds only the row view; subclasses reach the row through the view passed to onListItem.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View view) {
            super(view);
        }
    }
}
