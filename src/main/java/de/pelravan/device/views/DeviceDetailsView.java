/*
 * Shows a two-column parameter and value table for the device selected in the overview view. It
 * listens only to selections from the part with DeviceOverview.ID and hands the first selected
 * device map to the viewer, whose providers turn it into rows. The listener is added when the
 * controls are built and removed on dispose.
 */
package de.pelravan.device.views;

import de.pelravan.device.providers.DeviceDetailsContentProvider;
import de.pelravan.device.providers.DeviceDetailsTableLabelProvider;
import de.pelravan.utils.data.utils.DataMap;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class DeviceDetailsView extends ViewPart implements ISelectionListener{
	public static final String ID = "de.pelravan.device.details";

	/** Table showing the details of the selected device */
	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		/* 
		 * create the table viewer with full row selection
		 */
		viewer = new TableViewer(parent, SWT.FULL_SELECTION);
		// Publishing the table as this site's selection provider lets other parts see which detail
		// row is selected.
		getSite().setSelectionProvider(viewer);

		TableLayout layout = new TableLayout();
		// Weights 33 and 20 split the width in that ratio, so Parameter gets about 62 percent;
		// both columns stay resizable.
		layout.addColumnData(new ColumnWeightData(33, true));
		layout.addColumnData(new ColumnWeightData(20, true));
		viewer.getTable().setLayout(layout);

		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);

		TableColumn tc = new TableColumn(viewer.getTable(), SWT.LEFT);
		tc.setText("Parameter");

		tc = new TableColumn(viewer.getTable(), SWT.LEFT);
		tc.setText("Value");

		viewer.setContentProvider(new DeviceDetailsContentProvider());
		viewer.setLabelProvider(new DeviceDetailsTableLabelProvider());
		
		getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(DeviceOverview.ID, this);
	}

	@Override
	public void setFocus() { }

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// A selection that is not structured leaves the current input; anything other than a
		// device map clears the table.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object obj = ssel.getFirstElement();
			if (obj instanceof DataMap){
				viewer.setInput(obj);
			}
			else{
				viewer.setInput(null);
			}
		}
	}
	
	@Override
	public void dispose() {
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(DeviceOverview.ID, this);
		super.dispose();
	}
}
