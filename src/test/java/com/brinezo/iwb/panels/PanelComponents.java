package com.brinezo.iwb.panels;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/** The components of a type inside a panel, in the order they were added. */
final class PanelComponents {

	private PanelComponents() {
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
