/*
 * Supplies text and icons for each column of the device overview tree. Group rows get the tree
 * icon and a fixed name in the first column only. Device rows get a status icon from their failure
 * counter and text chosen by the ID of their data set, so discovery-only devices show just their
 * IP.
 */
package de.pelravan.device.providers;

import de.pelravan.device.DeviceOverviewController;
import de.pelravan.device.DevicePlugin;
import de.pelravan.device.model.DeviceList;
import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.DeviceDataEibPort;
import de.pelravan.utils.data.utils.DataMap;
import de.pelravan.utils.data.utils.DataSet;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class DeviceOverviewLabelProvider implements ITableLabelProvider {

	/**
	 * Listeners are not kept and isLabelProperty returns false, so no label-change event ever
	 * reaches the viewer from here.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {
		// there are no resources to be free'd
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// A group shows its tree icon in the first column, a device its status in the Status column.
		if (columnIndex == 0 && element instanceof DeviceList) {
			return DevicePlugin.getDefault().getImage(DevicePlugin.IMG_TREE);
		}
		// A missing counter counts as 0, so a device never checked shows ok; the stored value must
		// be an Integer. With count = MAX_FAILURES + 1 the icon turns to gone.
		if (columnIndex == 3 && element instanceof DataMap) {
			DataMap data = (DataMap) element;
			int count = 0;
			if (data.containsKey(DeviceOverviewController.DEVICE_REACHABLE)) {
				count = (Integer) data.get(DeviceOverviewController.DEVICE_REACHABLE);
			}
			// 0 shows ok, up to MAX_FAILURES shows away, more shows gone.
			if (count == 0)
				return DevicePlugin.getDefault().getImage(DevicePlugin.IMG_DEVICE_OK);
			else if (count <= DeviceOverviewController.MAX_FAILURES)
				return DevicePlugin.getDefault().getImage(DevicePlugin.IMG_DEVICE_AWAY);
			else
				return DevicePlugin.getDefault().getImage(DevicePlugin.IMG_DEVICE_GONE);
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// A group whose ID is neither of the model's two constants gets no text.
		if (element instanceof DeviceList) {
			if (columnIndex == 0) {
				if (((DeviceList) element).getID().equals(DeviceOverviewModel.DEVICE_FAVOURITES)) {
					return "Favourites";
				} else if (((DeviceList) element).getID().equals(DeviceOverviewModel.DEVICE_DISCOVERED)) {
					return "Discovered";
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else if (element instanceof DataMap) {
			DataMap map = (DataMap)element;
			DataSet set = map.getDataSet();
			// Empty strings keep the name and serial cells blank for discovery-only data; columns
			// past 2 get null.
			if (set.getID().equals("DeviceDataDiscover")){
				switch (columnIndex){
				case 0: return "";
				case 1: return "";
				case 2: return DeviceDataBasic.ip.toString(map);
				default: return null;
				}
			}
			else if (set.getID().equals("DeviceDataEibPort")){
				switch(columnIndex){
				case 0: return DeviceDataEibPort.name.toString(map);
				case 1: return DeviceDataEibPort.sernr.toString(map);
				case 2: return DeviceDataEibPort.ip.toString(map);
				default: return null;
				}
			}
			else{
				return null;
			}
		}
		return null;
	}
}
