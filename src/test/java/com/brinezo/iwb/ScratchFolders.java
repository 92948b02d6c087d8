package com.brinezo.iwb;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Empties the folders the build points the code at (user home, the registry stand-in's keys and
 * the Windows folders, all under target/), and gives ProgramData its start menu.
 */
public final class ScratchFolders {

	private ScratchFolders() {
	}

	public static void reset() throws IOException {
		FileUtils.deleteDirectory(new File(System.getProperty("user.home")));
		for (String variable : new String[] { "REG_ROOT", "ProgramFiles", "ProgramData", "AppData" }) {
			FileUtils.deleteDirectory(new File(System.getenv(variable)));
		}
		new File(System.getenv("ProgramData"), "Microsoft/Windows/Start Menu/Programs").mkdirs();
	}
}
