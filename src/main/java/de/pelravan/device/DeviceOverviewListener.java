/*
 * Callbacks for changes to the discovered and favourite device lists, one each for add, remove,
 * change and clear.
 */
package de.pelravan.device;

import de.pelravan.utils.data.utils.DataMap;

public interface DeviceOverviewListener
{
	public void discoveredAdded(DataMap dev);
	public void discoveredRemoved(DataMap dev);
	public void discoveredChanged(DataMap dev);
	public void discoveredCleared();
	public void favouriteAdded(DataMap dev);
	public void favouriteRemoved(DataMap dev);
	public void favouriteChanged(DataMap dev);
	public void favouritesCleared();
}
