/*
 * Lists the units of one textbook term and downloads each unit's audio file into local storage,
 * continuing partial files with an HTTP range request. reloadUnit checks network and space and
 * opens a confirm dialog, and startDownload runs a BsdDownloadTask on a worker thread.
 * finishUnitDownload builds the URL and save path, fetches the file and charges points once the
 * free quota is used. downloadedBytes is shared state: it is preset before a download, grows with
 * each chunk and is posted to the handler as progress. A unit counts as downloaded when its file
 * reaches its size in fileSizes.
 */
package com.dormerel.wordsPlayer.second;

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

public class BsdUnitWordsActivity extends BaseActivity implements StatusListener,UnitActionListener{
	/**
	 * Receives what=2 progress messages whose obj is the running downloadedBytes total from the
	 * download loops.
	 */
	Handler handler = new BsdUnitHandler(this);

	int termIndex;
	public int[] unitCounts ;
	private UnitListAdapter adapter;
	private ListView listView;
	private Button downloadAllButton;
	private String termDirName;
	private String storageDir;
	String [] unitNames;
	
	/**
	 * Byte total used as the denominator of the percentage in the download-all continue dialog.
	 */
	long remainingSize;
	DownloadDialog progressDialog;
	String downloadCountKey;
	int retryCount;
	int completedFiles;
	int failCount;
	/**
	 * Running byte counter shared by the download loops. reloadUnit presets it to 0 or to the
	 * partial file's size, and resumeDownload subtracts that size back out when the server sends
	 * the whole file.
	 */
	int downloadedBytes;
	/**
	 * Successful downloads allowed before finishUnitDownload starts charging pointsCost points;
	 * set in onCreate.
	 */
	int freeDownloadLimit;
	int pointsCost;

	/**
	 * The percentage compares downloadedBytes with remainingSize for a download-all, and otherwise
	 * with the unit's entry in fileSizes.
	 */
	static void showContinueDownloadDialog(BsdUnitWordsActivity activity,
			int unitIndex, boolean isAll) {
		new BsdDownloadDialog(activity, activity, unitIndex, isAll)
				.showAlignedConfirmDialog(isAll
						? "已下载（" + AppUtils.formatPercent(activity.downloadedBytes, activity.remainingSize)
								+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
						: "已下载（"
								+ AppUtils.formatPercent(activity.downloadedBytes,
										activity.fileSizes[activity.termIndex][unitIndex])
								+ "），部分文件下载中断，点击下方按钮，可以继续下载。",
						"继续下载", "取消", false);
	}

	static void resetFailCount(BsdUnitWordsActivity activity) {
		activity.failCount = 0;
	}

	static void resetCompletedFiles(BsdUnitWordsActivity activity) {
		activity.completedFiles = 0;
	}

	static void resetDownloadedBytes(BsdUnitWordsActivity activity) {
		activity.downloadedBytes = 0;
	}
	
	@Override
	public final void onReady() {}

	@Override
	public final void onResult(int result) {}

	/**
	 * Runs the download on a new thread because the download methods below block on network I/O.
	 */
	public final void startDownload(int unitIndex, int termIndex,
			boolean isAll, boolean isReset) {
		BsdDownloadTask task = new BsdDownloadTask(this, unitIndex, termIndex,
				isAll, isReset);
		new Thread(task).start();
	}

	/**
	 * An existing file is resumed unless isReset is set, in which case it is deleted and fetched
	 * whole. Each read of up to 100 KB is written and posted as progress. Afterwards a file under
	 * 10000 bytes is deleted and false is returned, though completedFiles is still counted. Any
	 * exception returns false.
	 */
	private boolean downloadFile(String downloadUrl, String savePath,
			boolean isReset) {
		int byteread = 0;
		URL url = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean result = true;
		try {
			File existFile = new File(savePath);
			if (existFile.exists()) {
				if (!isReset) { // 不重置，继续下载
					return resumeDownload(downloadUrl, savePath);
				} else {
					existFile.delete();
				}
			}
			url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(35000);
			InputStream is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			File file = new File(savePath);
			bos = new BufferedOutputStream(new FileOutputStream(file, false));
			byte[] buffer = new byte[102400];
			while ((byteread = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, byteread);
				downloadedBytes = downloadedBytes + byteread;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			bos.flush();
			// 文件过小视为下载无效
			if (file.length() < 10000L) {
				file.delete();
				result = false;
			}
			completedFiles++;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Appends to the partial file: it seeks to the file's end and asks for the remaining bytes
	 * with a Range header; a 1,000,000-byte file, for example, sends bytes=1000000-. Any exception
	 * returns false.
	 */
	private boolean resumeDownload(String download_url, String savePath) {
		URL url = null;
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		InputStream is = null;
		boolean result = true;
		try {
			File file = new File(savePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new RandomAccessFile(new File(savePath), "rw");
			long localSize = out.length();
			out.seek(localSize);
			url = new URL(download_url);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(35000);
			connection.setRequestProperty("User-Agent", "NetFox");
			connection.setRequestProperty("RANGE", "bytes=" + localSize + "-");
			byte[] bytes = new byte[1024 * 100];
			int c = -1;
			is = connection.getInputStream();
			// 服务器忽略了RANGE，返回整个文件：从头写起
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// setLength(0) also moves the file pointer back to 0, so the full body overwrites
				// the file. The counter drops by localSize because reloadUnit presets it with
				// those bytes; a 1,000,000 preset plus 4,025,396 bytes read ends at 4,025,396.
				out.setLength(0);
				downloadedBytes -= localSize;
			}
			long contentLength = connection.getContentLength();
			// nothing left; an unknown length (-1) is read to its end
			if (contentLength == 0) {
				// No bytes are read here, so completedFiles is not incremented on this path.
				result = true;
			} else {
				while ((c = is.read(bytes)) != -1) {
					out.write(bytes, 0, c);
					downloadedBytes = downloadedBytes + c;
					Message msg = new Message();
					msg.obj = downloadedBytes;
					msg.what = 2;
					handler.sendMessage(msg);
				}
				is.close();
				out.close();
				result = true;
				completedFiles++;
			}
		} catch (FileNotFoundException e) {
			result = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Returns the size of the unit's file on disk, or 0 if there is none. storageDir has no
	 * trailing slash, so term 0 unit 3 under data dir /d reads /d/bsd0_3.mp3.
	 */
	private int getDownloadedSize(int unitIndex) {
		String recPath = new StringBuilder(storageDir).append(termIndex)
				.append("_").append(unitIndex).append(".mp3").toString();
		File file = new File(recPath);
		return file.exists() ? (int) file.length() : 0;
	}

	/**
	 * Checks network and free space, then opens the download dialog. A forced update restarts the
	 * counter at 0. Otherwise the counter starts at the partial file's size, so progress and the
	 * percentage continue from it. The wifi and mobile cases differ only in the trailing note.
	 */
	@Override
	public final void reloadUnit(final int unitIndex, final boolean forceUpdate) {
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
			return;
		}
		if (!hasEnoughStorage(8)) {
			showToast("存储空间不足");
			return;
		}
		final BaseDialog downloadDialog = new BsdOpenUnitDialog(this,
				context, forceUpdate, unitIndex);
		if (forceUpdate) {
			downloadedBytes = 0;
			downloadDialog
					.showAlignedConfirmDialog(
							"如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
							"重新下载", "取消", false);
		} else {
			StringBuilder sb = new StringBuilder();
			downloadedBytes = getDownloadedSize(unitIndex);
			if (downloadedBytes == 0) {
				sb.append("本单元单词列表和录音等文件总大小为：");
				sb.append(formatSize(fileSizes[termIndex][unitIndex]));
			} else {
				// 用户以前下载过此book，考虑断点续传的的情况
				String percent = AppUtils.formatPercent(downloadedBytes,
						fileSizes[termIndex][unitIndex]);
				sb.append("你已下载过本单元的部分文件（").append(percent)
						.append("）,点击下方按钮，可继续下载");
			}
			if (isWifiConnected()) {
				sb.append("。当前为wifi网络。");
				downloadDialog.showAlignedConfirmDialog(sb.toString(), "下载",
						"取消", false);
			} else {
				sb.append("。请留意手机流量。");
				downloadDialog.showAlignedConfirmDialog(sb.toString(), "下载",
						"取消", false);
			}
		}
	}

	@Override
	public final boolean hasAudioFile(int term, int unit) {
		String recPath = new StringBuilder(storageDir).append(term).append("_")
				.append(unit).append(".mp3").toString();
		File file = new File(recPath);
		return file.exists()
				&& file.length() >= fileSizes[term][unit];
	}
	/**
	 * Expected byte size of each unit's audio file, one row per term and one column per unit;
	 * compared with files on disk and used for percentages and totals.
	 */
	int[][] fileSizes={
			{4025396,2493994,1664763,2032985,3546833,2876845},
			{2266206,1888789,1665181,1584933,1816064,1509700},
			{2904848,3110066,3391352,3378396,816724,1660583},
			{1646582,1610637,1908433,1735398,1990144,1950020},
			{3229602,2907356,2928254,2536626,2547075,2429628},
			{3733661,1752116,3835225,2603499,3588211,3013935},
			{2735574,2520743,3482467,3110066,2909027,3156877},
			{4141589,3942223,4300414,3739930,3367947,2611023},
	};
	
	/**
	 * Fetches one unit and settles the quota. Term 2 unit 1 comes from
	 * serverUrl/english/bsd_term2/unit1.mp3 and is saved as storageDir plus 2_1.mp3. A failure
	 * adds to failCount and toggles the server URL. Only a non-reset success increments the stored
	 * download count. From the fifth such download (count above 4), pointsCost is taken from
	 * userpoints, floored at 0, so 3 points become 0.
	 */
	public final void finishUnitDownload(int unitIndex,
			boolean isResetDownload) {
		String serverUrl = new StringBuilder(AppConfig.serverUrl).append(
				"/english").append(termDirName).append(termIndex).toString();
		String downloadUrl = new StringBuilder(serverUrl).append("/unit")
				.append(unitIndex).append(".mp3").toString();
		String savePath = new StringBuilder(storageDir).append(termIndex)
				.append("_").append(unitIndex).append(".mp3").toString();

		boolean downResult = downloadFile(downloadUrl, savePath,
				isResetDownload);
		if (!downResult) {
			failCount++;
			AppUtils.toggleServerUrl(this);
		} else if (!isResetDownload) {
			int userPoints = pointsCost;
			int downloadCount = prefs.getInt(downloadCountKey, 0);
			downloadCount = downloadCount + 1;
			prefs.edit().putInt(downloadCountKey, downloadCount).commit();
			if (downloadCount > freeDownloadLimit) {
				// 这里消耗积分
				AdManager.getInstance(this).fetchAd(userPoints, this);
				int currentPoints = prefs.getInt("userpoints", 0);
				currentPoints = currentPoints - userPoints;
				if (currentPoints < 0) {
					currentPoints = 0;
				}
				prefs.edit().putInt("userpoints", currentPoints).commit();
			}
		}
	}

	/**
	 * Dismisses the progress dialog before redrawing the list with the adapter's current data.
	 */
	public final void refreshList() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The button is hidden when the user has no points and is still within the free quota, or when
	 * every unit of the term is complete. With 0 points, for example, 2 downloads hide it, while 5
	 * downloads show it as long as any unit is missing.
	 */
	public final void updateDownloadAllButton() {
		int userPoints = getUserPoints();
		if (userPoints <= 0 && prefs.getInt(downloadCountKey, 0) <= freeDownloadLimit) {
			downloadAllButton.setVisibility(View.GONE);
		} else {
			boolean downloadedAll = true;
			for (int i = 0; i < unitCounts[termIndex]; i++) {
				if (!hasAudioFile(termIndex, i)) {
					downloadedAll = false;
					break;
				}
			}
			if (downloadedAll) {
				downloadAllButton.setVisibility(View.GONE);
			} else {
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new BsdDownloadClickListener(this));
			}
		}
	}
	
	/**
	 * Sums the table sizes of the term's units; unitCounts bounds the loop, so it must not exceed
	 * the table's columns.
	 */
	public final int getTotalSize() {
		int totalSize = 0;
		for (int i = 0; i < unitCounts[termIndex]; i++) {
			totalSize = totalSize + fileSizes[termIndex][i];
		}
		return totalSize;
	}

	/**
	 * Sums the bytes on disk for the term's units, counting partial files.
	 */
	public final int getDownloadedTotal() {
		int downloaded = 0;
		for (int i = 0; i < unitCounts[termIndex]; i++) {
			downloaded = downloaded + getDownloadedSize(i);
		}
		return downloaded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			termIndex = bundle.getInt("termIndex");
			String termName = bundle.getString("termName");
			setupTopBar(termName);
		}
		// Sets a free quota of 4 downloads, the key of the stored download count, and 5 points per
		// paid download; finishUnitDownload and updateDownloadAllButton read these values.
		freeDownloadLimit = 4;
		downloadCountKey = "download_count";
		pointsCost = 5;
		storageDir = new StringBuilder(AppConfig.dataDir).append("/bsd")
				.toString();
		termDirName = "/bsd_term";
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		listView = (ListView) findViewById(R.id.unit_listview);
		// Offsets from bsdTerm1 by termIndex, so the term name arrays must have consecutive ids;
		// termIndex 2 reads bsdTerm1 + 2.
		int resourceId = R.array.bsdTerm1; 
		resourceId = resourceId + (termIndex);
		unitNames = context.getResources().getStringArray(
				resourceId);
		unitCounts = getResources().getIntArray(R.array.termCountArray_bsd);
		adapter = new UnitListAdapter(unitNames, termIndex, lineDrawableRes,
				contentTextColor, this);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BsdItemClickListener(this));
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
		// Re-evaluated on every resume so the button reflects current points and files.
		updateDownloadAllButton();
	}


}
