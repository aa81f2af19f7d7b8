/*
 * Keeps one shared model with two device lists, favourites and discovered, and notifies registered
 * listeners of each change. A discovery result whose IP is already known is merged into the stored
 * entry instead of being added again. Making a device a favourite carries its discovered data over
 * and takes it out of the discovered list. The lists are handed out live, so viewers read the same
 * objects the model changes.
 */
package de.pelravan.device.model;

import de.pelravan.device.DeviceOverviewListener;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.utils.DataMap;

import java.util.ArrayList;
import java.util.List;

public class DeviceOverviewModel {

	public static final String DEVICE_DISCOVERED = "devicelist_discovered";
	public static final String DEVICE_FAVOURITES = "devicelist_favourites";

	private DeviceList discovered = new DeviceList(DEVICE_DISCOVERED);
	private DeviceList favourites = new DeviceList(DEVICE_FAVOURITES);

	/*
	 * This has to be private to generate the singleton
	 */
	private DeviceOverviewModel() {
	}

	/**
	 * Copies the discovered entry's data into dev before removing it, because after
	 * removeDiscovered the index no longer points at that entry; the removal also fires
	 * discoveredRemoved before favouriteAdded.
	 */
	public void addFavourite(DataMap dev) {
		if (!favourites.contains(dev)) {
			if (discovered.contains(dev)) {
				int index = discovered.indexOf(dev);
				dev.putAll(discovered.get(index));
				dev.setDataSet(discovered.get(index).getDataSet());
				removeDiscovered(dev);
			}
			favourites.add(dev);
			for (DeviceOverviewListener listener : listenerList) {
				listener.favouriteAdded(dev);
			}
		}
	}
	
	/**
	 * Merges dev's values and data set into the stored favourite with the same IP; listeners get
	 * favouriteChanged in every case, with the passed map rather than the stored one.
	 */
	public void updateFavourite(DataMap dev) {
		if (favourites.contains(dev)) {
			int index = favourites.indexOf(dev);
			favourites.get(index).putAll(dev);
			favourites.get(index).setDataSet(dev.getDataSet());
		}
		for (DeviceOverviewListener listener : listenerList) {
			listener.favouriteChanged(dev);
		}
	}

	/**
	 * A known IP updates the stored map in place and reports that map as changed; only an unknown
	 * IP appends dev and fires discoveredAdded.
	 */
	public void addDiscovered(DataMap dev) {
		System.out.println("got device");
		if (discovered.contains(dev)) {
			int index = discovered.indexOf(dev);
			DataMap devTo = discovered.get(index);
			devTo.putAll(dev);
			devTo.setDataSet(dev.getDataSet());
			for (DeviceOverviewListener listener : listenerList) {
				listener.discoveredChanged(devTo);
			}
			System.out.println("updating device: " + DeviceDataBasic.ip.toString(devTo) + " on index " + index);
		} else {
			System.out.println("adding device");
			discovered.add(dev);
			for (DeviceOverviewListener listener : listenerList) {
				System.out.println("fireing to listener " + listener);
				listener.discoveredAdded(dev);
			}
		}
	}

	/**
	 * Listeners are told of the removal even if dev was not a favourite.
	 */
	public void removeFavourite(DataMap dev) {
		favourites.remove(dev);
		for (DeviceOverviewListener listener : listenerList) {
			listener.favouriteRemoved(dev);
		}
	}

	public void removeDiscovered(DataMap dev) {
		if (!discovered.contains(dev)) {
			return;
		} else {
			discovered.remove(dev);
			for (DeviceOverviewListener listener : listenerList) {
				listener.discoveredRemoved(dev);
			}
		}
	}

	public void clearFavourites() {
		favourites.clear();
		for (DeviceOverviewListener listener : listenerList) {
			listener.favouritesCleared();
		}
	}

	public void clearDiscovered() {
		discovered.clear();
		for (DeviceOverviewListener listener : listenerList) {
			listener.discoveredCleared();
		}
	}

	/**
	 * A device found in both lists fires both notifications, discovered first.
	 */
	public void fireDeviceChanged(DataMap dev) {
		if (discovered.contains(dev)) {
			for (DeviceOverviewListener listener : listenerList) {
				listener.discoveredChanged(dev);
			}
		}
		if (favourites.contains(dev)) {
			for (DeviceOverviewListener listener : listenerList) {
				listener.favouriteChanged(dev);
			}
		}
	}
	
	public List<DataMap> getDiscoveredList(){
		return discovered;
	}
	
	public List<DataMap> getFavouritesList(){
		return favourites;
	}
	

	/* *****************************************************************************************
	 * Listener functions 
	 */

	private ArrayList<DeviceOverviewListener> listenerList = new ArrayList<DeviceOverviewListener>();

	/**
	 * A listener already registered is not added twice, so it gets each event once.
	 */
	public void addDeviceListListener(DeviceOverviewListener listener) {
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public void removeDeviceListListener(DeviceOverviewListener listener) {
		listenerList.remove(listener);
	}
	
	/*
	 * This part is necessary for the Singleton generation
	 */
	private static DeviceOverviewModel instance = null;

	/**
	 * Creates the model on the first call; each later call returns that same object.
	 */
	public static DeviceOverviewModel getInstance() {
		if (instance == null) {
			instance = new DeviceOverviewModel();
		}
		return instance;
	}

}
