/*
 * Stand-in for one network device, not part of the program: it plays a device on the BMX
 * multicast group so that discovery can be tried without hardware. It joins the group with the
 * program's settings (bmx.group, bmx.port, bmx.interface, default lo), sends its beacon when it
 * starts and again for each discover request whose mask holds its source type. Pings to its IP
 * are answered by this machine, as the IP is a 127.x address.
 *
 * java -Dbmx.interface=lo stubs/DeviceStandIn.java <srcType> <ip> [<name> <serial number>]
 */
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

public class DeviceStandIn {
	public static void main(String[] args) throws Exception {
		int type = Integer.decode(args[0]);
		String beacon = "BMX BEACON\nsrcType=0x" + Integer.toHexString(type) + "\nip=" + args[1] + "\n"
				+ (args.length > 3 ? "name=" + args[2] + "\nsernr=" + args[3] + "\n" : "");
		byte[] data = beacon.getBytes(StandardCharsets.UTF_8);
		InetSocketAddress group = new InetSocketAddress(System.getProperty("bmx.group", "239.255.42.99"), Integer.getInteger("bmx.port", 42099));
		NetworkInterface nif = NetworkInterface.getByName(System.getProperty("bmx.interface", "lo"));
		try (MulticastSocket socket = new MulticastSocket(group.getPort())) {
			socket.setNetworkInterface(nif);
			socket.joinGroup(group, nif);
			socket.send(new DatagramPacket(data, data.length, group));
			System.out.println("sent beacon:\n" + beacon);
			byte[] buffer = new byte[1500];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
				if (!text.startsWith("BMX DISCOVER")) continue;
				int mask = 0;
				for (String line : text.split("\n"))
					if (line.startsWith("mask=")) mask = Integer.decode(line.substring(5).trim());
				if ((mask & type) != 0) {
					socket.send(new DatagramPacket(data, data.length, group));
					System.out.println("answered discover request (mask 0x" + Integer.toHexString(mask) + ")");
				}
			}
		}
	}
}
