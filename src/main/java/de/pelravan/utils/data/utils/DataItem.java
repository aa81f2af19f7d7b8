package de.pelravan.utils.data.utils;

import java.net.InetAddress;

/**
 * One named value of a device, kept in a DataMap under the item's key.
 */
public class DataItem {
	/**
	 * Items with the same key would share one value in a map.
	 */
	private final String key;
	private final String label;

	public DataItem(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Gives null both for an absent key and for a stored null.
	 */
	public Object getValue(DataMap map) {
		return map.get(key);
	}

	public void setValue(DataMap map, Object value) {
		map.put(key, value);
	}

	/**
	 * Readable text of the value: an address as its IP, an absent value as an empty string.
	 */
	public String toString(DataMap map) {
		Object value = getValue(map);
		if (value == null) {
			return "";
		}
		if (value instanceof InetAddress) {
			return ((InetAddress) value).getHostAddress();
		}
		return value.toString();
	}
}
