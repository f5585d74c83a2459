/*
 * Loads questions, texts, answers and times in that order, then posts message 9 so that
 * PlayerHandler builds the page from them.
 */
package com.dormerel.wordsPlayer.listen;

final class PlayerLoadTask implements Runnable {
	final ListenPlayerActivity activity;
	 
	PlayerLoadTask(ListenPlayerActivity act){
		this.activity = act;
	}
	
	@Override
	public final void run(){	
		//加载题目、原文、答案和时间列表
		activity.loadQuestions();
		activity.loadListenTexts();
		activity.loadAnswers();
		activity.loadTimes();
		activity.handler.obtainMessage(9).sendToTarget();	
	}

}
