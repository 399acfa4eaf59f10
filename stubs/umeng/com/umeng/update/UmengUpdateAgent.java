// Stand-in for the Umeng update SDK (a third-party service): it never finds a new version.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
