/*
 * Creates a display, runs the workbench on it with the device perspective as the first window's
 * layout, and reports a normal exit once the workbench closes.
 */
package de.pelravan.device;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Runs the workbench with DevicePerspective and returns when the workbench closes.
 */
public class DeviceApplication implements IApplication
{
	public static final String PERSPECTIVE_ID = "de.pelravan.device.perspective";

	public Object start(IApplicationContext context)
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				public String getInitialWindowPerspectiveId()
				{
					return PERSPECTIVE_ID;
				}
			});
			return EXIT_OK;
		} finally
		{
			// Disposed in finally so the display is released even when the workbench fails to
			// start.
			display.dispose();
		}
	}

	public void stop() { }
}
