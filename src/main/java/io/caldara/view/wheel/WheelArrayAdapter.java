/*
 * Holds the caller's array as given; an index outside it throws, as plain array access does.
 */
package io.caldara.view.wheel;

/**
 * The items that a WheelView shows, in order.
 */
public class WheelArrayAdapter {
	private final String[] items;

	public WheelArrayAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
