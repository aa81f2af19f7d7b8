package de.pelravan.utils.data.utils;

import java.io.PrintStream;
import java.util.HashMap;

/**
 * One device's values by key, read and written through the items of its data set. Two maps are
 * equal when they hold the same values.
 */
public class DataMap extends HashMap<String, Object> {
	/**
	 * This is not part of equals or hashCode, which HashMap bases on the entries alone.
	 */
	private DataSet dataSet;

	public DataMap(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	/**
	 * One line per item of the map's data set: its label and its value.
	 */
	public static void printParameter(PrintStream out, DataMap map) {
		// Keys outside the data set are not printed. A map without a data set throws
		// NullPointerException.
		for (DataItem item : map.getDataSet()) {
			out.println(item.getLabel() + ": " + item.toString(map));
		}
	}
}
