/*
 * Adapts device DataMaps for workbench viewers in two ways. To IWorkbenchAdapter it gives one
 * shared adapter that supplies only a label. To String[][] it gives a table with one label/value
 * row per data item of the map's data set. Any other adapter type or object yields null.
 */
package de.pelravan.device.adapters;

import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.DeviceDataEibPort;
import de.pelravan.utils.data.utils.DataItem;
import de.pelravan.utils.data.utils.DataMap;
import de.pelravan.utils.data.utils.DataSet;

import java.util.ArrayList;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DeviceAdapterFactory implements IAdapterFactory
{
	private IWorkbenchAdapter deviceAdapter = new IWorkbenchAdapter()
	{

		// No parent, image or children are provided, so only the label carries information.
		public Object getParent(Object o)
		{
			return null;
		}

		// An EIB port is named by its name, a discovered device by its ip; anything else is "".
		public String getLabel(Object o)
		{
			if(o instanceof DataMap)
			{
				DataMap map = (DataMap) o;
				DataSet set = map.getDataSet();
				String id = set.getID();
				if(id.equals("DeviceDataEibPort"))
					return DeviceDataEibPort.name.toString(map);
				else
					if(id.equals("DeviceDataDiscover"))
						return DeviceDataBasic.ip.toString(map);

			}

			return "";
		}

		public ImageDescriptor getImageDescriptor(Object object)
		{
			return null;
		}

		public Object[] getChildren(Object o)
		{
			return null;
		}
	};

	/**
	 * Rows follow the iteration order of the data set; each row holds the item's label and its
	 * value formatted for this map.
	 */
	private String[][] getDeviceDetails(DataMap dev)
	{
		ArrayList<String[]> ret = new ArrayList<String[]>();
		
		for(DataItem di: dev.getDataSet())
			ret.add(new String[] { di.getLabel(), di.toString(dev)	});

		return ret.toArray(new String[ret.size()][]);
	}

	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof DataMap)
			return deviceAdapter;
		else
			if(adapterType == String[][].class && adaptableObject instanceof DataMap)
				return getDeviceDetails((DataMap)adaptableObject);
			else
				return null;
	}

	/**
	 * This must list exactly the types getAdapter can return.
	 */
	public Class[] getAdapterList()
	{
		return new Class[] { IWorkbenchAdapter.class,	String[][].class };
	}
}
