/*
 * Lists the units of one term and downloads each unit's mp3 into local storage, resuming partial
 * files. onCreate reads termIndex from the intent and builds the list; reloadUnit confirms a
 * download through a WysOpenUnitDialog, and startDownloadThread hands the work to a
 * WysDownloadTask on a new thread. onUnitDownloaded fetches one unit through downloadFile or
 * resumeDownload, which add to the shared downloadedBytes, failCount and completedFiles counters
 * and post progress to handler as message 2. A unit counts as present once its file reaches its
 * expected size in wordFileSizes.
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

public class WysUnitWordsActivity extends BaseActivity implements StatusListener, UnitActionListener{
	/**
	 * Number of units per term, read from termCountArray_wys and indexed by termIndex.
	 */
	public int[] termUnitCounts;
	private ListView unitListView;
	private UnitListAdapter adapter;
	/**
	 * Selected term from the intent extras, left at 0 when there are none; it picks the
	 * wordFileSizes row and appears in every file path and URL.
	 */
	int termIndex;
	/**
	 * Path prefix to which file names are appended directly, as getPartialSize shows.
	 */
	private String storageDir;
	private String termDir;
	/**
	 * Created with the field, so it exists before onCreate runs; the download code posts progress
	 * messages to it.
	 */
	Handler handler = new WysUnitHandler(this);
	int retryCount;
	private Button downloadAllButton;
	int failCount;
	/**
	 * Running byte count for the progress bar; reloadUnit may start it at the bytes already on
	 * disk, and resumeDownload lowers it when a server restarts a file from zero.
	 */
	int downloadedBytes;
	int completedFiles;
	String[] unitNames;
	/**
	 * Denominator for the percentage shown by showResumeDialog in a whole-term batch.
	 */
	long remainingSize;
	DownloadDialog progressDialog;
	/**
	 * Set in onCreate together with the next two fields: the preference key for the download
	 * count, the count limit used by updateDownloadButton, and the points charged per counted
	 * download.
	 */
	String downloadCountKey;
	int downloadCountThreshold;
	int pointsCost;
	// expected audio file sizes in bytes, per term and unit
	int [][] wordFileSizes = {{1030478, 1239040,	1066005,	1136013,	1156911,	953156},
		{1173548,	1500079,	1055475,	1203067,	2170494,	1568443},
		{301810,	387701,	594591,	555930,	453321,	532062},
		{2433358,	2163618,	4152007,	3176490,	2364395,	1958139},
		{1105630,	1871279,	1255050,	1453581,	1000357,	1381744},
		{1660993,	2058921,	2926158,	2213119,	2584976,	2790320},
		{2321763,	2126367,	1477904,	2030237,	1313646,	1906939},
		{1544195,	1835677, 1724291, 1729933,	1329528, 1923657}};
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_unit);
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					termIndex = bundle.getInt("termIndex");
					String actionName = bundle.getString("termName");
					setupTopBar(actionName);
				}
				downloadCountThreshold = 4;
				downloadCountKey = "download_count";
				pointsCost = 5;
				storageDir = AppConfig.dataDir + "/wys";
				termDir = "/wys_term";
				
				downloadAllButton = (Button) findViewById(R.id.unit_download_all);
				unitListView = (ListView) findViewById(R.id.unit_listview);
				// The array resource id is the base id plus termIndex, so the per-term unit name
				// arrays must have consecutive ids; term 2 reads base + 2.
				unitNames = context.getResources().getStringArray(termIndex + R.array.unitNamesSetArray_wys);
				termUnitCounts = getResources().getIntArray(R.array.termCountArray_wys);
				adapter = new UnitListAdapter(unitNames,termIndex,lineDrawableRes,contentTextColor,this);
				adapter.setListener(this);
				unitListView.setAdapter(adapter);
				unitListView.setOnItemClickListener(new WysItemClickListener(this));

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
				// The download-all button is re-evaluated on each resume, after onCreate has set
				// termIndex and termUnitCounts.
				updateDownloadButton();
			}
			
			/**
			 * Fetches fromUrl into toPath and returns true on success. An existing file is deleted
			 * when restart is true; otherwise the call is handed to resumeDownload. A fresh
			 * download streams through a 100 KiB buffer, adding each chunk to downloadedBytes and
			 * posting the running total as message 2. Any exception returns false.
			 */
			private boolean downloadFile(String fromUrl, String toPath, boolean restart) {
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
					boolean success = true;
					File file = new File(toPath);
					if (file.exists()) {
						if (restart) {
							file.delete();
						} else {
							return resumeDownload(fromUrl, toPath);
						}
					}
					URL url = new URL(fromUrl);
					URLConnection urlc = url.openConnection();
					// Timeouts of 25 s to connect and 35 s per read; a timeout throws into the
					// catch, giving false.
					urlc.setConnectTimeout(25000);
					urlc.setReadTimeout(35000);
					InputStream is = urlc.getInputStream();
					in = new BufferedInputStream(is);
					out = new BufferedOutputStream(new FileOutputStream(file, false));
					byte[] buffer = new byte[100*1024];
					int len;
					while ((len = in.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, len);
						downloadedBytes += len;
						Message msg = new Message();
						msg.obj = downloadedBytes;
						msg.what = 2;
						handler.sendMessage(msg);
					}
					out.flush();
					long length = file.length();
					// A file shorter than 10000 bytes counts as a failed download and is removed.
					if (length < 10000) {
						file.delete();
						success = false;
					}
					// completedFiles is incremented whenever the stream reached its end, whatever
					// the size check decided.
					completedFiles++;
					return success;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
				return false;


			}

			/**
			 * Continues a partial file: opens it for random access, seeks to its current length
			 * and asks for the rest with a Range header, appending what arrives. A 400000-byte
			 * partial file sends "bytes=400000-". Returns true when the stream ends; a missing
			 * file path or any other exception returns false, and the connection and file are
			 * closed in finally.
			 */
			private boolean resumeDownload(String fromUrl, String toPath) {
				HttpURLConnection httpc = null;
				RandomAccessFile savedFile = null;
				InputStream is = null;

				try {
					boolean success =true;
					File file = new File(toPath);      

					if (!file.exists()) {
						// A missing file is created empty, so the offset below is 0 and the
						// request covers the whole file.
						file.createNewFile();
					}      

					//使用RandomAccessFile访问记录文件     
					savedFile = new RandomAccessFile(new File(toPath),"rw");

					long offset = savedFile.length();        
					savedFile.seek(offset);        

					URL url = new URL(fromUrl);       
					httpc = (HttpURLConnection)url.openConnection();

					httpc.setConnectTimeout(25000);
					httpc.setReadTimeout(35000);

					httpc.setRequestProperty("User-Agent", "NetFox");        
					httpc.setRequestProperty("RANGE", "bytes=" + offset + "-");
					byte[] buffer = new byte[100*1024];
					is = httpc.getInputStream();
					// 服务器忽略了RANGE，返回整个文件：从头写起
					if (httpc.getResponseCode() == HttpURLConnection.HTTP_OK) {
						savedFile.setLength(0);
						// The bytes already counted for the partial file are taken back so they
						// are not counted twice when the whole body is written again.
						downloadedBytes -= offset;
					}

					// A length of 0 means the file is already complete; an unknown length (-1)
					// is read to its end.
					if (httpc.getContentLength() == 0) {
						//已下载完，则忽略下载
						return success;
					}

					int readLength = -1;        
					while((readLength = is.read(buffer)) != -1) {
						savedFile.write(buffer,0,readLength);
						downloadedBytes += readLength;
						Message msg = new Message();
						msg.obj = downloadedBytes;
						msg.what = 2;
						handler.sendMessage(msg);
					}
					is.close();        
					savedFile.close();    

					completedFiles++;
					return true;
				}catch (FileNotFoundException e) {        
					e.printStackTrace();
					return false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (httpc != null) {
						httpc.disconnect();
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
				return false; 
			}
			
	/**
	 * Returns the current length of the unit's file in the selected term, or 0 when it does not
	 * exist.
	 */
	private int getPartialSize(int unitNum) {
		int result = 0;
		// The path is storageDir joined directly to the term and unit numbers with no separator, for
		// example ".../wys" + "2_3.mp3" gives ".../wys2_3.mp3".
		String filePath = storageDir + termIndex + "_" + unitNum + ".mp3";
		File file = new File(filePath);
		if (file.exists()) {
			result += file.length();
		}
		return result;
	}

	// offers to continue after a download was interrupted
	void showResumeDialog(int unitIndex, boolean downloadAll) {
		String msg;
		// A whole-term batch measures progress against remainingSize, a single unit against its
		// expected size in wordFileSizes.
		if (downloadAll) {
			msg = "已下载（" + AppUtils.formatPercent(downloadedBytes, remainingSize) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
		} else {
			msg = "已下载（" + AppUtils.formatPercent(downloadedBytes, wordFileSizes[termIndex][unitIndex]) + "），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		// This activity is passed as both owner and Context, together with the unit and batch flag
		// needed to restart.
		new WysDownloadDialog(this, this, unitIndex, downloadAll).showAlignedConfirmDialog(msg, "继续下载", "取消", false);
	}

	void resetFailCount() {
		failCount = 0;
	}

	void resetDownloadedBytes() {
		downloadedBytes = 0;
	}

	@Override
	public void reloadUnit(int unitNum, boolean downloadAll) {
		if (!isNetworkConnected()) {
			showToast("网络连接失败");
			return;
		}

		if (!hasEnoughStorage(8)) {
			showToast("存储空间不足");
			return;
		}

		BaseDialog dialog = new WysOpenUnitDialog(this, context, downloadAll, unitNum);
		if (downloadAll) {
			downloadedBytes = 0;
			dialog.showAlignedConfirmDialog("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消",false);
		} else {
			// Seeding the counter with the partial length lets the progress bar continue from
			// where the file stopped.
			downloadedBytes = getPartialSize(unitNum);
			String msg;
			if (downloadedBytes == 0) {
				msg = "本单元单词列表和录音等文件总大小为：" + formatSize(wordFileSizes[termIndex][unitNum]);
			} else {
				msg = "你已下载过本单元的部分文件（"+ AppUtils.formatPercent(downloadedBytes,wordFileSizes[termIndex][unitNum])+
						"）,点击下方按钮，可继续下载";
			}

			if (isWifiConnected()) {
				dialog.showAlignedConfirmDialog(msg + "。当前为wifi网络。","下载","取消",false);
			} else {
				dialog.showAlignedConfirmDialog(msg + "。请留意手机流量。","下载","取消",false);
			}
		}



	}

	@Override
	public boolean hasAudioFile(int termIndex, int unitIndex) {
		boolean result = false;
		String filePath = storageDir + termIndex + "_" + unitIndex + ".mp3";
		File file = new File(filePath);
		if (file.exists()) {
			long fileSize = file.length();
			if (fileSize >= wordFileSizes[termIndex][unitIndex]) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Downloads one unit; a failure increments failCount and switches the server URL so the
	 * next attempt uses another host.
	 */
	public void onUnitDownloaded(int unitIndex, boolean isNew) {
		// For term 2 unit 3 the URL is serverUrl + "/english/wys_term2/unit3.mp3"; the term always
		// comes from the termIndex field, and the save path follows the getPartialSize pattern.
		String baseUrl = AppConfig.serverUrl + "/english" + termDir + termIndex;
		String downloadUrl = baseUrl + "/unit" + unitIndex + ".mp3";
		String saveFilePath = storageDir + termIndex + "_" + unitIndex + ".mp3";
		// isNew is passed as downloadFile's restart flag, so true discards an existing file before
		// downloading.
		boolean success = downloadFile(downloadUrl, saveFilePath, isNew);
		if (!success) {
			failCount ++;
			AppUtils.toggleServerUrl(context);
		} else {
			// Only a successful download with isNew false increments the stored download count,
			// requests an ad through AdManager with pointsCost, and deducts pointsCost from the
			// stored userpoints with a floor of 0; 3 points minus 5 stores 0.
			if(!isNew) {
				int count = prefs.getInt(downloadCountKey, 0)+1;
				prefs.edit().putInt(downloadCountKey, count).commit();
				AdManager adManager = AdManager.getInstance(this);
				adManager.fetchAd(pointsCost, this);
				int userpoints = prefs.getInt("userpoints", 0) - pointsCost;
				if (userpoints < 0) {
					userpoints = 0;
				}
				prefs.edit().putInt("userpoints", userpoints).commit();
			}
		}
	}
	
	public final void startDownloadThread(int unitCount, int term, boolean downloadAll, boolean isReload) {// 线程
		// The task runs on a newly started thread, so its network and file I/O stay off the
		// calling thread.
		WysDownloadTask downloadTask  = new WysDownloadTask(this,unitCount,term,downloadAll,isReload);
		new Thread(downloadTask).start();
	}

	/**
	 * Dismisses the progress dialog if it exists and asks the list to redraw its rows.
	 */
	public final void refreshAdapter() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the download-all button when the user has no points and the download count is at most
	 * the threshold, or when every unit of the term passes hasAudioFile. Otherwise the button is
	 * shown with a new WysDownloadClickListener. With 0 points and a count of 4 against the
	 * threshold of 4, the button is hidden without checking any files.
	 */
	public final void updateDownloadButton() {
		boolean done = false;
		if (getUserPoints() <= 0 && prefs.getInt(downloadCountKey, 0) <= downloadCountThreshold) {
			done = true;
		} else {
			done = true;
			for (int i = 0; i < termUnitCounts[termIndex]; i++) {
				if (!hasAudioFile(termIndex,i)) {
					done = false;
					break;
				}
				done = true;
			}
		}
		if (done) {
			downloadAllButton.setVisibility(View.GONE);
		} else {
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new WysDownloadClickListener(this));
		}
	}

	/**
	 * Both StatusListener callbacks are implemented empty, so this activity takes no action on
	 * them.
	 */
	@Override
	final public void onReady() {
	}
	
	@Override
	final public void onResult(int finalScore) {

	}
	/**
	 * Sums the expected sizes of the term's units, using only the first termUnitCounts[termIndex]
	 * entries of its wordFileSizes row.
	 */
	public final int getTotalSize() {
		int totalSize = 0;
		for (int i = 0; i < termUnitCounts[termIndex]; i++) {
			totalSize += wordFileSizes[termIndex][i];
		}
		return totalSize;
	}
	
	/**
	 * Sums the bytes already on disk for each unit of the term; missing files add 0, so
	 * getTotalSize minus this value gives the bytes still to fetch.
	 */
	public final int getDownloadedSize() {
		int downloadedSize = 0;
		for (int i = 0; i < termUnitCounts[termIndex]; i++) {
			downloadedSize += getPartialSize(i);
		}
		return downloadedSize;
	}
}
