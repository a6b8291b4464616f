/*
 * Carries a card's images, name, date, type and sync flags. The three constructors chain, each one
 * adding fields, and any field not passed stays null.
 */
package com.meltazo.irisklicence.model;

/**
 * One card of tbl_card. The sync flags isSent, isEdit and isDelete are the text "0" or "1".
 */
public class ItemNewCard {
	/**
	 * Kept as text; it stays null when the six-argument constructor is used.
	 */
	private String id;
	private byte[] frontImage;
	private byte[] backImage;
	private String name;
	private String date;
	private String type;
	private String isSent;
	private String isEdit;
	private String isDelete;

	/**
	 * Leaves id, isEdit and isDelete null.
	 */
	public ItemNewCard(byte[] frontImage, byte[] backImage, String name, String date, String type, String isSent) {
		this.frontImage = frontImage;
		this.backImage = backImage;
		this.name = name;
		this.date = date;
		this.type = type;
		this.isSent = isSent;
	}

	public ItemNewCard(byte[] frontImage, byte[] backImage, String name, String date, String type, String isSent,
			String id) {
		this(frontImage, backImage, name, date, type, isSent);
		this.id = id;
	}

	/**
	 * Takes every column; id comes first here but last in the constructor this one delegates to.
	 */
	public ItemNewCard(String id, byte[] frontImage, byte[] backImage, String name, String date, String type,
			String isSent, String isEdit, String isDelete) {
		this(frontImage, backImage, name, date, type, isSent, id);
		this.isEdit = isEdit;
		this.isDelete = isDelete;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public byte[] getFrontImage() {
		return frontImage;
	}

	public byte[] getBackImage() {
		return backImage;
	}

	public String getIsSent() {
		return isSent;
	}

	/**
	 * Returns the same field as getIsSent.
	 */
	public String isSent() {
		return isSent;
	}

	public String getIsEdit() {
		return isEdit;
	}

	/**
	 * isEdit and isDelete are the only fields that can change after construction.
	 */
	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}
