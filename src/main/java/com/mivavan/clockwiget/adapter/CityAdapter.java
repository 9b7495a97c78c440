package com.mivavan.clockwiget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivavan.clockwiget.R;
import com.mivavan.clockwiget.model.Place;

import java.util.ArrayList;

/**
 * Places, one row each: name, first admin part and country; a null place is the current location.
 */
public class CityAdapter extends ArrayAdapter<Place> {

	public CityAdapter(Context context) {
		super(context, new ArrayList<Place>());
	}

	public void addPlace(Place place) {
		mObjects.add(place);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		Place place = getItem(position);
		if (place == null) {
			((TextView) convertView).setText(R.string.current_location);
			return convertView;
		}
		String admin = place.getAdmin1() == null ? "" : place.getAdmin1().mName + ", ";
		((TextView) convertView).setText(place.getName() + ", " + admin + place.getCountry());
		return convertView;
	}
}
