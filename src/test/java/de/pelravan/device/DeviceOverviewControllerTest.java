/*
 * Drives the shared controller and model singletons directly. Beacons are sent as real datagrams
 * to the group, and a polling wait gives the connection's receiver thread time to deliver them
 * before the assertions run. A proxy listener records the name of each model event, so tests can
 * check both the lists and the order of notifications. Each test starts from empty discovered and
 * favourite lists, because the singletons keep their state between tests.
 */
package de.pelravan.device;

import static org.junit.Assert.*;

import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.DeviceDataEibPort;
import de.pelravan.utils.data.utils.DataMap;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Discovery, Restart Discovery, favourites and reachability, through the controller and model as
 * the overview view joins them; beacons travel over the multicast group on lo.
 */
public class DeviceOverviewControllerTest
{
	/**
	 * Same group address as the connection's default; the port is read from bmx.port the same way
	 * the connection reads it, so the two agree when that property is set.
	 */
	private static final InetSocketAddress GROUP = new InetSocketAddress("239.255.42.99", Integer.getInteger("bmx.port", 42099));

	private final DeviceOverviewController controller = DeviceOverviewController.getInstance();
	private final DeviceOverviewModel model = controller.getModel();
	private final List<String> events = new ArrayList<String>();
	/**
	 * Records the name of each DeviceOverviewListener call in events; equals is answered by
	 * identity, so the proxy compares equal only to itself.
	 */
	private final DeviceOverviewListener recorder = (DeviceOverviewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { DeviceOverviewListener.class }, (proxy, method, args) -> {
				if (method.getDeclaringClass() == DeviceOverviewListener.class) events.add(method.getName());
				return method.getName().equals("equals") ? proxy == args[0] : null;
			});

	@Before
	public void emptyModel()
	{
		// Both lists are cleared before the recorder is added, so the clearing raises no recorded
		// events.
		model.clearDiscovered();
		model.clearFavourites();
		model.addDeviceListListener(recorder);
	}

	@After
	public void removeRecorder()
	{
		// Detached so that a later test's events list holds only that test's events.
		model.removeDeviceListListener(recorder);
	}

	private static void send(String text) throws Exception
	{
		// An unbound socket set to lo is enough to send to the group; it does not need to join it.
		try (MulticastSocket socket = new MulticastSocket())
		{
			socket.setNetworkInterface(NetworkInterface.getByName("lo"));
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(data, data.length, GROUP));
		}
	}

	private static String beacon(int type, String ip, String name)
	{
		return "BMX BEACON\nsrcType=0x" + Integer.toHexString(type) + "\nip=" + ip + "\nname=" + name + "\nsernr=SN-" + name + "\n";
	}

	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 250 times with 20 ms sleeps, about 5 s, then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	private static DataMap device(String ip) throws Exception
	{
		// A basic device that holds only an IP; its name and source type stay absent.
		DataMap dev = new DataMap(DeviceDataBasic.getInstance());
		DeviceDataBasic.ip.setValue(dev, InetAddress.getByName(ip));
		return dev;
	}

	private List<Object> discoveredNames()
	{
		List<Object> names = new ArrayList<Object>();
		// Reads name for every device; an entry without one yields null.
		for (DataMap dev : model.getDiscoveredList()) names.add(DeviceDataEibPort.name.getValue(dev));
		return names;
	}

	@Test
	public void beaconsAddUpdateOrAreDroppedByType() throws Exception
	{
		send(beacon(0x02, "127.0.0.2", "first"));
		await(() -> model.getDiscoveredList().size() == 1);
		DataMap dev = model.getDiscoveredList().get(0);
		assertSame(DeviceDataEibPort.getInstance(), dev.getDataSet());
		assertEquals(InetAddress.getByName("127.0.0.2"), DeviceDataBasic.ip.getValue(dev));

		// Expected outcome: type 0x02 at the same IP updates "first" to "second", type 0x08 is
		// ignored, and type 0x100 at a new IP is added. That gives two entries and the events
		// added, changed, added.
		send(beacon(0x02, "127.0.0.2", "second"));
		send(beacon(0x08, "127.0.0.8", "other"));
		send(beacon(0x100, "127.0.0.3", "last"));
		await(() -> model.getDiscoveredList().size() == 2);
		assertEquals(Arrays.asList("second", "last"), discoveredNames());
		assertEquals(Arrays.asList("discoveredAdded", "discoveredChanged", "discoveredAdded"), events);

		DataMap favourite = device("127.0.0.5");
		// A favourite with the beacon's IP is filled in place by the beacon, which switches its
		// data set to the EIB port; it is not added to the discovered list.
		model.addFavourite(favourite);
		send(beacon(0x04, "127.0.0.5", "favourite"));
		await(() -> "favourite".equals(DeviceDataEibPort.name.getValue(favourite)));
		assertSame(DeviceDataEibPort.getInstance(), favourite.getDataSet());
		assertEquals(2, model.getDiscoveredList().size());
	}

	@Test
	public void restartDiscoveryEmptiesDiscoveredAndAsksTheGroup() throws Exception
	{
		send(beacon(0x02, "127.0.0.2", "first"));
		await(() -> model.getDiscoveredList().size() == 1);
		// Joins the group before restartDiscovery so the discover datagram is caught; the 5 s
		// timeout makes a missing datagram fail the test.
		try (MulticastSocket group = new MulticastSocket(GROUP.getPort()))
		{
			group.joinGroup(GROUP, NetworkInterface.getByName("lo"));
			group.setSoTimeout(5000);
			controller.restartDiscovery();
			// Checked right after the call, so the discovered list must be emptied before
			// restartDiscovery returns.
			assertTrue(model.getDiscoveredList().isEmpty());
			DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
			group.receive(packet);
			// Expected text: own srcType 0x80 and mask 0x6, that is bits 0x2 and 0x4, in lowercase
			// hex with a trailing newline, as sendDiscover formats them.
			assertEquals("BMX DISCOVER\nsrcType=0x80\nmask=0x6\n", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void addFavouriteMovesTheDiscoveredDeviceWithItsData() throws Exception
	{
		send(beacon(0x02, "127.0.0.6", "found"));
		await(() -> model.getDiscoveredList().size() == 1);
		events.clear();
		DataMap favourite = device("127.0.0.6");
		// A favourite with a discovered device's IP first removes the discovered entry and then
		// adds the favourite, carrying the beacon's items and data set into the given map.
		model.addFavourite(favourite);
		assertEquals(Arrays.asList("discoveredRemoved", "favouriteAdded"), events);
		assertTrue(model.getDiscoveredList().isEmpty());
		assertSame(favourite, model.getFavouritesList().get(0));
		assertEquals("found", DeviceDataEibPort.name.getValue(favourite));
		assertSame(DeviceDataEibPort.getInstance(), favourite.getDataSet());

		model.removeFavourite(favourite);
		assertTrue(model.getFavouritesList().isEmpty());
	}

	@Test
	public void unreachableDiscoveredDeviceLeavesAfterMaxFailuresFavouriteStays() throws Exception
	{
		// TestDevice.run performs one reachability check of one device and updates its
		// DEVICE_REACHABLE count.
		DeviceOverviewController.ConnectionTester tester = controller.new ConnectionTester();
		// A broadcast address, expected never to answer, so every check counts as a failure.
		DataMap gone = device("255.255.255.255");
		model.addDiscovered(gone);
		// The device stays listed through MAX_FAILURES failures and is removed on the run that
		// makes its count MAX_FAILURES + 1.
		for (int pass = 1; pass <= DeviceOverviewController.MAX_FAILURES + 1; pass++)
		{
			assertTrue(model.getDiscoveredList().contains(gone));
			tester.new TestDevice(gone).run();
			assertEquals(pass, gone.get(DeviceOverviewController.DEVICE_REACHABLE));
		}
		assertFalse(model.getDiscoveredList().contains(gone));

		model.addFavourite(gone);
		tester.new TestDevice(gone).run();
		assertTrue(model.getFavouritesList().contains(gone));
		// One more failure takes the count from MAX_FAILURES + 1 to 4, which holds only when
		// MAX_FAILURES is 2; the favourite is not removed.
		assertEquals(4, gone.get(DeviceOverviewController.DEVICE_REACHABLE));
	}

	@Test
	public void deviceThatAnswersAgainIsBackToZeroAndChanged() throws Exception
	{
		DeviceOverviewController.ConnectionTester tester = controller.new ConnectionTester();
		DataMap back = device("127.0.0.1");
		// Starts with two recorded failures; one successful check of the loopback address resets
		// the count to 0 and raises only discoveredChanged.
		back.put(DeviceOverviewController.DEVICE_REACHABLE, 2);
		model.addDiscovered(back);
		// Cleared after addDiscovered so its discoveredAdded event is not in the list checked
		// below.
		events.clear();
		tester.new TestDevice(back).run();
		assertEquals(0, back.get(DeviceOverviewController.DEVICE_REACHABLE));
		assertEquals(Arrays.asList("discoveredChanged"), events);
	}
}
