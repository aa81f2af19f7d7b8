package de.pelravan.utils.data;

import de.pelravan.utils.data.utils.DataItem;
import de.pelravan.utils.data.utils.DataSet;

/**
 * The data set of a discovery answer: the device's source type and its IP address.
 */
public class DeviceDataBasic extends DataSet {
	public static final DataItem srcType = new DataItem("srcType", "Source Type");
	public static final DataItem ip = new DataItem("ip", "IP Address");

	/**
	 * The items are in this order, which is the order printParameter shows them.
	 */
	private static final DeviceDataBasic instance = new DeviceDataBasic("DeviceDataDiscover", srcType, ip);

	/**
	 * Protected so DeviceDataEibPort can give its own ID and item order.
	 */
	protected DeviceDataBasic(String id, DataItem... items) {
		super(id, items);
	}

	public static DeviceDataBasic getInstance() {
		return instance;
	}
}
