package de.pelravan.utils.data;

import de.pelravan.utils.data.utils.DataItem;

/**
 * The data set of an EIB port: the basic items, the device's name and its serial number.
 */
public class DeviceDataEibPort extends DeviceDataBasic {
	public static final DataItem name = new DataItem("name", "Name");
	public static final DataItem sernr = new DataItem("sernr", "Serial No.");

	private static final DeviceDataEibPort instance = new DeviceDataEibPort();

	private DeviceDataEibPort() {
		// Name and sernr come first, so the details table lists Name, Serial No., Source Type,
		// then IP Address.
		super("DeviceDataEibPort", name, sernr, srcType, ip);
	}

	public static DeviceDataEibPort getInstance() {
		return instance;
	}
}
