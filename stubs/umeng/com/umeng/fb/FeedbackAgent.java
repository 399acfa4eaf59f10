// Stand-in for the Umeng feedback SDK (a third-party service): it syncs nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void openFeedbackPush() {
	}

	public void setWelcomeInfo(String welcomeInfo) {
	}
}
