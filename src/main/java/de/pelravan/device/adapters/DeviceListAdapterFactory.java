/*
 * Adapts a DeviceList either to a DataMap[] copied at call time or to List, which returns the list
 * itself; any other request yields null.
 */
package de.pelravan.device.adapters;

import de.pelravan.device.model.DeviceList;
import de.pelravan.utils.data.utils.DataMap;

import java.util.List;

import org.eclipse.core.runtime.IAdapterFactory;

public class DeviceListAdapterFactory implements IAdapterFactory
{
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		if(adaptableObject instanceof DeviceList)
		{
			if(adapterType == DataMap[].class)
			{
				// DeviceList is used as a List of DataMap, so toArray produces the snapshot.
				List<DataMap> list = (DeviceList)adaptableObject;
				return list.toArray(new DataMap[list.size()]);
			}
			else
				if(adapterType == List.class)
					return adaptableObject;
		}

		return null;
	}

	public Class[] getAdapterList() { return new Class[] { DataMap[].class, List.class }; }

}
