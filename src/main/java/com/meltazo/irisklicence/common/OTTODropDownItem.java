/*
 * An immutable pair of strings, a key and a value, both set in the constructor and only read
 * afterwards.
 */
package com.meltazo.irisklicence.common;

public class OTTODropDownItem {
	private String key;
	private String value;

	public OTTODropDownItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
