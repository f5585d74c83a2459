/*
 * Opens the player for a tapped unit whose audio file exists, passing term, unit, title and file
 * path in a Bundle. Otherwise it asks the activity to download that unit again.
 */
package com.dormerel.wordsPlayer.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.wordsPlayer.common.AppConfig;

final class ExamNewUnitItemClickListener implements AdapterView.OnItemClickListener
{
	final ExamNewUnitWordsActivity activity;

	ExamNewUnitItemClickListener(ExamNewUnitWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id)
	{
		if (activity.hasAudioFile(activity.term, pos))
		{
			// 文件存在，进入播放界面
			Bundle bundle = new Bundle();

			bundle.putInt("termIndex", activity.term);// 册
			bundle.putInt("unitIndex", pos);// 单元
			bundle.putString("unitName", activity.unitNames[pos]);// 单元名
			bundle.putInt("addValue", 300);// addValue值
			// The path has the form dataDir/examnew<term>_<unit>, so term 1, unit 3 gives
			// dataDir/examnew1_3.
			bundle.putString("filePath", AppConfig.dataDir + "/examnew" + activity.term + "_" + pos);// 文件路径
			bundle.putInt("tag", 4);// tag

			activity.startPage(bundle, WordsPlayerActivity.class);
		}
		else
		{
			// 重新下载该听力文件
			activity.reloadUnit(pos, false);
		}
	}
}
