/*
 * Stand-in for the Airpush ad SDK's Airpush, with only the constructor the app calls.
 * It shows no ads.
 */
package com.airpush.android;

import android.content.Context;

public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean option1, boolean option2, boolean option3) {
	}
}
