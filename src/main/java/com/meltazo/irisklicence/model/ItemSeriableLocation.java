/*
 * Wraps a growable list of ItemLocation objects in a Serializable holder, adding items at the end
 * and reading them by index; getlenght returns the count.
 */
package com.meltazo.irisklicence.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemSeriableLocation implements Serializable {
    private ArrayList<ItemLocation> items;
    public ItemSeriableLocation()
    {
        items = new ArrayList<ItemLocation>();
    }
    public void add(ItemLocation it){
        items.add(it);
    }
    public int getlenght()
    {
        return items.size();
    }
    public ItemLocation get(int index){
        return items.get(index);

    }
}
