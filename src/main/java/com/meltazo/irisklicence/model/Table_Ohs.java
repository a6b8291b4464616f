/*
 * A named, dated inspection whose fields can all be changed after construction; id is 0 until
 * setId is called.
 */
package com.meltazo.irisklicence.model;

import java.io.Serializable;

/**
 * One inspection of tbl_ohs.
 */
public class Table_Ohs implements Serializable {
	private long id;
	private String name;
	private String date;
	/**
	 * Defaults to "0" until setIsSent is called.
	 */
	private String isSent = "0";

	public Table_Ohs(String name, String date) {
		this.name = name;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsSent() {
		return isSent;
	}

	public void setIsSent(String isSent) {
		this.isSent = isSent;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
