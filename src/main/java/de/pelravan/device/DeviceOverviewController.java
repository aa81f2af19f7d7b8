/*
 * Keeps the device overview model in step with the network. Beacons arriving on the shared
 * multicast connection add or refresh devices in the model, and a background thread pings every
 * discovered and favourite device in rounds. The singleton constructor registers the listener and
 * starts that thread, so both run from the first getInstance call. Each ping runs on its own
 * thread and keeps a count of consecutive failures inside the device's own map. A success resets
 * the count, and a discovered device with more than MAX_FAILURES failures is removed from the
 * model.
 */
package de.pelravan.device;

import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.net.bmx.mcast.BMX_MulticastConnection;
import de.pelravan.net.bmx.mcast.BMX_MulticastListener;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.utils.DataMap;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.List;

public class DeviceOverviewController
{
	/**
	 * Key under which TestDevice stores, in the device's own DataMap, the count of consecutive
	 * failed pings; it is 0 after a success and absent before the first test.
	 */
	public static final String DEVICE_REACHABLE = "DeviceOverviewController.reachable";
	/**
	 * With 2, a discovered device is removed on its third consecutive failed ping.
	 */
	public static final int MAX_FAILURES = 2;

	private int timeout = 5000;
	/**
	 * Milliseconds between rounds; it is read on each loop, so setPingInterval takes effect after
	 * the current sleep ends.
	 */
	private int interval = 20000;
	private DeviceOverviewModel model;
	private BMX_MulticastConnection mcast;
	private DeviceDiscoveryListener mcastListener;
	
	/**
	 * Private, so the only instance comes from getInstance; constructing it starts network
	 * activity at once.
	 */
	private DeviceOverviewController()
	{
		model = DeviceOverviewModel.getInstance();
		mcast = BMX_MulticastConnection.getInstance();
		mcastListener = new DeviceDiscoveryListener();
		mcast.addListener(mcastListener);
		Thread tester = new Thread(new ConnectionTester());
		tester.start();
	}

	class DeviceDiscoveryListener implements BMX_MulticastListener
	{
		public void dataReceived(byte[] data, int off, int len) {}
		public void receivedData(byte[] data, int off, int len) {}
		/**
		 * Every beacon is printed, but only source types 0x02, 0x04 and 0x100 reach the model: a
		 * favourite already in the list is updated, any other beacon goes to addDiscovered.
		 */
		public void receivedBeacon(DataMap map)
		{
			if (((Integer) DeviceDataBasic.srcType.getValue(map)).intValue() == 0x100)
				System.out.println("++++++++++++++++++++++++++++++++++" + new Date() + "+++++++++++++++++++++++++++++++++++");
			DataMap.printParameter(System.out, map);

			boolean monitorDevice = ((Integer) DeviceDataBasic.srcType.getValue(map)).intValue() == 0x02 |
											((Integer) DeviceDataBasic.srcType.getValue(map)).intValue() == 0x04  |
											((Integer) DeviceDataBasic.srcType.getValue(map)).intValue() == 0x100;

			if (monitorDevice)
			{
				if (getModel().getFavouritesList().contains(map))
					getModel().updateFavourite(map);
				else getModel().addDiscovered(map);
			}
			
		}
		public void receivedDiscover(DataMap map) {}
	}

	public DeviceOverviewModel getModel()
	{
		return model;
	}	

	/**
	 * Clearing first means only devices that send a beacon again reappear in the discovered list.
	 */
	public void restartDiscovery()
	{
		model.clearDiscovered();
		mcast.getParser().sendDiscover(128, 6);
	}

	public void setPingTimeout(int timeout)
	{
		System.out.println("Setting ping-timeout to " + timeout);
		this.timeout = timeout;
	}
	public void setPingInterval(int interval) { this.interval = interval; }

	private static DeviceOverviewController instance = null;

	public static DeviceOverviewController getInstance()
	{
		if (instance == null) instance = new DeviceOverviewController();
		return instance;
	}

	class ConnectionTester implements Runnable
	{
		/**
		 * A round does not wait for its TestDevice threads to finish before it sleeps and starts
		 * the next one.
		 */
		public void run()
		{
			while(true)
			{
				// test a copy of the discovered list
				List<DataMap> discoveryList = model.getDiscoveredList();
				// The array copy matters because TestDevice threads can call removeDiscovered
				// while this loop runs.
				DataMap[] toTest = discoveryList.toArray(new DataMap[discoveryList.size()]);
				
				for (DataMap dev: toTest)
				{
					new TestDevice(dev).start();
				}

				for (DataMap dev: model.getFavouritesList())
					new TestDevice(dev).start();

				try
				{
					Thread.sleep(interval);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		class TestDevice extends Thread
		{
			private DataMap dev;
			public TestDevice(DataMap dev)
			{
				this.dev = dev;
				
			}
			/**
			 * Example: a stored count of 2 and a failed ping give 3, and unreachable removes the
			 * device if it is discovered; a success on 2 fires a change and resets to 0, while a
			 * success on 0 fires nothing.
			 */
			public void run()
			{
				boolean isReachable;
				InetAddress address = (InetAddress) DeviceDataBasic.ip.getValue(dev);
				System.out.println("testing " + address);
				try
				{
					// An IOException counts as a failed ping.
					isReachable = address.isReachable(timeout);
				} catch (IOException e1)
				{
					isReachable = false;
				}
				System.out.println("address " + address + " isReachable " + isReachable);
				int count = 0;
				if (isReachable)
				{
					if(dev.get(DEVICE_REACHABLE) != null && dev.get(DEVICE_REACHABLE) instanceof Integer)
						count = ((Integer)dev.get(DEVICE_REACHABLE)).intValue();

					if (count != 0) model.fireDeviceChanged(dev);

					dev.put(DEVICE_REACHABLE, 0); 

				} else
				{
					if(dev.get(DEVICE_REACHABLE) != null && dev.get(DEVICE_REACHABLE) instanceof Integer)
						count = ((Integer)dev.get(DEVICE_REACHABLE)).intValue();

					count++;

					System.out.println("setting count to " + count);
					dev.put(DEVICE_REACHABLE, count);					

					// Removal happens before the change event, so listeners see the event after
					// the device has left the discovered list.
					unreachable(dev);	

					model.fireDeviceChanged(dev);

				}
			}
		}
	
		/**
		 * Favourites return early because they are not in the discovered list, so they are never
		 * removed here; the count read is the one TestDevice has just stored.
		 */
		public void unreachable(DataMap dev)
		{
			if(!model.getDiscoveredList().contains(dev))
				return;

			int count = 0;

			if(dev.get(DEVICE_REACHABLE) != null && dev.get(DEVICE_REACHABLE) instanceof Integer)
				count = ((Integer)dev.get(DEVICE_REACHABLE)).intValue();

			// A discovered device leaves the model once it has failed more than MAX_FAILURES
			// times in a row; favourites stay.
			if (count > MAX_FAILURES) model.removeDiscovered(dev);
		}

	}
}
