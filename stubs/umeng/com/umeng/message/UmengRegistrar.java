// Stand-in for the Umeng push SDK's registration (a third-party service): the device is never registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return null;
	}
}
