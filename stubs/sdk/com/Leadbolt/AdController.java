/*
 * Stand-in for the Leadbolt ad SDK's AdController, with only the members the app calls.
 * It shows no ads.
 */
package com.Leadbolt;

import android.content.Context;

public class AdController {
	public AdController(Context context, String sectionId) {
	}

	public void loadNotification() {
	}
}
