/*
 * Holds one item: its text, a category string, a position, and flags for checked state and for
 * tick and arrow visibility. The constructors set text and category, then optionally position and
 * a check value; setters change each field afterwards.
 */
package com.meltazo.irisklicence.model;

public class ItemListSend {
	
	String content = "";
	String Category = "";
	boolean isChecked = false;
	boolean isVisibleTick = false;
	boolean isVisibleArrow = false;
	int pos = 0;
	/**
	 * pos keeps its default of 0 here.
	 */
	public ItemListSend(String content, String isCategory){
		this.content = content;
		this.Category = isCategory;
		
	}
	public ItemListSend(String content, String isCategory,int pos){
		this.content = content;
		this.Category = isCategory;
		this.pos = pos;
		
	}
	/**
	 * The single check value sets both isChecked and isVisibleTick, so an item built checked also
	 * shows its tick; the arrow flag stays false.
	 */
	public ItemListSend(String content, String isCategory,int pos,boolean check){
		this.content = content;
		this.Category = isCategory;
		this.pos = pos;
		this.isChecked = check;
		this.isVisibleTick = check;
		
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public boolean isVisibleTick() {
		return isVisibleTick;
	}
	public void setVisibleTick(boolean isVisibleTick) {
		this.isVisibleTick = isVisibleTick;
	}
	public boolean isVisibleArrow() {
		return isVisibleArrow;
	}
	public void setVisibleArrow(boolean isVisibleArrow) {
		this.isVisibleArrow = isVisibleArrow;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String isCategory) {
		this.Category = isCategory;
	}
	
	

}
