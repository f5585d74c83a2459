/*
 * Lists the units of one term and downloads each unit's audio file from the configured server into
 * local storage, resuming partial files with an HTTP Range request. reloadUnit checks network and
 * storage, sets downloadedBytes from the local file and opens a confirm dialog. startDownload runs
 * NjbUnitDownloadTask on a new thread. The download loops add to downloadedBytes and post progress
 * messages to handler, while failedCount, completedCount and SharedPreferences counters record
 * each outcome. onResume hides or shows the download-all button from points, the download count
 * and which unit files are complete.
 */
package com.dormerel.wordsPlayer.second;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.adloader.AdManager;
import com.dormerel.adloader.StatusListener;
import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.common.BaseDialog;
import com.dormerel.wordsPlayer.common.DownloadDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NjbUnitWordsActivity extends BaseActivity implements StatusListener, UnitActionListener {
	DownloadDialog progressDialog;
	String downloadCountKey;
	int pointsCost;
	int completedCount;
	int failedCount;
	private String audioDir, termFolderName;
	/**
	 * Expected byte size of each unit file, indexed [term][unit]; rows hold three or four entries.
	 * hasAudioFile treats a local file as complete only when its length reaches this value, and
	 * the dialogs use it as the denominator of the percentage.
	 */
	int[][] unitSizes = { { 2405178, 3283310, 2791790 },
			{ 3560417, 3184672, 3257396 }, { 3808685, 4029785, 4039189 }, { 4117765, 3810774, 3667623 },
			{ 3663026, 4071790, 3574418 }, { 3695209, 3042565, 3806177 }, { 2720110, 2786147, 2441540, 3025429 },
			{ 4057161, 3703568, 3022503, 3135143 }, { 2529938, 2122219, 3019996, 2789073 },
			{ 2530356, 2485635, 2369233, 1938526 } };
	long totalBytes;
	int termIndex;
	/**
	 * Running byte count shared by reloadUnit, both download loops and the dialogs; each progress
	 * message carries its current value, so it is cumulative rather than per read.
	 */
	int downloadedBytes;
	public int[] termUnitCounts;
	String[] unitNames;
	int downloadThreshold;
	int retryCount;

	private Button downloadAllButton;
	private UnitListAdapter unitAdapter;
	private ListView unitListView;

	/**
	 * Receives the progress messages (what 2, obj the byte count) that the download loops send
	 * from the worker thread.
	 */
	Handler handler = new NjbUnitHandler(NjbUnitWordsActivity.this);

	/**
	 * show the dialog offering to continue an interrupted download
	 */
	final void showResumeDialog(int unitId, boolean isAll) {
		ConfirmDownloadDialog dialog = new ConfirmDownloadDialog(this, this, unitId, isAll);
		String tips;
		// For a download-all run the percentage is taken against totalBytes; otherwise against the
		// single unit's expected size.
		if (isAll) {
			tips = "已下载（" + AppUtils.formatPercent(downloadedBytes, totalBytes)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		} else {
			tips = "已下载（" + AppUtils.formatPercent(downloadedBytes, unitSizes[this.termIndex][unitId])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		dialog.showAlignedConfirmDialog(tips, "继续下载", "取消", false);
	}

	static void resetFailCount(NjbUnitWordsActivity activity) {
		activity.failedCount = 0;
	}

	private boolean downloadFile(String fileUrl, String savePath, boolean isOverwrite) {
		boolean state = true;
		File file = new File(savePath);
		// An existing file is resumed unless overwrite is requested, in which case it is deleted
		// and fetched from byte zero.
		if (file.exists()) {
			if (!isOverwrite) {
				return resumeDownload(fileUrl, savePath);
			} else {
				file.delete();
			}
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			URL url = new URL(fileUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(35000);
			InputStream inStream = conn.getInputStream();
			bis = new BufferedInputStream(inStream);
			bos = new BufferedOutputStream(new FileOutputStream(file, false));

			// Data is copied in 100 KB chunks, and a progress message is sent after each chunk is
			// written.
			int len = 100 * 1024;
			byte[] buf = new byte[len];
			int bytes_read = 0;

			while ((bytes_read = bis.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, bytes_read);
				downloadedBytes += bytes_read;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);

			}
			bos.flush();
			// A result shorter than 10000 bytes is deleted and reported as a failure;
			// completedCount is still incremented on the next line.
			if (file.length() < 10000) {
				file.delete();
				state = false;
			}
			this.completedCount += 1;
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioexception) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ioexception2) {
				}

			}
		}

		return state;
	}

	private boolean resumeDownload(String fileUrl, String savePath) {
		boolean state = true;
		InputStream is = null;
		RandomAccessFile savedFile = null;
		long downloadedLength = 0;
		HttpURLConnection connection = null;
		try {
			File file = new File(savePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening in "rw" mode and seeking to the current length makes new bytes append to
			// what is already on disk.
			savedFile = new RandomAccessFile(new File(savePath), "rw");
			downloadedLength = savedFile.length();
			savedFile.seek(downloadedLength);
			URL url = new URL(fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(35000);
			connection.setRequestProperty("User-Agent", "NetFox");
			// Requests only the bytes from the current local length onward; a server that ignores
			// Range sends the whole file, which is then written from the start.
			connection.setRequestProperty("RANGE", "bytes=" + downloadedLength + "-");
			int len = 100 * 1024;
			byte[] buff = new byte[len];
			is = connection.getInputStream();
			// 服务器忽略了RANGE，返回整个文件：从头写起
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Truncating to zero also moves the file pointer back to zero, so the full body is
				// written from the start. downloadedBytes was seeded with the old local length, so
				// that length is subtracted: a 1,000,000-byte partial file seeded 1,000,000, which
				// drops to 0 before the whole file is counted again.
				savedFile.setLength(0);
				downloadedBytes -= downloadedLength;
			}
			// The Range request asks only for bytes past the local length, so getContentLength()
			// reports the remaining size; a zero remainder means the file is already complete,
			// and an unknown length (-1) is read to its end.
			if (connection.getContentLength() == 0) {
				return true;
			}
			// 将要下载的文件写到保存在保存路径下的文件中
			int b = 0;
			while ((b = is.read(buff)) != -1) {
				savedFile.write(buff, 0, b);
				downloadedBytes += b;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);

			}
			is.close();
			savedFile.close();
			this.completedCount += 1;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			state = false;
		} catch (Exception e) {
			e.printStackTrace();
			state = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (is != null) {
					is.close();
				}
				if (savedFile != null) {
					savedFile.close();
				}
			} catch (IOException e) {
			}
		}
		return state;
	}

	private int getDownloadedSize(int unitId) {
		// Local files are named audioDir + term + "_" + unit + ".mp3"; a missing file counts as
		// zero bytes.
		String path = audioDir + termIndex + "_" + unitId + ".mp3";
		File file = new File(path);
		long len = 0;
		if (file.exists()) {
			len = file.length();
		}
		return (int) len;
	}

	/**
	 * start the unit download task on a new thread
	 */
	public final void startDownload(int unitIndex, int term, boolean downloadAll, boolean overwrite) {
		// Returns at once; the download runs off the UI thread, which is why progress goes through
		// handler.
		new Thread(new NjbUnitDownloadTask(this, unitIndex, term, downloadAll, overwrite)).start();
	}

	/**
	 * refresh units: refresh unit listview
	 */
	public final void refreshUnits() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		unitAdapter.notifyDataSetChanged();

	}

	@Override
	public final void onReady() {

	}

	@Override
	public final void onResult(int arg0) {

	}

	@Override
	public final void reloadUnit(int unitId, boolean isReload) {
		// A missing network or too little free storage stops here with a toast, before any dialog
		// is created.
		if (!isNetworkConnected()) {
			this.showToast("网络连接失败");
			return;
		}
		if (!hasEnoughStorage(8)) {

			this.showToast("存储空间不足");
			return;
		}

		BaseDialog alert = new NjbUnitConfirmDialog(NjbUnitWordsActivity.this, context, isReload, unitId);
		if (isReload) {
			// A forced reload starts the byte counter from zero, because the old file will be
			// overwritten.
			downloadedBytes = 0;
			alert.showAlignedConfirmDialog("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		} else {
			// A normal download seeds the counter with the bytes already on disk, so progress
			// resumes at the existing percentage and the dialog text tells the user whether this
			// is a first or a resumed download.
			downloadedBytes = getDownloadedSize(unitId);
			String tips = "";
			if (downloadedBytes == 0) {
				tips = "本单元单词列表和录音等文件总大小为：" + formatSize(unitSizes[this.termIndex][unitId]);
			} else {
				tips = "你已下载过本单元的部分文件（"
						+ AppUtils.formatPercent(downloadedBytes, unitSizes[this.termIndex][unitId])
						+ "）,点击下方按钮，可继续下载";
			}
			if (this.isWifiConnected()) {
				tips += "。当前为wifi网络。";
			} else {
				tips += "。请留意手机流量。";
			}
			alert.showAlignedConfirmDialog(tips, "下载", "取消", false);
		}

	}

	/**
	 * has file: check file existing in native file system
	 */
	@Override
	public final boolean hasAudioFile(int termId, int unitId) {
		boolean result = true;
		// Term 5, unit 3 is reported present without touching the file system.
		if (termId == 5 && unitId == 3) {
			return result;
		}
		String path = audioDir + termId + "_" + unitId + ".mp3";
		File file = new File(path);
		if (!file.exists()) {
			result = false;
		} else {
			// A file shorter than its expected size counts as incomplete, so an interrupted
			// download keeps the unit downloadable.
			if (file.length() < unitSizes[termId][unitId]) {
				result = false;
			}
		}
		return result;
	}

	public final void onUnitDownloaded(int unitId, boolean overwrite) {
		// For termIndex 2 and unit 1 this fetches serverUrl + "/english/njb_term2/unit1.mp3" into
		// audioDir + "2_1.mp3".
		String netAddr = AppConfig.serverUrl + "/english" + termFolderName + termIndex;
		String remoteFile = netAddr + "/unit" + unitId + ".mp3";
		String localFile = audioDir + termIndex + "_" + unitId + ".mp3";
		boolean downloadOk = this.downloadFile(remoteFile, localFile, overwrite);
		if (!downloadOk) {
			// A failure increments failedCount and switches the server URL through AppUtils, so
			// the next attempt uses the other address.
			this.failedCount += 1;
			AppUtils.toggleServerUrl(context);
		} else {
			// Only a first (non-overwrite) download is charged: the download counter goes up by
			// one, an ad fetch is made with the cost, and pointsCost is deducted from
			// "userpoints", clamped at zero (3 points minus 5 leaves 0).
			if (!overwrite) {
				int costPoints = this.pointsCost;
				int count = prefs.getInt(downloadCountKey, 0);
				count++;
				prefs.edit().putInt(downloadCountKey, count).commit();
				AdManager.getInstance((Context) this).fetchAd(costPoints, this);
				int value = prefs.getInt("userpoints", 0) - costPoints;
				if (value < 0) {
					value = 0;
				}
				prefs.edit().putInt("userpoints", value).commit();
			}

		}
	}

	/**
	 * update download all button status: hide download all button when all
	 * downloads have done.
	 */
	public final void updateDownloadAllButton() {

		int points = getUserPoints();
		int count = prefs.getInt(downloadCountKey, 0);
		boolean allExit = true;
		// The button can appear only while the user has points or more than downloadThreshold
		// downloads are recorded; with 0 points and exactly 4 downloads it stays hidden.
		if (points > 0 || count > downloadThreshold) {
			// Stops at the first incomplete unit; if every unit of the term is complete, control
			// falls through to hiding the button.
			for (int j = 0; j < termUnitCounts[termIndex]; ++j) {
				if (!hasAudioFile(termIndex, j)) {
					allExit = false;
					break;
				}
			}
			if (!allExit) {
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new DownloadClickListener(this));
				return;
			}
		}
		downloadAllButton.setVisibility(View.GONE);
	}

	/* get sum size of total files */
	public final int getTotalSize() {
		int totalSize = 0;
		// Sums only the first termUnitCounts[termIndex] expected sizes of the current term.
		for (int i = 0; i < termUnitCounts[termIndex]; ++i) {
			totalSize += unitSizes[termIndex][i];
		}
		return totalSize;
	}

	/* get sum size of downloaded file */
	public final int getDownloadedTotal() {
		int downloadedSize = 0;
		for (int i = 0; i < termUnitCounts[termIndex]; ++i) {
			// Sums the current on-disk lengths, so a partial file contributes its partial size.
			downloadedSize += this.getDownloadedSize(i);
		}
		return downloadedSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, termIndex keeps its default of 0 and the top bar is not set up.
			this.termIndex = bundle.getInt("termIndex");
			setupTopBar(bundle.getString("termName"));
		}
		this.downloadThreshold = 4;
		this.downloadCountKey = "download_count";
		this.pointsCost = 5;
		this.audioDir = AppConfig.dataDir + "/njb";
		this.termFolderName = "/njb_term";
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		// Unit names come from the resource id unitArray1 offset by termIndex.
		unitNames = context.getResources().getStringArray((R.array.unitArray1 + this.termIndex));
		termUnitCounts = getResources().getIntArray(R.array.termCountArray_njb);
		unitAdapter = new UnitListAdapter(unitNames, this.termIndex, this.lineDrawableRes, this.contentTextColor, this);
		unitAdapter.setListener(this);
		unitListView.setAdapter(unitAdapter);
		unitListView.setOnItemClickListener(new NjbUnitItemClickListener(this));
		progressDialog = new DownloadDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the button reflects files and points changed while the
		// activity was in the background.
		updateDownloadAllButton();

	}

}
