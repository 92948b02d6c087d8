package com.brinezo.iwb.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** The components of a type inside a panel, in the order they were added, and the panels' message dialogs. */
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

	/** Waits up to 30 s for a message dialog, closes it as OK would and returns its message. */
	static String closeMessage() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window window : Window.getWindows()) {
				List<JOptionPane> panes = find(window, JOptionPane.class);
				if (window.isShowing() && !panes.isEmpty()) {
					window.dispose();
					return String.valueOf(panes.get(0).getMessage());
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message was shown");
	}
}
