package com.mivavan.clockwiget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; subclasses make the rows.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
	private Context mContext;
	protected ArrayList<T> mObjects;

	public ArrayAdapter(Context context, ArrayList<T> objects) {
		mContext = context;
		mObjects = objects;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
