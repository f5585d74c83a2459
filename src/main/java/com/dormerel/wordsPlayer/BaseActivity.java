/*
 * Base for the app's screens. onCreate fills shared state that subclasses and the helpers below
 * read: preferences, context, screen size, term counts, and a day or night colour set chosen by
 * AppUtils.isNightMode. The navigation helpers start activities with a left-push transition, and
 * finish plays the right-push one. One LoadingDialog is reused between showLoading and
 * hideLoading. Static helpers format sizes, check free storage and check whether course audio is
 * present in AppConfig.dataDir.
 */
package com.dormerel.wordsPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.common.LoadingDialog;

import java.io.File;

/**
 * 基础Activity
 * 
 * 所有要启动的Activity都继承本类，本类提供基础的、通用的功能
 *
 */
public class BaseActivity extends Activity {
	/**
	 * Opened in onCreate from the private "words_pref_name" file and null until then, so
	 * getUserPoints must not run before onCreate.
	 */
	public SharedPreferences prefs;
	
	/**
	 * 指向Context本身的指针
	 */
	public Context context;
	
	/**
	 * 屏幕宽度
	 */
	public int screenWidth;
	/**
	 * 屏幕高度
	 */
	public int screenHeight;
	
	/**
	 * 画线资源drawable
	 */
	public int lineDrawableRes;
	
	/**
	 * 文字颜色
	 */
	public int normalTextColor;
	
	public int explainColor;
	/**
	 * 选中项文字颜色
	 */
	public int selectedTextColor;
	/**
	 * 正文文字颜色
	 */
	public int contentTextColor;
	
	/**
	 * 背景色
	 */
	public int backgroundColor;
	
	/**
	 * termCountArray 资源中的计数
	 */
	public int[] termCounts;

	/**
	 * Created lazily by showLoading and set back to null by hideLoading, so at most one dialog
	 * instance is held at a time.
	 */
	private LoadingDialog loadingDialog = null;
	
	/**
	 * Read once in onCreate. The colour fields were picked from it and do not follow a mode change
	 * until the activity is created again.
	 */
	public boolean nightMode;
	
	/**
	 * 将整数字节转换为合适的字符串长度
	 */
	public static String formatSize(int length) {
		// Units step by 1024. The quotient is printed as a float and "000" is appended so that two
		// digits follow the point, then the string is cut two places after the point: 1536 gives
		// 1.5, then "1.5000", then "1.50KB". Zero returns "0" with no unit, and negative values
		// fall into the bytes branch.
		String file_size = null;
		
		if (length == 0) {
			file_size = "0";
		} else if (length >= 1024 * 1024 * 1024) {
			int subLength = (length / (1024.0f * 1024.0f * 1024.0f) + "").indexOf(".");
			file_size = (length / (1024.0f * 1024.0f * 1024.0f) + "000").substring(0,
					subLength + 3)
					+ "GB";
		} else if (length >= 1024 * 1024) {
			int subLength = (length / (1024.0f * 1024.0f) + "").indexOf(".");
			file_size = (length / (1024.0f * 1024.0f) + "000").substring(0,
					subLength + 3)
					+ "MB";
		} else if (length >= 1024) {
			int subLength = (length / 1024.0f + "").indexOf(".");
			file_size = (length / 1024.0f + "000").substring(0, subLength + 3)
					+ "KB";
		} else if (length < 1024) {
			file_size = Long.toString(length) + "B";
		}
		return file_size;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化SharedPreferences
		prefs = getSharedPreferences("words_pref_name", Context.MODE_PRIVATE);
		// 保存Context对象
		context = this;
		// 初始化屏幕布局信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 初始化资源配置信息
		if (termCounts == null) {
			// Loaded only when still null, so a subclass that assigns termCounts in a field
			// initializer keeps its own values, because initializers run before onCreate.
			termCounts = getResources().getIntArray(R.array.termCountArray);
		}
		
		nightMode = AppUtils.isNightMode(this);
		
		if(nightMode) {
			lineDrawableRes = R.drawable.line_dark;
			
			normalTextColor = this.getResources().getColor(R.color.dark_normal_text_color);
			selectedTextColor = this.getResources().getColor(R.color.dark_select_text_color);
			contentTextColor = this.getResources().getColor(R.color.dark_select_text_color);
			
			backgroundColor = this.getResources().getColor(R.color.dark_bg_color);
			
			explainColor = this.getResources().getColor(R.color.explain_color_night);
		} else {
			lineDrawableRes = R.drawable.bg_line;
			
			normalTextColor = this.getResources().getColor(R.color.common_txt_color);
			selectedTextColor = this.getResources().getColor(R.color.textgreen);
			contentTextColor = this.getResources().getColor(R.color.common_txt_color);
			
			backgroundColor = this.getResources().getColor(R.color.commonbg_color);
			
			explainColor = this.getResources().getColor(R.color.explain_color_day);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 跳转到新的Activity
	 */
	public final void startPage(Bundle bundle, Class cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		// context is only this after onCreate, so this method must not be called earlier. The
		// transition is set right after startActivity so that it replaces the default animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 跳转到新的Activity
	 * 
	 * 切换动画由父Activity执行
	 */
	public final void startPageFromParent(Bundle bundle, Class cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// The transition is requested on the parent activity, so this variant is for a screen
		// hosted inside another activity, and getParent() must be non-null.
		this.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 确定当前结束动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so that the closing screen slides out to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 显示一条确定通知
	 */
	public final void showMessage(String tipMessage, String okText) {
		BaseActivityDeleteDialog dialog = new BaseActivityDeleteDialog(this, context);
		dialog.showTipDialog(tipMessage, okText);
	}
	
	/**
	 * 显示一闪而过的消息条
	 */
	public final void showToast(String message) {
		Toast.makeText(context, message, 2000).show();
	}
	
	/**
	 * 显示等待对话框
	 */
	public final void showLoading(String progressMessage, boolean cancelable) {
		if(loadingDialog == null) {
			loadingDialog = LoadingDialog.createLoadingDialog(this);
		}
		// The dialog exists before LoadingDialog's static message update is called. The message
		// and cancelable flag are applied again on every call to the reused instance.
		LoadingDialog.updateLoadingMessage(progressMessage);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}
	
	/**
	 * 撤销等待对话框
	 */
	public final void hideLoading() {
		if(null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 初始化顶部标题栏
	 * 
	 * @param title 标题文字
	 */
	public final void setupTopBar(String title) {
		// Each view lookup is null-checked, so a layout may leave out the title, back icon, night
		// icon or content_layout. backgroundColor must already have been set by onCreate.
		TextView text = (TextView) this.findViewById(R.id.topbar_text);
		if (null != text) {
			text.setText(title);
		}
		ImageView left = (ImageView) this.findViewById(R.id.topbar_left_iv);
		if (null != left) {
			left.setOnClickListener(new BaseActivityFinishListener(this));
		}
		
		ImageView nightIcon = (ImageView) findViewById(R.id.base_iv_night);
		if(AppUtils.isNightMode(this)) {
			if(null != nightIcon) {
				nightIcon.setVisibility(View.VISIBLE);
			}
		} else {
			if(null != nightIcon) {
				nightIcon.setVisibility(View.GONE);
			}
		}
		View v = this.findViewById(R.id.content_layout);
		if(v != null) {
			v.setBackgroundColor(backgroundColor);
		}
	}
	
	/**
	 * 获取用户积分
	 */
	public final int getUserPoints() {
		return prefs.getInt("userpoints", 0);
	}
	
	/**
	 * 获取播放提示
	 */
	public final String getPlayTip() {
		return context.getResources().getString(R.string.playtip);
	}
	
	// 检查数据目录中是否存在对应的音频文件
	public boolean hasAudioFile(int termIndex, int unitIndex) {
		// Audio for a term and unit is stored as "<term>_<unit>.mp3" in the data directory, so
		// term 8, unit 0 is "8_0.mp3".
		String filename = AppConfig.dataDir + "/" + termIndex + "_" + unitIndex + ".mp3";
		return new File(filename).exists();
	}
	
	public static boolean hasEnoughStorage(int size) {
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = statfs.getBlockSize();
		long availableBlocks = statfs.getAvailableBlocks();
		// size is in megabytes, and the free byte total is floored to whole megabytes: 4096-byte
		// blocks × 256000 free blocks = 1000 MB.
		long freeMegabytes = blockSize * availableBlocks / 1024 / 1024;
		return (freeMegabytes >= size);
	}
	
	public final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}
	
	// check if network is WiFi
	public final boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService
				(CONNECTIVITY_SERVICE);
		
		NetworkInfo.State wifi = cm.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		return wifi == NetworkInfo.State.CONNECTED;
	}
	
	public static boolean isCourseDownloaded() {
		File datafile = new File(AppConfig.dataDir);
		if (datafile.exists() && datafile.isDirectory()) {
			int len;
			// listFiles returns null on an I/O error, and that case counts as zero entries.
			if (null != datafile.listFiles())
				len = datafile.listFiles().length;
			else
				len = 0;
			// Counts every entry in the data directory, files or folders; 15 or more counts as
			// downloaded.
			return len >= 15;
		}
		return false;
	}
	
}
