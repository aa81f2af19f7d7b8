package de.pelravan.device;

import static org.junit.Assert.*;

import de.pelravan.device.views.DeviceDetailsView;
import de.pelravan.device.views.DeviceOverview;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The workbench creates the application, the perspective and the views from plugin.xml: each
 * class it names must exist and each ID must be the one that the code uses.
 */
public class PluginXmlTest
{
	@Test
	public void pluginXmlNamesTheCodesClassesAndIds() throws Exception
	{
		// plugin.xml is read relative to the working directory. "*" visits every element in
		// document order.
		NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getElementsByTagName("*");
		Map<String, String> classById = new HashMap<String, String>();
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element element = (Element) elements.item(i);
			if (element.hasAttribute("class"))
			{
				// The class is only loaded, not initialised. A missing class throws
				// ClassNotFoundException and fails the test.
				Class.forName(element.getAttribute("class"), false, getClass().getClassLoader());
				// A later element with the same ID replaces an earlier one.
				classById.put(element.getAttribute("id"), element.getAttribute("class"));
			}
		}
		assertEquals(DeviceOverview.class.getName(), classById.get(DeviceOverview.ID));
		assertEquals(DeviceDetailsView.class.getName(), classById.get(DeviceDetailsView.ID));
		assertEquals(DevicePerspective.class.getName(), classById.get(DeviceApplication.PERSPECTIVE_ID));
		// The application's run element has no ID of its own.
		assertEquals(DeviceApplication.class.getName(), classById.get(""));
	}
}
