package com.meltazo.irisklicence.model;

import java.io.Serializable;

/**
 * A place found near the device: its name, address and position as text.
 */
public class ItemLocation implements Serializable {
	private String name;
	private String address;
	private String lat;
	private String lng;

	public ItemLocation(String name, String address, String lat, String lng) {
		this.name = name;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
