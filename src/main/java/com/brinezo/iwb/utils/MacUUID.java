package com.brinezo.iwb.utils;

import java.io.Serializable;
import java.util.UUID;

/**
 * The machine id kept in the registration key file: a random uuid and the hash of the machine
 * identifier that charType names. Only primitives and Strings, so MaintenancePanel can read it
 * back through its filtered stream.
 */
public class MacUUID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uuid;
	private final int machineNo;
	private final char charType;

	public MacUUID(UUID uuid, int machineNo, char charType) {
		this.uuid = uuid.toString();
		this.machineNo = machineNo;
		this.charType = charType;
	}

	public String getUuid() {
		return uuid;
	}
	public int getMachineNo() {
		return machineNo;
	}
	public char getCharType() {
		return charType;
	}
}
