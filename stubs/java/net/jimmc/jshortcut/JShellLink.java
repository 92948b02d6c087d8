package net.jimmc.jshortcut;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for jshortcut's JShellLink, which needs a Windows DLL and is served by no registry.
 * A shortcut is written as the file folder/name.lnk holding the target path.
 */
public class JShellLink {

	private String folder;
	private String name;
	private String path;

	/**
	 * "desktop" is the desktop folder under user home; any other name gives "", since the callers
	 * put it in front of absolute paths.
	 */
	public static String getDirectory(String name) {
		if ("desktop".equals(name)) {
			return System.getProperty("user.home") + File.separator + "Desktop";
		}
		return "";
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void save() {
		File link = new File(folder, name + ".lnk");
		try {
			Files.createDirectories(link.getParentFile().toPath());
			Files.write(link.toPath(), String.valueOf(path).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
