/*
 * Holds one string fixed at construction; being Serializable, it can be put into an Intent or
 * Bundle.
 */
package com.meltazo.irisklicence.model;

import java.io.Serializable;

public class ItemListViewSelected implements Serializable {
	private String content;

	public ItemListViewSelected(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
