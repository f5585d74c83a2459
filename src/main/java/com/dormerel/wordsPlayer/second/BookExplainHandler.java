/*
 * Renders the owning activity's explainText as HTML in its explainWebView when a message with what
 * 0 arrives; other message codes are ignored.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Handler;
import android.os.Message;

final class BookExplainHandler extends Handler {
	final BookExplainActivity activity;
	BookExplainHandler(BookExplainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:
			activity.explainWebView.loadDataWithBaseURL(null, activity.explainText, "text/html", "utf-8", null);
			break;
		}
	}
}
