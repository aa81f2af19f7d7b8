package de.pelravan.device;

import de.pelravan.utils.data.utils.DataMap;

public interface DeviceOverviewListener
{
	/**
	 * Callbacks for changes to the discovered and favourite device lists of the model.
	 */
	public void discoveredAdded(DataMap dev);
	public void discoveredRemoved(DataMap dev);
	public void discoveredChanged(DataMap dev);
	public void discoveredCleared();
	/**
	 * The parameter is named ip but holds the device's DataMap like the others.
	 */
	public void favouriteAdded(DataMap ip);
	public void favouriteRemoved(DataMap ip);
	public void favouriteChanged(DataMap dev);
	public void favouritesCleared();
}
