/*
 * Builds an Eclipse view that shows the shared device model as a tree with a favourites group and
 * a discovered group, in columns for name, serial number, address and status. A listener
 * registered on the model posts every change to the display thread with asyncExec before the
 * viewer is touched. Selecting a device enables Remove or Move, depending on which group holds it.
 * The same action objects fill the context menu, the view's pull-down menu and its toolbar, so
 * their enabled state matches in all three. dispose() unregisters the listener from the model,
 * which outlives the view.
 */
package de.pelravan.device.views;

import de.pelravan.device.DeviceOverviewController;
import de.pelravan.device.DeviceOverviewListener;
import de.pelravan.device.DevicePlugin;
import de.pelravan.device.model.DeviceList;
import de.pelravan.device.model.DeviceOverviewModel;
import de.pelravan.device.providers.DeviceOverviewContentProvider;
import de.pelravan.device.providers.DeviceOverviewLabelProvider;
import de.pelravan.utils.data.DeviceDataBasic;
import de.pelravan.utils.data.utils.DataMap;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view showing the favourite and the discovered devices
 * in a tree, with actions to manage favourites and the discovery.
 */

public class DeviceOverview extends ViewPart {

	public static final String ID = "de.pelravan.device.overview";
	
	/**
	 * Created in makeActions, which must run before any menu is filled. Remove and Move start
	 * disabled and are switched only by the selection listener.
	 */
	private Action actionAddToFavourites;
	private Action actionRemoveFromFavourites;
	private Action actionMoveToFavourites;
	private Action actionRediscover;
	
	private TreeViewer viewer;
	/**
	 * Both come from the controller singleton when the view is constructed, so every instance of
	 * this view shares one model.
	 */
	private DeviceOverviewController controller = DeviceOverviewController.getInstance();
	private DeviceOverviewModel model = controller.getModel();
	/**
	 * Assigned near the end of createPartControl. The MenuDetect listener only reads it when a
	 * later right click fires.
	 */
	private Menu popup;
	private DeviceOverviewListener listener;

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(final Composite parent) {
		viewer = new TreeViewer(parent, SWT.BORDER);
		
		// Publishes the tree selection to the workbench so that other parts can react to the
		// selected device.
		getSite().setSelectionProvider(viewer);
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event){
				if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					Object obj = selection.getFirstElement();
					// A group node is selected, and neither per-device action applies to a whole
					// list. An empty selection matches neither branch, so both actions keep their
					// last state.
					if(obj instanceof DeviceList){
						actionRemoveFromFavourites.setEnabled(false);
						actionMoveToFavourites.setEnabled(false);
					}
					if(obj instanceof DataMap){
						// The device's group is found through the content provider and decides the
						// actions. For example, a device under Discovered enables Move and
						// disables Remove.
						ITreeContentProvider content = (ITreeContentProvider)viewer.getContentProvider();
						Object parent = content.getParent(obj);
						if(parent.equals(model.getFavouritesList())){
							actionRemoveFromFavourites.setEnabled(true);
							actionMoveToFavourites.setEnabled(false);
						}
						if(parent.equals(model.getDiscoveredList())){
							actionRemoveFromFavourites.setEnabled(false);
							actionMoveToFavourites.setEnabled(true);
						}
					}
				}
			}
		});
		
		viewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				TreeSelection selection = (TreeSelection)event.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof DeviceList){
					// A double-click on a group toggles its expansion. A double-click on a device
					// does nothing.
					viewer.setExpandedState(obj, !viewer.getExpandedState(obj));
				}
			}
		});

		// show the context menu on right click
		viewer.getTree().addListener(SWT.MenuDetect, new Listener(){

			public void handleEvent(Event event) {
				popup.setVisible(true);
			}
			
		});
		
		viewer.getTree().setLinesVisible(true);
		viewer.getTree().setHeaderVisible(true);
		
		// Widths are in pixels. Name is left-aligned, serial and address are right-aligned, and
		// status is centred.
		TreeColumn col0 = new TreeColumn(viewer.getTree(),SWT.LEFT);
		col0.setText("Name");
		col0.setWidth(150);
		TreeColumn col1 = new TreeColumn(viewer.getTree(),SWT.RIGHT);
		col1.setText("Serial No.");
		col1.setWidth(120);
		TreeColumn col2 = new TreeColumn(viewer.getTree(),SWT.RIGHT);
		col2.setText("Address");
		col2.setWidth(100);
		TreeColumn col3 = new TreeColumn(viewer.getTree(),SWT.CENTER);
		col3.setText("Status");
		col3.setWidth(45);
		
		DeviceOverviewContentProvider contentProvider = new DeviceOverviewContentProvider();
		DeviceOverviewLabelProvider labelProvider = new DeviceOverviewLabelProvider();
		viewer.setContentProvider(contentProvider);
	    viewer.setLabelProvider(labelProvider);
		// The favourites and discovered lists of this model serve as the parent elements used by
		// the listener callbacks and the expansion calls below.
		viewer.setInput(model);
		
		// The listener is kept so that dispose() can remove it from the shared model.
		model.addDeviceListListener(listener = new DeviceOverviewListener(){

			public void discoveredAdded(final DataMap dev) {
				// The shell check skips the update when the site has no shell. Otherwise the
				// viewer change is deferred to the display thread, because SWT widgets may only be
				// changed there.
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						viewer.add(model.getDiscoveredList(), dev);
					}
				});
				
			}

			public void discoveredChanged(final DataMap dev) {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						// The whole discovered group is refreshed with label updates, not only
						// dev, so all changed column values are redrawn.
						viewer.refresh(model.getDiscoveredList(), true);
					}
				});
				
			}

			public void discoveredCleared() {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						// A full refresh rebuilds every group from the model.
						viewer.refresh();
					}
				});
			}

			public void discoveredRemoved(final DataMap dev) {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						// Removed from the Discovered group only: a favourite of the same IP is an
						// equal map and stays.
						viewer.remove(model.getDiscoveredList(), new Object[] { dev });
					}
				});
			}

			public void favouriteAdded(final DataMap dev) {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						viewer.add(model.getFavouritesList(), dev);
					}
				});
			}

			public void favouriteChanged(final DataMap dev) {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						viewer.refresh(model.getFavouritesList(), true);
					}
				});
				
			}

			public void favouriteRemoved(final DataMap dev) {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						// No parent is given here, unlike the removal from the discovered group.
						viewer.remove(dev);
					}
				});
			}

			public void favouritesCleared() {
				if(getSite().getShell() == null) return;
				getSite().getShell().getDisplay().asyncExec(new Runnable(){
					public void run() {
						viewer.refresh();
					}
				});
			}
			
		});
		
		// The groups must be expanded after setInput, because before that the viewer has no items
		// for them.
		viewer.setExpandedState(model.getFavouritesList(), true);
		viewer.setExpandedState(model.getDiscoveredList(), true);
		
		// Must run before the menus below are built, or they would receive null actions.
		makeActions();

		MenuManager menu = new MenuManager("test");
		menu.add(actionMoveToFavourites);
		menu.add(actionAddToFavourites);
		menu.add(new Separator());
		menu.add(actionRemoveFromFavourites);
		menu.add(new Separator());
		menu.add(actionRediscover);
		popup = menu.createContextMenu(viewer.getTree());
		contributeToActionBars();
	}
	

	private void makeActions() {
		actionAddToFavourites = new Action("Add To Favourites"){
			public void run(){
				// No validator is passed, so the text is checked only by the lookup below.
				InputDialog dialog = new InputDialog(getSite().getShell(), "Add Favourite", "Insert the IP or hostname of the device", "",null);
				if(dialog.open() == Dialog.OK){
					try {
						// The name is resolved on the display thread. An unresolvable name throws
						// UnknownHostException and shows the warning instead of adding a
						// favourite.
						InetAddress address = InetAddress.getByName(dialog.getValue());
						// The new map uses the DeviceDataBasic instance and carries only the
						// resolved address. Its other values are left for the model to fill.
						DataMap data = new DataMap(DeviceDataBasic.getInstance());
						DeviceDataBasic.ip.setValue(data, address);
						model.addFavourite(data);
						
					} catch (UnknownHostException e) {
						MessageDialog.openWarning(getSite().getShell(), "Invalid Hostname", "The host or ip-address " + dialog.getValue() + " is invalid!");
					}
					// Printed to standard output whether or not the lookup succeeded.
					System.out.println("entered " + dialog.getValue());
				}
			}
		};
		actionAddToFavourites.setImageDescriptor(DevicePlugin.getDefault().getImageDescriptor(DevicePlugin.IMG_DEVICE_ADD));
		actionRemoveFromFavourites = new Action("Remove From Favourites"){
			public void run(){
				if(viewer.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
					Object obj = selection.getFirstElement();
					if(obj instanceof DataMap){
						// Only the first selected element is removed, even when several are
						// selected.
						model.removeFavourite((DataMap)obj);
					}
				}
			}
		};
		actionRemoveFromFavourites.setImageDescriptor(DevicePlugin.getDefault().getImageDescriptor(DevicePlugin.IMG_DEVICE_DEL));
		
		actionMoveToFavourites = new Action("Move To Favourites"){
			public void run(){
				if(viewer.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
					Object obj = selection.getFirstElement();
					if(obj instanceof DataMap){
						// The selected device is added to the favourites. Nothing here removes it
						// from the discovered list, and the full refresh redraws both groups.
						model.addFavourite((DataMap)obj);
						viewer.refresh();
					}
				}
			}
		};
		actionMoveToFavourites.setImageDescriptor(DevicePlugin.getDefault().getImageDescriptor(DevicePlugin.IMG_DEVICE_TOFAVOURITES));
		
		actionRediscover = new Action("Restart Discovery"){
			public void run(){
				controller.restartDiscovery();
			}
		};
		actionRediscover.setImageDescriptor(DevicePlugin.getDefault().getImageDescriptor(DevicePlugin.IMG_DEVICE_REFRESH));
		
		// Neither action has a target until a device is selected.
		actionRemoveFromFavourites.setEnabled(false);
		actionMoveToFavourites.setEnabled(false);
	}

	/**
	 * The pull-down menu and the toolbar reuse the same action instances as the context menu, so
	 * an enable change shows in all three.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(actionMoveToFavourites);
		manager.add(actionAddToFavourites);
		manager.add(new Separator());
		manager.add(actionRemoveFromFavourites);
		manager.add(new Separator());
		manager.add(actionRediscover);
		// Each entry passes its timeout to the controller in milliseconds; for example, 10 Seconds
		// gives 10000. The three radio actions sit in one submenu, so checking one unchecks the
		// others.
		MenuManager mm = new MenuManager("Ping Timeout");
		Action timeout5 = new Action("5 Seconds",IAction.AS_RADIO_BUTTON){
			public void run(){
				controller.setPingTimeout(5000);
			}
		};
		Action timeout10 = new Action("10 Seconds",IAction.AS_RADIO_BUTTON){
			public void run(){
				controller.setPingTimeout(10000);
			}
		};
		Action timeout15 = new Action("15 Seconds",IAction.AS_RADIO_BUTTON){
			public void run(){
				controller.setPingTimeout(15000);
			}
		};
		// setChecked only marks the entry and does not run the action, so the controller keeps
		// whatever timeout it already has until the user picks an entry.
		timeout5.setChecked(true);
		mm.add(timeout5);
		mm.add(timeout10);
		mm.add(timeout15);
		
		manager.add(mm);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(actionMoveToFavourites);
		manager.add(actionAddToFavourites);
		manager.add(new Separator());
		manager.add(actionRemoveFromFavourites);
		manager.add(new Separator());
		manager.add(actionRediscover);
	}

	public void setFocus() {
	}

	public void dispose() {
		// The listener is removed before the part is disposed, so the shared model stops queueing
		// updates for a viewer that no longer exists.
		model.removeDeviceListListener(listener);
		super.dispose();
	}
}
