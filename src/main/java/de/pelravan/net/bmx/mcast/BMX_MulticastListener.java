package de.pelravan.net.bmx.mcast;

import de.pelravan.utils.data.utils.DataMap;

/**
 * Told of every datagram on the BMX multicast group, as BMX_MulticastParser reads it.
 */
public interface BMX_MulticastListener
{
	/** Every datagram, before it is read. */
	public void dataReceived(byte[] data, int off, int len);
	/** A datagram that is neither a beacon nor a discover request. */
	public void receivedData(byte[] data, int off, int len);
	/**
	 * The map uses DeviceDataEibPort's set when name and sernr came, else DeviceDataBasic's.
	 */
	public void receivedBeacon(DataMap map);
	/**
	 * Holds srcType and "mask" as Integers.
	 */
	public void receivedDiscover(DataMap map);
}
