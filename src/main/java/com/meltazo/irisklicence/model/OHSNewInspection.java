package com.meltazo.irisklicence.model;

import java.util.ArrayList;

/**
 * Parallel lists: index i in each describes the same item, so every add must append to all of them
 * in step.
 */
public class OHSNewInspection {
	private ArrayList<Integer> keys = new ArrayList<Integer>();// Key for each item in the list view
	private ArrayList<String> values = new ArrayList<String>();// Value for each item in the list view
	private ArrayList<Integer> types= new ArrayList<Integer>();// Type for each item in the list view
	private ArrayList<Object> objects = new ArrayList<Object>();// Object for each item in the list view
	private ArrayList<String> names= new ArrayList<String>();// Name for each item in the list view
	private ArrayList<byte []> images= new ArrayList<byte []>();// Image for each item in the list view
	private ArrayList<String> ids= new ArrayList<String>();// id for each item in the list view
	public OHSNewInspection(){		
	}
	// method to get the size of the list view item
	public int getSize(){
		// Size is counted from values; both addItem overloads fill every list (ids with null when
		// no id is given).
		return values.size();
	}
	// method to get the name of the list view item 
	public String getName(int index){
		return names.get(index);
	}
	// method to get the value of the list view item 
	public String getValue(int index){
		return values.get(index);
	}
	// method to get the type the list view item 
	public int getType(int index){
		return types.get(index);
	}
	// method to get the key the list view item 
	public int getKey(int index){
		return keys.get(index);
	}
	// method to get the image the list view item 
	public byte[] getImage(int index){
		return images.get(index);
	}
	// method to get the id the list view item 
	public String getId(int index){
		return ids.get(index);
	}
	// method to get the object of the list view item according to the given key
	public Object getObject(int key){
		Object obj = null;
		for(int i=0; i< keys.size(); i++){
			// The stored Integer is unboxed, so keys are compared by value.
			if(keys.get(i) == key){
				obj = objects.get(i);
				break;
			}
		}
		return obj;
	}
	// method to add item in to the list view item 
	public void addItem(int key, int type, String value, String name, Object object, byte[] image){		
		keys.add(key);
		values.add(value);
		types.add(type);
		objects.add(object);
		names.add(name);
		images.add(image);
		ids.add(null);
	}
	// method to add item in to the list view item 
	public void addItem(int key, int type, String value, String name, Object object, byte[] image, String id){
		keys.add(key);
		values.add(value);
		types.add(type);
		objects.add(object);
		names.add(name);
		images.add(image);
		ids.add(id);
	}
}
