package com.dorroria.ituji_new.widget.citywheel;

import android.content.Context;

import com.dorroria.ituji_new.domain.ProvinceInfo;

/**
 * Wheel adapter over an array, one plain TextView per item. A city shows its name; any other
 * item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof ProvinceInfo.MCity) {
				return ((ProvinceInfo.MCity) item).name;
			}
			return item instanceof CharSequence ? (CharSequence) item : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// CityListConvertToArray gives null for a province without a city list.
		return items != null ? items.length : 0;
	}
}
