/*
 * Stand-in for the Apperhand SDK's AndroidSDKProvider, with only the method the app calls.
 * It shows no ads.
 */
package com.apperhand.device.android;

import android.content.Context;

public class AndroidSDKProvider {
	public static void initSDK(Context context) {
	}
}
