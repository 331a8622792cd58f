/*
 * Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): the feedback service is not rebuilt;
 * starting the feedback screen does nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
