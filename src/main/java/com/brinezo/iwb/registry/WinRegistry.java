package com.brinezo.iwb.registry;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Reads and writes string values of the Windows registry through Windows' own reg command.
 */
public class WinRegistry {

	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private static final String REG_SZ = "REG_SZ";

	/**
	 * The value, or null when the key or the value is missing.
	 */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		String output = reg(hkey, key, "query", "/v", valueName);
		if (output == null) {
			return null;
		}
		for (String line : output.split("\\r?\\n")) {
			int at = line.indexOf(REG_SZ);
			if (at >= 0 && line.trim().startsWith(valueName)) {
				return line.substring(at + REG_SZ.length()).trim();
			}
		}
		return null;
	}

	public static void createKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		check(reg(hkey, key, "add", "/f"), key);
	}

	public static void writeStringValue(int hkey, String key, String valueName, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		check(reg(hkey, key, "add", "/v", valueName, "/t", REG_SZ, "/d", value, "/f"), key);
	}

	public static void deleteKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		check(reg(hkey, key, "delete", "/f"), key);
	}

	private static void check(String output, String key) {
		if (output == null) {
			throw new IllegalArgumentException("reg failed for key " + key);
		}
	}

	/**
	 * Runs reg with the operation on the key under the root that hkey names; the output, or null
	 * when reg exits with an error.
	 */
	private static String reg(int hkey, String key, String operation, String... arguments)
			throws InvocationTargetException {
		if (hkey != HKEY_LOCAL_MACHINE) {
			throw new IllegalArgumentException("hkey=" + hkey);
		}
		List<String> command = new ArrayList<String>(Arrays.asList("reg", operation, "HKLM\\" + key));
		command.addAll(Arrays.asList(arguments));
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = IOUtils.toString(process.getInputStream(), Charset.defaultCharset());
			return process.waitFor() == 0 ? output : null;
		} catch (IOException | InterruptedException e) {
			throw new InvocationTargetException(e);
		}
	}
}
