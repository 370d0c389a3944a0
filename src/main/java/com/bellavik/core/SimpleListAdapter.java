/*
 * Feeds a list of items to a list-style view, inflating one layout per row and passing each item,
 * its row view and its position to the subclass's onListItem to fill in. The row count is held in
 * a separate size field, which is taken from the list and can be overridden with setSize, so it
 * can differ from the list's length.
 */
package com.bellavik.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.List;

@Deprecated
public abstract class SimpleListAdapter extends BaseAdapter {

	private int layoutIdView;
	private List<?> list;
	private int size;

	public SimpleListAdapter(@LayoutRes int layoutIdView) { this(layoutIdView, null); }

	public SimpleListAdapter(@LayoutRes int layoutIdView, List<?> list) {
		this.layoutIdView = layoutIdView;
		this.list = list;
		// A null list gives a count of zero.
		this.size = list == null? 0: list.size();
	}

	@Override
	public int getCount() { return size; }

	@Override
	public Object getItem(int position) { return position < list.size()? list.get(position): null; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup viewGroup = getViewGroup(convertView, parent);

		// Rows at or past the list's end, which exist when setSize raises the count above the list
		// size, are bound with a null item.
		if(position < list.size())
			onListItem(list.get(position), viewGroup, position);
		else
			onListItem(null, viewGroup, position);

		return viewGroup;
	}

	public abstract void onListItem(Object object, View container, int position);

	/*Métodos*/
	private ViewGroup getViewGroup(View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a ViewGroup; otherwise a fresh row is inflated
		// without a parent.
		if(convertView instanceof ViewGroup)
			return (ViewGroup) convertView;
		else
			return (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutIdView, null);
	}

	/*Getters & Setters*/
	public List<?> getList() { return list; }
	public int getSize() { return size; }
	public void setList(List<?> list) { this.list = list; this.size = list.size(); }
	public void setSize(int size) { this.size = size; }

}
