/*
 * Maps one item to the title of the section it belongs to.
 */
package com.meltazo.irisklicence.adapter;

public interface  Sectionizer<T> {
    public String getSectionTitleForItem(T instance);
}
