/*
 * Plain holder pairing a title and icon with an Intent to launch.
 */
package com.meltazo.irisklicence.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
