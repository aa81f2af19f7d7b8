package de.pelravan.device.providers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Each row is one String array {label, value}; column i shows its element i. No images.
 */
public class DeviceDetailsTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// The element must be a String array longer than columnIndex. Anything else throws
		// ClassCastException or ArrayIndexOutOfBoundsException.
		return ((String[]) element)[columnIndex];
	}
}
