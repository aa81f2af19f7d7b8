/*
 * Lays out the device perspective, with the device overview below the editor area and the details
 * view to its left; the ratios set how each split divides the space.
 */
package de.pelravan.device;

import de.pelravan.device.views.DeviceDetailsView;
import de.pelravan.device.views.DeviceOverview;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DevicePerspective implements IPerspectiveFactory
{

	public void createInitialLayout(IPageLayout layout)
	{
		layout.addView(DeviceOverview.ID, IPageLayout.BOTTOM, 0.7f, layout.getEditorArea());
		layout.addView(DeviceDetailsView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
	}
}
