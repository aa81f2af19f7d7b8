/*
 * Builds devices directly as DataMaps and feeds them to the adapter factories and label providers,
 * checking the text each column or adapter yields. The model singleton supplies the two group
 * lists, which the label provider treats as the tree's group rows.
 */
package de.pelravan.device.providers;

import static org.junit.Assert.*;

import de.pelravan.device.adapters.DeviceAdapterFactory;
import de.pelravan.device.adapters.DeviceListAdapterFactory;
import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.DeviceDataEibPort;
import de.pelravan.utils.data.utils.DataMap;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.model.IWorkbenchAdapter;
import org.junit.Test;

/**
 * What the overview tree and the details table show, through the adapter factories that
 * DevicePlugin registers and the providers that the views set.
 */
public class TreeAndDetailsTest
{
	private final DeviceOverviewModel model = DeviceOverviewModel.getInstance();
	private final DeviceAdapterFactory deviceAdapters = new DeviceAdapterFactory();

	private static DataMap device(DeviceDataBasic set, String ip) throws Exception
	{
		DataMap dev = new DataMap(set);
		// Type 4 plus a fixed name and serial number give EIB-port rows known text; a basic device
		// gets only type and IP.
		DeviceDataBasic.srcType.setValue(dev, 4);
		DeviceDataBasic.ip.setValue(dev, InetAddress.getByName(ip));
		if (set == DeviceDataEibPort.getInstance())
		{
			DeviceDataEibPort.name.setValue(dev, "Hall Port");
			DeviceDataEibPort.sernr.setValue(dev, "SN-4");
		}
		return dev;
	}

	private static List<String> row(DeviceOverviewLabelProvider labels, Object element)
	{
		// Columns 0, 1 and 2 of the overview: name, serial number and IP, per the expected rows
		// below.
		return Arrays.asList(labels.getColumnText(element, 0), labels.getColumnText(element, 1), labels.getColumnText(element, 2));
	}

	@Test
	public void deviceListAdaptsToItsDevicesAndToList() throws Exception
	{
		model.clearDiscovered();
		DataMap dev = device(DeviceDataEibPort.getInstance(), "127.0.0.4");
		model.addDiscovered(dev);
		DeviceListAdapterFactory lists = new DeviceListAdapterFactory();
		// Adapting a device list to DataMap[] gives its devices in order; adapting it to List
		// returns the model's own list object.
		assertArrayEquals(new DataMap[] { dev }, (DataMap[]) lists.getAdapter(model.getDiscoveredList(), DataMap[].class));
		assertSame(model.getDiscoveredList(), lists.getAdapter(model.getDiscoveredList(), List.class));
		// Cleared again so the shared model leaves no device behind for later tests.
		model.clearDiscovered();
	}

	@Test
	public void overviewRowsOfGroupsEibPortsAndDiscoveryOnlyDevices() throws Exception
	{
		DeviceOverviewLabelProvider labels = new DeviceOverviewLabelProvider();
		// The group lists themselves are rows, labelled by which list they are.
		assertEquals("Favourites", labels.getColumnText(model.getFavouritesList(), 0));
		assertEquals("Discovered", labels.getColumnText(model.getDiscoveredList(), 0));
		assertEquals(Arrays.asList("Hall Port", "SN-4", "127.0.0.4"), row(labels, device(DeviceDataEibPort.getInstance(), "127.0.0.4")));
		// A basic device has no name or serial number, and both show as empty strings.
		assertEquals(Arrays.asList("", "", "127.0.0.3"), row(labels, device(DeviceDataBasic.getInstance(), "127.0.0.3")));
	}

	@Test
	public void detailsRowsShowEachItemOfTheDataSet() throws Exception
	{
		DeviceDetailsTableLabelProvider labels = new DeviceDetailsTableLabelProvider();
		List<String> shown = new ArrayList<String>();
		// Adapting a device to String[][] gives one {label, value} row per item in data-set order:
		// for an EIB port that is name, sernr, srcType, ip.
		for (String[] row : (String[][]) deviceAdapters.getAdapter(device(DeviceDataEibPort.getInstance(), "127.0.0.4"), String[][].class))
			shown.add(labels.getColumnText(row, 0) + "=" + labels.getColumnText(row, 1));
		// The source type shows as decimal 4 and the IP as its host address.
		assertEquals(Arrays.asList("Name=Hall Port", "Serial No.=SN-4", "Source Type=4", "IP Address=127.0.0.4"), shown);
	}

	@Test
	public void workbenchLabelNamesTheDevice() throws Exception
	{
		DataMap port = device(DeviceDataEibPort.getInstance(), "127.0.0.4");
		DataMap basic = device(DeviceDataBasic.getInstance(), "127.0.0.3");
		IWorkbenchAdapter adapter = (IWorkbenchAdapter) deviceAdapters.getAdapter(port, IWorkbenchAdapter.class);
		// The workbench label is the name when one is present and the IP text otherwise.
		assertEquals("Hall Port", adapter.getLabel(port));
		assertEquals("127.0.0.3", adapter.getLabel(basic));
	}
}
