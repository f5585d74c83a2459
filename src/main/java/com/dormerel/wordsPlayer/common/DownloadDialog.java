/*
 * Shows a modal progress dialog for a download, with a progress bar, a megabyte line, a percentage
 * and a tip, coloured for night or day mode. Callers build it from an Activity, call setTotal with
 * the total byte count, show it, and then feed byte counts to updateProgress. totalSize is shared
 * by setTotal and updateProgress, so setTotal must come first for the bar maximum, size line and
 * percentage to be right. The dialog closes on dismiss, or when updateProgress receives exactly
 * the total.
 */
package com.dormerel.wordsPlayer.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

import java.text.DecimalFormat;

/**
 * 自定义下载对话框
 */
public final class DownloadDialog {

	// 进度条
	private ProgressBar progressBar;
	// 上下文
	private Context context;
	// 对话框
	private Dialog dialog;
	// 下载文件总大小
	private int totalSize;
	
	/**
	 * Shows the whole-number percentage written by updateProgress.
	 */
	private TextView percentText;
	// 提示语
	private TextView tipText;
	
	/**
	 * Shows downloaded and total megabytes, for example "3.5/7.0M".
	 */
	private TextView sizeText;
	
	/**
	 * 初始化下载对话框
	 * 
	 * @param context
	 */
	public DownloadDialog(Context context) {
		
		this.context = context;
		
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
		
		// 加载下载对话框的视图
		View dialogView = inflater.inflate(R.layout.dialog_download, null);
		// 设置对话框样式及视图
		this.dialog = new Dialog(this.context, R.style.commondialog);
		// 获取对话框组件
		sizeText = (TextView) dialogView.findViewById(R.id.download_size_tv);
		percentText = (TextView) dialogView.findViewById(R.id.download_percent_tv);
		// 获取提示文本组件
		this.tipText = (TextView) dialogView.findViewById(R.id.download_tip);
		this.progressBar = (ProgressBar) dialogView.findViewById(R.id.download_progressbar);
		// 设置视图
		this.dialog.setContentView(dialogView);
		// 禁止取消对话框
		this.dialog.setCancelable(false);
		
		// The root layout is recoloured below so the background matches the night or day text
		// colours.
		RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.download_layout);
		
		// 加载夜间模式样式
		if(AppUtils.isNightMode(context)) {
			
			layout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
			
			sizeText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
			percentText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
			tipText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
			
		} else {
			
			layout.setBackgroundColor(context.getResources().getColor(R.color.dialogbg_color));
			
			sizeText.setTextColor(context.getResources().getColor(R.color.common_txt_color));
			percentText.setTextColor(context.getResources().getColor(R.color.common_txt_color));
			tipText.setTextColor(context.getResources().getColor(R.color.common_txt_color));
		}
		
	}
	
	public final void show() {
		this.dialog.show();
	}

	public final void setTotal(int totalSize) {
		this.totalSize = totalSize;
		this.progressBar.setMax(totalSize);
	}
	
	public final void setTip(String tip) {
		this.tipText.setText(tip);
	}
	
	/**
	 * 隐藏对话框
	 */
	public final void dismiss() {
		this.dialog.cancel();
	}
	
	/**
	 * 更新下载进度
	 * 
	 * @param progress 下载进度
	 */
	public final void updateProgress(int progress) {

		// Only a count exactly equal to totalSize closes the dialog, and that final step is not
		// drawn; a count that goes past the total without equalling it leaves the dialog open.
		if (progress == this.totalSize)
			this.dialog.cancel();
		else {
			this.progressBar.setProgress(progress);
			
			DecimalFormat decimalFormat = new DecimalFormat("0.0");   
			  
			// Bytes are divided by 1024 twice and printed with one decimal, so 3670016 becomes
			// "3.5"; only the total gets the "M" suffix.
			String currentSize = decimalFormat.format(progress / 1024F / 1024F);
			
			String totalSizeStr = decimalFormat.format(totalSize / 1024F / 1024F) + "M"; 
			 
			sizeText.setText(currentSize + "/" + totalSizeStr);
			
			// The cast to float comes before the division so it does not truncate to 0; 1572864 of
			// 3145728 gives 0.5, times 100, which is 50%.
			int percentVal = (int) (((float)progress / totalSize) * 100);
			
			percentText.setText(percentVal + "%");
		}
	}

}
