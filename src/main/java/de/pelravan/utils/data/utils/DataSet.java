package de.pelravan.utils.data.utils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The kind of data a device sends: an ID and its items, in order.
 */
public class DataSet implements Iterable<DataItem> {
	private final String id;
	private final List<DataItem> items;

	protected DataSet(String id, DataItem... items) {
		this.id = id;
		// A fixed-size view over the varargs array, so iteration keeps the constructor's order.
		this.items = Arrays.asList(items);
	}

	public String getID() {
		return id;
	}

	@Override
	public Iterator<DataItem> iterator() {
		return items.iterator();
	}
}
