package de.pelravan.net.bmx.mcast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's one socket on the BMX multicast group. Its settings are Java system properties:
 * bmx.group (default 239.255.42.99), bmx.port (default 42099) and bmx.interface, the network
 * interface that it joins and sends on (default lo).
 */
public class BMX_MulticastConnection
{
	/**
	 * Only getInstance sets this. dispose does not clear it.
	 */
	private static BMX_MulticastConnection instance;

	private final InetSocketAddress group;
	private final MulticastSocket socket;
	/**
	 * Copy-on-write, so listeners can be added while the receive thread iterates the list.
	 */
	private final List<BMX_MulticastListener> listeners = new CopyOnWriteArrayList<BMX_MulticastListener>();
	private final BMX_MulticastParser parser = new BMX_MulticastParser(this);

	private BMX_MulticastConnection() throws IOException
	{
		group = new InetSocketAddress(System.getProperty("bmx.group", "239.255.42.99"), Integer.getInteger("bmx.port", 42099));
		NetworkInterface nif = NetworkInterface.getByName(System.getProperty("bmx.interface", "lo"));
		socket = new MulticastSocket(group.getPort());
		socket.setNetworkInterface(nif);
		socket.joinGroup(group, nif);
		// A daemon thread hands each datagram to the parser until the socket is closed.
		Thread receiver = new Thread(this::receive, "BMX multicast receiver");
		receiver.setDaemon(true);
		receiver.start();
	}

	/**
	 * Synchronized so two threads cannot open two sockets. If opening fails, instance stays null
	 * and the next call tries again.
	 */
	public static synchronized BMX_MulticastConnection getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new BMX_MulticastConnection();
			} catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	private void receive()
	{
		// One buffer serves every datagram, so parser and listeners must copy any bytes they keep.
		// A datagram longer than 1500 bytes arrives truncated.
		byte[] buffer = new byte[1500];
		while (!socket.isClosed())
		{
			// A new packet each turn, because receive shrinks a packet's length to that of the
			// last datagram.
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				socket.receive(packet);
				parser.parse(packet.getData(), packet.getOffset(), packet.getLength());
			} catch (IOException | RuntimeException e)
			{
				// dispose makes a blocked receive throw. That is expected and stays silent. Other
				// errors are printed and the loop goes on.
				if (!socket.isClosed()) e.printStackTrace();
			}
		}
	}

	void send(byte[] data) throws IOException
	{
		socket.send(new DatagramPacket(data, data.length, group));
	}

	List<BMX_MulticastListener> getListeners()
	{
		return listeners;
	}

	public void addListener(BMX_MulticastListener listener)
	{
		listeners.add(listener);
	}

	public BMX_MulticastParser getParser()
	{
		return parser;
	}

	/**
	 * Closes the socket, which ends the receive thread.
	 */
	public void dispose()
	{
		socket.close();
	}
}
