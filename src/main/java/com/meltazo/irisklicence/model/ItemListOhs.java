/*
 * Holds one string, fixed at construction.
 */
package com.meltazo.irisklicence.model;

public class ItemListOhs {
	private String content;

	public ItemListOhs(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
