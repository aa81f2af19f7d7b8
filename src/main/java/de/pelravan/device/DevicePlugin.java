/*
 * Plugin activator for the device bundle. Start records the shared instance and registers both
 * adapter factories with the platform adapter manager. Stop unregisters them, disposes the
 * multicast connection and clears the instance. Icons are loaded from the bundle's icons folder
 * into the image registry, keyed by file name, and getImage and getImageDescriptor look them up
 * with the IMG_ constants.
 */
package de.pelravan.device;

import de.pelravan.device.adapters.DeviceAdapterFactory;
import de.pelravan.device.adapters.DeviceListAdapterFactory;
import de.pelravan.device.model.DeviceList;
import de.pelravan.net.bmx.mcast.BMX_MulticastConnection;
import de.pelravan.utils.data.utils.DataMap;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class DevicePlugin extends AbstractUIPlugin
{
	//The shared instance.
	private static DevicePlugin plugin;

	public static final String PLUGIN_ID = "de.pelravan.device"; //$NON-NLS-1$

	/**
	 * These are created together with the plugin object, so start and stop register and unregister
	 * the same instances.
	 */
	private IAdapterFactory deviceAdapterFactory = new DeviceAdapterFactory();
	private IAdapterFactory deviceListAdapterFactory = new DeviceListAdapterFactory();

	/**
	 * The shared multicast connection, disposed in stop.
	 */
	private BMX_MulticastConnection mcast = BMX_MulticastConnection.getInstance();
	
	/**
	 * Each value is both a file name under icons/ and its key in the image registry.
	 */
	public static final String 
		IMG_TREE = "tree.gif",
		IMG_DEVICE_OK = "device_ok.gif",
		IMG_DEVICE_AWAY = "device_away.gif",
		IMG_DEVICE_GONE = "device_gone.gif",
		IMG_DEVICE_ADD = "add_obj.gif",
		IMG_DEVICE_DEL = "delete_obj.gif",
		IMG_DEVICE_TOFAVOURITES = "moveToFavourites.gif",
		IMG_DEVICE_REFRESH = "refresh.gif"
	;

	/**
	 * AbstractUIPlugin calls this when the registry is first created; an icon that is not found
	 * leaves its key unset, so getImage returns null for it.
	 */
	protected void initializeImageRegistry(ImageRegistry registry)
	{
		registerImage(registry, IMG_TREE);
		registerImage(registry, IMG_DEVICE_OK);
		registerImage(registry, IMG_DEVICE_AWAY);
		registerImage(registry, IMG_DEVICE_GONE);
		registerImage(registry, IMG_DEVICE_ADD);
		registerImage(registry, IMG_DEVICE_DEL);
		registerImage(registry, IMG_DEVICE_TOFAVOURITES);
		registerImage(registry, IMG_DEVICE_REFRESH);
	}

	private void registerImage(ImageRegistry registry, String fileName)
	{
		try
		{
		    IPath path = new Path("icons/" + fileName);
		    URL url = FileLocator.find(getBundle(), path, null);
		    // A missing file is skipped instead of failing, and any exception is swallowed with
		    // the same effect.
		    if (url != null)
		    {
			    ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			    registry.put(fileName, desc);
		    }
		} catch (Exception e) {  }
	}

	public Image getImage(String key)
	{
		return getImageRegistry().get(key);
	}

	public ImageDescriptor getImageDescriptor(String key)
	{
		return getImageRegistry().getDescriptor(key);
	}

	/**
	 * This method is called when the plug-in is started
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;

		// From here on, DataMap objects adapt through the first factory and DeviceList objects
		// through the second.
		Platform.getAdapterManager().registerAdapters(deviceAdapterFactory, DataMap.class);
		Platform.getAdapterManager().registerAdapters(deviceListAdapterFactory, DeviceList.class);

	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception
	{
		Platform.getAdapterManager().unregisterAdapters(deviceAdapterFactory);
		Platform.getAdapterManager().unregisterAdapters(deviceListAdapterFactory);

		// This runs before the shared instance is cleared and the superclass stops.
		mcast.dispose();

		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static DevicePlugin getDefault()
	{
		return plugin;
	}
}
