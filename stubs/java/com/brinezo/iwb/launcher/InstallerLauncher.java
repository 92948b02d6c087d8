package com.brinezo.iwb.launcher;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Java 9+ start shim for IzPack 5.0.0-beta5, whose installer and compiler cast the thread context
 * class loader to URLClassLoader (the application class loader no longer is one). It sets a
 * parent-first URLClassLoader over the class path as context class loader, then runs the
 * installer, or the main class that the property launcher.main names (the build runs the IzPack
 * compiler so). The build makes it the installer jar's Main-Class.
 */
public class InstallerLauncher {

	public static void main(String[] args) throws Throwable {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(urls, InstallerLauncher.class.getClassLoader()));
		String main = System.getProperty("launcher.main", "com.izforge.izpack.installer.bootstrap.Installer");
		try {
			Class.forName(main).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
