/*
 * Wraps a given ItemListViewSelected array, kept by reference, in a Serializable holder with a
 * public field.
 */
package com.meltazo.irisklicence.model;

import java.io.Serializable;

public class ItemSeriableViewSelected implements Serializable 
{
	public ItemListViewSelected[] items;
	public ItemSeriableViewSelected(ItemListViewSelected[] items )
	{		
		this.items = items;
	}
}
