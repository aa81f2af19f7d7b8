/*
 * Holds device data maps under a fixed ID, matching devices by IP address and comparing whole
 * lists by ID alone.
 */
package de.pelravan.device.model;

import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.utils.DataMap;

import java.util.ArrayList;

public class DeviceList extends ArrayList<DataMap> {
	private String id;
	
	public String getID(){
		return id;
	}

	protected DeviceList(String id) {
		this.id = id;
	}

	/**
	 * ArrayList.contains() calls this, so a different map with the same IP counts as present; a
	 * non-DataMap argument fails the cast.
	 */
	@Override
	public int indexOf(Object o) {
		for (int i = 0; i < this.size(); i++) {
			if (DeviceDataBasic.ip.getValue(this.get(i)).equals(DeviceDataBasic.ip.getValue((DataMap) o))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DeviceList) {
			return this.getID().equals(((DeviceList)o).getID());
		}
		else {
			return false;
		}
	}
}
