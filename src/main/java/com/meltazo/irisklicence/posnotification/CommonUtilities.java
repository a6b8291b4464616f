package com.meltazo.irisklicence.posnotification;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	

	/**
	 * Google API project id registered to use GCM.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Server address used for GCM registration.
     */
    static final String SERVER_URL = "http://registry.example/gcm_server_php/register.php";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Receivers must register for exactly this action string to get the broadcast.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.meltazo.irisklicence.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // The message travels under EXTRA_MESSAGE, to this app's own receivers alone.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
