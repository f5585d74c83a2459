/*
 * Lists one term's listening units and downloads their mp3 files into the data directory, resuming
 * partial files with HTTP range requests. Confirmation dialogs lead to startDownloadThread, which
 * runs UnitLoadTask on a new thread. downloadFile adds each chunk to downloadedSize and posts it
 * to DownloadHandler, which drives the progress dialog and ends each round using failCount,
 * completedCount and retryCount. A unit counts as downloaded only when its file reaches its
 * unitSizes entry, and that test decides whether the download-all button shows.
 */
package com.dormerel.wordsPlayer.listen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.dormerel.wordsPlayer.second.UnitListAdapter;
import com.dormerel.wordsPlayer.second.UnitActionListener;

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

public class ListenUnitActivity extends BaseActivity implements StatusListener, UnitActionListener {

	int termIndex;
	private ListView unitListView;
	private UnitListAdapter adapter;
	String[] unitNames;
	public int[] unitCounts;
	/**
	 * Running byte count for the progress dialog. Before a unit download it is set to 0 or to the
	 * existing file length; before download-all it is set to 0.
	 */
	int downloadedSize; 
	long remainingSize;
	private Button downloadAllButton;
	DownloadDialog progressDialog;
	/**
	 * retryCount survives one failed round so that a single automatic retry can happen;
	 * DownloadHandler clears failCount and completedCount at each round end.
	 */
	int retryCount;
	int failCount;
	int completedCount;
	/**
	 * Created during construction, so it is bound to the main looper and handles messages there
	 * even when downloads post from another thread.
	 */
	Handler handler = new DownloadHandler(this);
	
	/**
	 * Expected byte size of each unit file, indexed [termIndex][unit]. Rows differ in length, and
	 * a file counts as complete only at or above its entry.
	 */
	int[][] unitSizes = {{15149798,13649325,13618396,14254529,14094451,12806301,13222588,13994977,13879620},  //1
			             {5702249,7578049,6759267,7136058,6721651},   //2
			             {14600600,13221752,13665207,14753991,13867499,13536894,14677922,12693034,13391444}, //3
			             {6173080,7077543,8040521,6430960}, //4
			             {8782848,9173400,8056896,8778048,8044992,6988992,7757568,7727808,8184576,8640192}}; //5

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_unit);		 			 
		// The extras must hold termIndex and termName; termIndex selects both the unitSizes row
		// and the unit name array.
		termIndex = getIntent().getExtras().getInt("termIndex");
		downloadAllButton = (Button)findViewById(R.id.unit_download_all);
		
		if(prefs.getBoolean("listenfirstshow", true)){
			showMessage(getResources().getString(R.string.listen_unit_show_tip), "我知道了");
			prefs.edit().putBoolean("listenfirstshow", false).commit();
		}			
		setupTopBar(getIntent().getExtras().getString("termName"));		
		unitListView = (ListView)findViewById(R.id.unit_listview);		
		unitCounts = this.getResources().getIntArray(R.array.examCountArray);	 
	    // Selects the string array whose resource id is termIndex past examArray1, so those
	    // arrays' ids must run in term order.
	    unitNames = context.getResources().getStringArray(
				R.array.examArray1 + this.termIndex);	    
		adapter = new UnitListAdapter(this.unitNames, this.termIndex, lineDrawableRes, contentTextColor, this);
		adapter.setListener(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitClickListener(this));			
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
		updateDownloadAllButton();
	}
	
	/**
	 * Returns the current length of the unit's mp3, or 0 when the file is absent; a partial file
	 * counts here, unlike in hasAudioFile.
	 */
	private int getDownloadedSize(int unit){
		int total = 0;
		String filePath = AppConfig.dataDir + "/exam" + termIndex + "_" + unit + ".mp3";
		File file = new File(filePath);
		if (file.exists()) {	
			 total += file.length();
		}
		return total;
	}
 
	@Override
	public final void reloadUnit(int unit, boolean redownload) {
		//若已下载文件，不能无条件重新下载
		if(! isNetworkConnected()){
			showToast("网络连接失败");
			return;
		}
		BaseDialog dialog = new ExamStartDialog(this, context, unit, redownload);
		if(redownload){
			// A redownload deletes the old file, so progress starts at 0. A normal download seeds
			// downloadedSize with the partial length so that resumed bytes add on top of it.
			downloadedSize = 0;
			dialog.showAlignedConfirmDialog("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
		}else{
			downloadedSize = getDownloadedSize(unit);
			String tip;
			// Example: with no file the tip shows the unit's full size. A 5000000-byte partial of
			// a 15149798-byte unit shows the percent from AppUtils.formatPercent instead.
			if(downloadedSize == 0){
			    tip = "该单元听力的习题和原文录音文件的总大小为："
				  + formatSize(unitSizes[termIndex][unit]);
			}else {
				tip = "你已下载过本单元的部分文件（" + AppUtils.formatPercent(downloadedSize, unitSizes[termIndex][unit]) 
						+ "）,点击下方按钮，可继续下载";
			}			
			tip = isWifiConnected() ? tip + "。当前为wifi网络。" : tip + "。请留意手机流量。"; 
			dialog.showAlignedConfirmDialog(tip, "下载", "取消" , false);
		}
	}

	@Override
	public final boolean hasAudioFile(int termIndex, int unitIndex) {
		boolean hasFile = false;	
		String path = AppConfig.dataDir + "/exam" + termIndex + "_" + unitIndex + ".mp3";
	    File file = new File(path);
	    if(file.exists() && file.length() >= unitSizes[termIndex][unitIndex]){
	    	hasFile = true;
	    }
		return hasFile;
	}
	
	/**
	 * Closes the progress dialog and redraws the unit list after a round.
	 */
	public final void refreshList(){
    	if(progressDialog != null){
    		progressDialog.dismiss();
    	}
		adapter.notifyDataSetChanged();			
	}
	
	public final void updateDownloadAllButton(){
		// Hidden while the user has no points and at most 4 downloads have been counted.
		if(getUserPoints() <= 0 
				&& prefs.getInt("downcount_exam", 0) <= 4){			
			//不能显示下载按钮
			downloadAllButton.setVisibility(View.GONE);
			return;
		}
		boolean allDownloaded = true;
		// Stops at the first unit whose file is missing or short. Example: unit 0 complete and
		// unit 1 partial sets allDownloaded to false at i = 1, so the button shows.
		for(int i = 0; i < unitCounts[termIndex]; i++){
			// A partial file does not count as downloaded.
			if(hasAudioFile(termIndex, i)){
				continue;
			}else{
				allDownloaded = false;
				break;
			}
		}
		if(allDownloaded){
			downloadAllButton.setVisibility(View.GONE);
		}else{
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new DownloadAllClickListener(this));
		}
	}
	
	/**
	 * Sums the expected sizes of the term's first unitCounts[termIndex] units. Example: if
	 * unitCounts[1] is 5, the sum is 33897274.
	 */
	public final int totalUnitSize(){
		int total = 0;
		for(int i = 0; i < unitCounts[termIndex]; i ++){
			total += unitSizes[termIndex][i];
		}
		return total;		
	}
	
	public final int totalDownloadedSize(){
		int total = 0;
		for(int i = 0; i < unitCounts[termIndex]; i ++){
			total += getDownloadedSize(i);
		}
		return total;
	}

	/**
	 * Uses the same formula as the download-all click. With 33897274 expected and 10000000 on
	 * disk, remainingSize becomes 23897274.
	 */
	public final void calcRemainSize(){
		remainingSize = totalUnitSize() - totalDownloadedSize();
	}

	/**
	 * Builds the server URL and local path for a unit, then records the result. A failure raises
	 * failCount and switches server; a successful non-redownload counts toward downcount_exam.
	 */
	public final void downloadFile(int termIndex, int unitIndex, boolean redownload) {
		String url = AppConfig.serverUrl  + "/english/exam" + termIndex ;
		String filename = url + "/unit" + unitIndex + ".mp3";
		String storePath = AppConfig.dataDir + "/exam" + termIndex + "_" + unitIndex + ".mp3";		
		if(this.downloadFile(filename,storePath, redownload)){
			if(!redownload){
	    	int count = prefs.getInt("downcount_exam", 0);	
	    	// count is incremented before it is stored and compared, so the 5th and later
	    	// successful downloads take this branch. Example: 4 becomes 5, and 3 points drop to
	    	// -2, which is clamped to 0.
	    	prefs.edit().putInt("downcount_exam", ++count).commit();
	    	if(count > 4){
	    		//下载超过4次后，每次扣除5积分
    		    AdManager.getInstance(this).fetchAd(5, this);
    		    int userPoints = prefs.getInt("userpoints", 0);
    		    userPoints = userPoints - 5;
    		    userPoints = userPoints >= 0 ? userPoints : 0;
	    		prefs.edit().putInt("userpoints", userPoints).commit(); 
	    	}
			}
		}else{
			failCount ++;
			//报错,切换
			AppUtils.toggleServerUrl(context);
		}
	}
	
	/**
	 * Does a fresh download into filePath, or a resume when the file exists and redownload is
	 * false. Returns false on any caught exception or on a result under 10000 bytes.
	 */
	private boolean downloadFile(String fileUrl, String filePath, boolean redownload) {
		boolean isOk = true;

		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		File file = new File(filePath);

		// 文件已存在：继续下载，或删除后重新下载
		if (file.exists()) {
			if(!redownload){
				//继续下载
				return resumeDownload(fileUrl, filePath);
			}else{
				// 之前下载过，并要重新下载
				  file.delete();
			}
		}

		try {
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			// 设置会话连接超时
			connection.setConnectTimeout(25000);
			// 设置会话数据操作超时
			connection.setReadTimeout(35000);
			// input stream to read file
			input = new BufferedInputStream(connection.getInputStream());
			// Output stream to write file
			output = new BufferedOutputStream(new FileOutputStream(file, false));
			// Each chunk of up to 100 KB is written, added to downloadedSize and posted to
			// DownloadHandler as a progress update.
			byte data[] = new byte[100 * 1024];
			int count;
			while ((count = input.read(data, 0, data.length)) != -1) {
				output.write(data, 0, count);
				downloadedSize += count;
				
				Message m = new Message();
				m.obj = downloadedSize;
				m.what = 2;
				handler.sendMessage(m);
			}

			// flushing output
			output.flush();
			// 文件过小视为下载失败
			if (file.length() >= 10000) {
				// The flush above must come before the length test, or bytes still in the buffer
				// would not count toward file.length().
				isOk = true;
			} else {
				file.delete();
				isOk = false;
			}
			// completedCount rises even when the short-file check fails, since the stream was read
			// to its end.
			completedCount ++;

		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();

		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
			}
		}
		return isOk;
	}
	
	/**
	 * Appends to an existing file from its current length using an HTTP Range request; isOk stays
	 * true unless an exception is caught.
	 */
	private boolean resumeDownload(String fileUrl, String filePath){
		boolean isOk = true;
		Log.v("info", "download_resume_url:" + fileUrl);
        Log.v("info", "download_resume_storePath" + filePath);
        HttpURLConnection connection = null;
        RandomAccessFile savedFile = null;
        InputStream inputStream = null;
        try {
            File file = new File(filePath);
            if(!file.exists()){
            	file.createNewFile();
            }
            // The write position is moved to the end before connecting, so received bytes extend
            // the partial file.
            savedFile = new RandomAccessFile(new File(filePath), "rw");
            //get the file current size 
            long currentSize = savedFile.length();
            //seek to current size
            savedFile.seek(currentSize);
            URL url  = new URL(fileUrl);
            connection  = (HttpURLConnection)url.openConnection();
            // 设置会话连接超时
 			connection.setConnectTimeout(25000);
 			// 设置会话数据操作超时
 			connection.setReadTimeout(35000);
            //let the server know the user agent
            connection.setRequestProperty("User-Agent", "NetFox");
            //set the http server response from this position
            connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");

            byte[] buffer = new byte[1024 * 100];
            inputStream = connection.getInputStream();
            // 服务器忽略了RANGE，返回整个文件：从头写起
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
            	// setLength(0) also moves the write position to 0, and subtracting currentSize
            	// removes bytes already counted in downloadedSize. Example: a 3000-byte partial
            	// with a 200 reply is rewritten from byte 0, and downloadedSize drops by 3000.
            	savedFile.setLength(0);
            	downloadedSize -= currentSize;
            }
            
            // A length of 0 means nothing is left; an unknown length (-1) is read to its end.
            if(connection.getContentLength() == 0){
            	//已经下载完毕
            	return isOk;
            }            
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                savedFile.write(buffer, 0, count);
				downloadedSize += count;
				
				Message m = new Message();
				m.obj = downloadedSize;
				m.what = 2;
				handler.sendMessage(m);
            }
            inputStream.close();
            savedFile.close();
            // The early return for a length of 0 skips this line, so only a read to the end counts
            // as completed.
            completedCount ++;
        }catch (FileNotFoundException e){
        	// The server lacks the file: a failure like any other.
        	isOk = false;
            e.printStackTrace();
        }catch (Exception e) {
        	isOk = false;
            e.printStackTrace();
        }finally{
            // finally runs on the early return too, so that path also disconnects and closes the
            // streams.
            if(connection != null){
                connection.disconnect();
            }
            try {
            	if (inputStream != null) {
            		inputStream.close();
            	}
            	if (savedFile != null) {
            		savedFile.close();
            	}
            } catch (IOException e) {
            }
        }
        
        return isOk;
	}
	
	
	@Override
	public final void onReady() {
		
	}

	@Override
	public final void onResult(int result) {
		
		
	}
	
	/**
	 * Each call starts a separate thread that runs UnitLoadTask with the given arguments.
	 */
	public final void startDownloadThread(int unitIndex, int termIndex, boolean downloadAll, boolean redownload){		
		new Thread(new UnitLoadTask(this, unitIndex, termIndex, downloadAll, redownload)).start();
	}
	
}
