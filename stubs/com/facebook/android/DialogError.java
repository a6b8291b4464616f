package com.facebook.android;

/**
 * Stand-in for the old Facebook SDK's dialog error.
 */
public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
