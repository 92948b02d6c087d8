/*
 * Holds the machine's MAC address and name and its install and data folder paths as plain strings,
 * each set through its own setter. There is only the default constructor, so every field starts
 * null.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

/**
 * The machine the products are registered on, with its install and data folders.
 */
public class ProductNode implements Serializable {

	/**
	 * Keep this value stable so serialized nodes still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String macAddress;
	private String machineName;
	private String installPath;
	private String dataPath;

	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getMachineName() {
		return machineName;
	}
	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
	public String getInstallPath() {
		return installPath;
	}
	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}
	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
}
