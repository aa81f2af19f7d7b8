/*
 * Feeds the device overview tree: the model yields two root groups, group children come from a
 * DataMap[] adapter, and a device's parent is found by searching the shared model's lists.
 */
package de.pelravan.device.providers;

import de.pelravan.device.model.DeviceList;
import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.utils.data.utils.DataMap;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DeviceOverviewContentProvider implements ITreeContentProvider {

	@Override
	public void dispose() {	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
	
	@Override
	public Object[] getChildren(Object parentElement) {
		Object ret = Platform.getAdapterManager().getAdapter(parentElement, DataMap[].class);
		if (ret != null){
			return (DataMap[])ret;
		}
		return null;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The array order puts favourites above discovered in the tree.
		if (inputElement instanceof DeviceOverviewModel){
			return new List[]{((DeviceOverviewModel)inputElement).getFavouritesList(), ((DeviceOverviewModel)inputElement).getDiscoveredList()};
		}
		return null;
	}

	/**
	 * Searches the shared model rather than the viewer input, favourites first; a device in
	 * neither list has no parent.
	 */
	@Override
	public Object getParent(Object element) {
		if (element instanceof DeviceList){
			return null;
		}
		else if (element instanceof DataMap){
			if (DeviceOverviewModel.getInstance().getFavouritesList().contains(element)){
				return DeviceOverviewModel.getInstance().getFavouritesList();
			}
			else if (DeviceOverviewModel.getInstance().getDiscoveredList().contains(element)){
				return DeviceOverviewModel.getInstance().getDiscoveredList();
			}
		}
		return null;
	}

	/**
	 * Every group reports children, even an empty one, and devices are always leaves.
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof DeviceList){
			return true;
		}
		return false;
	}
}
