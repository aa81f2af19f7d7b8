package de.pelravan.net.bmx.mcast;

import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.DeviceDataEibPort;
import de.pelravan.utils.data.utils.DataMap;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the datagrams of the BMX group and writes the discover request. A datagram is UTF-8 text,
 * one field a line: the first line "BMX BEACON" or "BMX DISCOVER", then lines key=value. A beacon
 * holds srcType (0x.. or decimal) and ip, and an EIB port also name and sernr; a discover request
 * holds srcType, the sender's own type, and mask, the source types asked to answer.
 */
public class BMX_MulticastParser
{
	public static final String BEACON = "BMX BEACON", DISCOVER = "BMX DISCOVER";

	private final BMX_MulticastConnection connection;

	BMX_MulticastParser(BMX_MulticastConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Runs on the receive thread. Listeners get the raw bytes before anything is read.
	 */
	void parse(byte[] data, int off, int len)
	{
		for (BMX_MulticastListener listener : connection.getListeners())
			listener.dataReceived(data, off, len);

		// Split on "\n" only, so a "\r" left by "\r\n" stays on each line. The trims below remove
		// it. Empty data gives one empty line, which counts as plain data.
		String[] lines = new String(data, off, len, StandardCharsets.UTF_8).split("\n");
		Map<String, String> fields = new HashMap<String, String>();
		for (String line : lines)
		{
			int eq = line.indexOf('=');
			// The split is at the first '=', so a value may hold '='. Lines without '=', or
			// starting with it, are ignored. A repeated key keeps its last value.
			if (eq > 0) fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		String kind = lines[0].trim();
		DataMap map = null;
		try
		{
			if (kind.equals(BEACON)) map = readBeacon(fields);
			if (kind.equals(DISCOVER))
			{
				map = new DataMap(DeviceDataBasic.getInstance());
				// Integer.decode takes "0x80", "#80" or "128". A missing field gives null, which
				// throws NullPointerException and so ends as plain data.
				DeviceDataBasic.srcType.setValue(map, Integer.decode(fields.get("srcType")));
				// "mask" is no item of the data set, so printParameter does not show it.
				map.put("mask", Integer.decode(fields.get("mask")));
			}
		} catch (IOException | RuntimeException e)
		{
			// A datagram with missing or unreadable fields counts as plain data.
			map = null;
		}

		for (BMX_MulticastListener listener : connection.getListeners())
		{
			if (map == null) listener.receivedData(data, off, len);
			else if (kind.equals(BEACON)) listener.receivedBeacon(map);
			else listener.receivedDiscover(map);
		}
	}

	private DataMap readBeacon(Map<String, String> fields) throws IOException
	{
		// Only both keys together make an EIB port. With just one of them the beacon is basic and
		// that key is dropped.
		boolean eibPort = fields.containsKey("name") && fields.containsKey("sernr");
		DataMap map = new DataMap(eibPort ? DeviceDataEibPort.getInstance() : DeviceDataBasic.getInstance());
		DeviceDataBasic.srcType.setValue(map, Integer.decode(fields.get("srcType")));
		if (!fields.containsKey("ip")) throw new IOException("beacon without ip");
		// An unknown host throws UnknownHostException, so the datagram counts as plain data.
		DeviceDataBasic.ip.setValue(map, InetAddress.getByName(fields.get("ip")));
		if (eibPort)
		{
			DeviceDataEibPort.name.setValue(map, fields.get("name"));
			DeviceDataEibPort.sernr.setValue(map, fields.get("sernr"));
		}
		return map;
	}

	/**
	 * Asks the devices whose source type is in mask to send their beacon; srcType is this
	 * program's own type.
	 */
	public void sendDiscover(int srcType, int mask)
	{
		// For example, sendDiscover(0x80, 0x6) sends "BMX DISCOVER\nsrcType=0x80\nmask=0x6\n". A
		// negative value becomes e.g. "0xffffffff", which Integer.decode rejects on receipt.
		String text = DISCOVER + "\nsrcType=0x" + Integer.toHexString(srcType) + "\nmask=0x" + Integer.toHexString(mask) + "\n";
		try
		{
			connection.send(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e)
		{
			// The caller is not told of a failed send.
			e.printStackTrace();
		}
	}
}
