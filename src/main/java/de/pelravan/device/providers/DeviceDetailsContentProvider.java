/*
 * Builds table rows by asking the platform adapter manager for a String[][] view of the input;
 * each inner array is one row, and an input with no such adapter gives null.
 */
package de.pelravan.device.providers;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DeviceDetailsContentProvider implements IStructuredContentProvider{

	@Override
	public void dispose() {	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

	@Override
	public Object[] getElements(Object inputElement) {
		Object ret = Platform.getAdapterManager().getAdapter(inputElement, String[][].class);
		if (ret != null){
			return (String[][])ret;
		}
		return null;
	}

}
