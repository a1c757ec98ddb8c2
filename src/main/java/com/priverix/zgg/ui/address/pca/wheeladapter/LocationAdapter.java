/*
 * Shows a list of Location as wheel items by name, and gives their ids and entries by index.
 */
package com.priverix.zgg.ui.address.pca.wheeladapter;

import com.priverix.zgg.ui.address.pca.mywheelview.WheelAdapter;

import java.util.List;

public class LocationAdapter implements WheelAdapter {
	private List<Location> locations;

	public LocationAdapter(List<Location> list) {
		this.locations = list;
	}

	/**
	 * Has no range check, unlike getItem, so a bad index throws IndexOutOfBoundsException.
	 */
	public Location getLocation(int index) {
		return locations.get(index);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			Location u = locations.get(index);
			return u.name;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return locations.size();
	}

	@Override
	public int getMaximumLength() {
		// Fixed at 5, whatever the names' lengths.
		return 5;
	}

	/**
	 * Returns "" rather than null when out of range.
	 */
	public String getItemID(int index) {
		if (index >= 0 && index < getItemsCount()) {
			Location u = locations.get(index);
			return u.id;
		}
		return "";
	}
}
