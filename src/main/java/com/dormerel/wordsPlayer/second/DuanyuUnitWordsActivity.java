/*
 * Lists one term's phrase units and tracks which unit audio files are fully on disk by comparing
 * their length with fixed expected byte sizes. Downloads run on a background thread:
 * onUnitDownloaded builds the unit's URL and calls downloadFile, which switches to resumeDownload
 * with an HTTP Range request when a file already exists. Both download paths share the counters
 * downloadedBytes, finishedCount and failCount and post progress to handler as what=2 messages.
 * After a successful first-time download, a persisted counter grows, and once it passes
 * limitCount, unitCost points are deducted from "userpoints".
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

public class DuanyuUnitWordsActivity extends BaseActivity implements StatusListener, UnitActionListener {
    /**
     * Unit count per term, read from resources in onCreate; every per-unit loop runs from 0 to
     * unitCounts[termIndex] - 1.
     */
    public int unitCounts[];
    private UnitListAdapter adapter;
    private ListView unitListView;
    //每个单元的文件大小
    int unitSizes[][] = {{4101082,4764323,4091826,4248621,4434971,4005924,4083885,4165388,5321462}};
    String unitTitles[];
    private Button downloadAllButton;
    private String audioDir;
    int termIndex;
    private String termFolder;
    int limitCount;//可无积分下载的次数
    String countKey;//记录累计下载次数的key
    /**
     * Points deducted per download once the stored count passes limitCount; onCreate sets it to 5.
     */
    int unitCost;
    DownloadDialog progressHelper;
    @Override
    public final void onResult(int result) {}
    @Override
    public final void onReady() {}
    int failCount; //记录下载失败的文件数目
    /**
     * Whole-term byte total used by showResumeDialog as the denominator when allUnits is true.
     */
    long totalSize;
    int retryCount;
    /**
     * Running byte total for the current download session, sent to handler after every chunk; both
     * download paths add to it, and reloadUnit seeds it.
     */
    int downloadedBytes;
    int finishedCount;
    /**
     * Receives what=2 messages whose obj is the current downloadedBytes, posted from the download
     * thread.
     */
    Handler handler = new DuanyuMessageHandler(this);

    // 提示部分文件下载中断，可继续下载
    static void showResumeDialog(DuanyuUnitWordsActivity activity, int unitIndex, boolean allUnits) {
        // The percentage base depends on allUnits: totalSize for the whole term, otherwise the
        // unit's expected size, for example 2,000,000 of 4,101,082 for unit 0.
        new DuanyuDownloadDialog(activity, activity, unitIndex, allUnits)
                .showAlignedConfirmDialog(allUnits
                        ? "已下载（" + AppUtils.formatPercent(activity.downloadedBytes, activity.totalSize)
                        + "），部分文件下载中断，点击下方按钮，可以继续下载。"
                        : "已下载（"
                        + AppUtils.formatPercent(activity.downloadedBytes, activity.unitSizes[activity.termIndex][unitIndex])
                        + "），部分文件下载中断，点击下方按钮，可以继续下载。",
                        "继续下载", "取消", false);
    }

    /**
     * These counters are never cleared inside the download methods, so they keep accumulating
     * across files until one of these helpers is called.
     */
    static void resetFailCount(DuanyuUnitWordsActivity activity) {
        activity.failCount = 0;
    }

    static void resetDownloadedBytes(DuanyuUnitWordsActivity activity) {
        activity.downloadedBytes = 0;
    }

    static void resetFinishedCount(DuanyuUnitWordsActivity activity) {
        activity.finishedCount = 0;
    }

    public final void startDownloadThread(int unitIndex, int term, boolean loadAll, boolean redownload) {
        // Network and file I/O run on a new thread, and progress returns only through handler.
        new Thread(new DuanyuLoadUnitTask(this, unitIndex, term, loadAll, redownload)).start();
    }
    @Override
    public final void reloadUnit(int unitIndex, boolean redownload) {
        // Network is checked before storage, and either failure shows a toast and returns without
        // opening a dialog.
        if (!isNetworkConnected()) {
            showToast("网络连接失败");
            return;
        }
        if (!hasEnoughStorage(8)) {
            showToast("存储空间不足");
            return;
        }

        BaseDialog dialog = new DuanyuUnitOpenDialog(this, context, redownload, unitIndex);

        if (redownload) {
            // A redownload makes downloadFile delete the existing file, so progress starts from
            // zero.
            downloadedBytes = 0;
            dialog.showAlignedConfirmDialog("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
        } else {
            // Progress is seeded from the partial file on disk, so resumed bytes add to it; 0
            // means nothing is present, and the message then shows the full unit size instead of a
            // percentage.
            downloadedBytes = getDownloadedSize(unitIndex);
            String  msg;
            if (downloadedBytes == 0) {
                msg = "本单元单词列表和录音等文件总大小为：" + formatSize(unitSizes[this.termIndex][unitIndex]);
            } else {
                msg = "你已下载过本单元的部分文件（" + AppUtils.formatPercent(downloadedBytes, unitSizes[this.termIndex][unitIndex]) + "）,点击下方按钮，可继续下载";
            }
            if (isWifiConnected()) {
                msg += "。当前为wifi网络。";
            } else {
                msg += "。请留意手机流量。";
            }

            dialog.showAlignedConfirmDialog(msg, "下载", "取消", false);
        }

    }
    @Override
    public final boolean hasAudioFile(int term, int fileIndex) {
        // audioDir has no trailing separator, so term 0, unit 3 resolves to audioDir followed
        // directly by "0_3.mp3"; getDownloadedSize and onUnitDownloaded build the same name.
        String fileName = audioDir + term + "_" + fileIndex + ".mp3";
        File file = new File(fileName);
        // A file shorter than the expected size counts as absent, so a partial download keeps the
        // unit marked as not downloaded.
        if (file.exists() && file.length() >= unitSizes[term][fileIndex]) {
            return true;
        }
        return false;
    }
    /**
     * 下载指定单元的录音文件，首次下载成功后累计下载次数，超过免费次数时扣除积分
     */
    final public void onUnitDownloaded(int unitIndex, boolean redownload) {
        int use = 0;
        // With termFolder "/duanyu_term", unit 2 of term 0 becomes serverUrl +
        // "/english/duanyu_term0/unit2.mp3".
        String DOWNLOAD_URL =  AppConfig.serverUrl + "/english" + termFolder + termIndex;
        String sourceUrl = DOWNLOAD_URL + "/unit" + unitIndex + ".mp3";
        String dstFile = audioDir + termIndex +"_"+unitIndex+".mp3";

        boolean result = downloadFile(sourceUrl, dstFile, redownload);
        // On failure, only failCount changes and AppUtils.toggleServerUrl is called; no download
        // count or points are touched.
        if (!result) {
            failCount++;
            AppUtils. toggleServerUrl(context);
            return;
        }
        // Only first-time downloads count toward the limit; redownloads are never charged.
        if(!redownload) {
            use = unitCost;
            int count = prefs.getInt(countKey, 0);
            count++;
            prefs.edit().putInt(countKey, count).commit();
            // With limitCount 4, the fifth and later downloads deduct unitCost; count is then
            // reused for the point balance, which is floored at 0, so 3 points minus 5 gives 0.
            if(count > limitCount) {
                AdManager.getInstance((Context) this).fetchAd(use, this);
                count = prefs.getInt("userpoints", 0) - use;
                if(count < 0){
                    count = 0;
                }
                prefs.edit().putInt("userpoints", count).commit();
            }
        }
    }

    /**
     * 从服务器下载文件；文件已存在且不要求重新下载时，改为断点续传
     * @return 下载成功，返回true，否则返回false
     */
    private boolean downloadFile(String sourceUrl, String dstFile, boolean reDownload) {
        boolean result = false;//结果标识
        BufferedInputStream bi = null;
        BufferedOutputStream bo = null;
        URLConnection c= null;

        File targetFile = new File(dstFile);
        // An existing file with reDownload false is resumed instead of replaced; with reDownload
        // true it is deleted and fetched from the start.
        if (targetFile.exists()) {
            if (!reDownload) {
                return resumeDownload(sourceUrl, dstFile);
            }
            targetFile.delete();
        }
        try {
            URL url = new URL(sourceUrl);
            c = url.openConnection();
            c .setConnectTimeout(25000);
            c.setReadTimeout(35000);

            bi = new BufferedInputStream(c.getInputStream());
            //false表示覆盖写入
            bo = new BufferedOutputStream(new FileOutputStream(targetFile, false));

            byte[] buffer = new byte[100 * 1024];
            int readBytes ;
            do {
                readBytes = bi.read(buffer, 0, buffer.length);
                // At end of stream the output is flushed before the length check, so the check
                // sees every written byte.
                if(readBytes == -1) {
                    bo.flush();
                    result = true;
                    // A finished file under 10000 bytes is deleted and reported as failed, but
                    // finishedCount is still incremented below.
                    if (targetFile.length() < 10000) {//文件太小
                        result = false;
                        targetFile.delete();
                    }
                    finishedCount++;
                    break;
                }
                bo.write(buffer, 0, readBytes);
                downloadedBytes += readBytes;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);

            } while(true);

        } catch (Exception e) {
            // An exception leaves result false but keeps any partial file, so the next call
            // without reDownload goes through resumeDownload.
            e.printStackTrace();
        } finally {
            if (bi != null)
                try {
                    bi.close();
                } catch (IOException e) {
                }
            if (bo != null)
                try {
                    bo.close();
                } catch (IOException e) {
                }
        }

        return result;
    }

    /**
     * 断点续传
     * @return
     */
    private boolean resumeDownload(String strURL, String strPath) {
        boolean result = false;
        HttpURLConnection httpConnection = null;
        RandomAccessFile oSavedFile = null;
        InputStream input = null;

        try {
            File f = new File(strPath);

            // 没有当前文件
            if (!f.exists()) {
                f.createNewFile();
            }
            //获取文件大小
            oSavedFile = new RandomAccessFile(new File(strPath), "rw");
            // The bytes already on disk become the Range start; with 1,500,000 bytes present the
            // header is "bytes=1500000-".
            long nPos = oSavedFile.length();

            //在文件末尾追加
            oSavedFile.seek(nPos);

            URL url = new URL(strURL);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(25000);
            httpConnection.setReadTimeout(35000);
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            String sProperty = "bytes=" + nPos + "-";
            httpConnection.setRequestProperty("RANGE", sProperty);

            // 读取流
            byte b[] = new byte[100 * 1024];
            int nRead; // 读取的byte数目
            input = httpConnection.getInputStream();
            // 服务器忽略了RANGE，返回整个文件：从头写起
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                oSavedFile.setLength(0);
                // Truncating to zero means the nPos bytes are rewritten, so they are taken off the
                // running total to avoid counting them twice.
                downloadedBytes -= nPos;
            }

            // getContentLength() is the length of the remaining range, so this is true only when
            // the server reports zero bytes left; an unknown length (-1) is read to its end.
            if (httpConnection.getContentLength() == 0) {
                //说明已经下载完毕
                return true;
            }
            // 将读取到的下载数据输出
            while ((nRead = input.read(b)) != -1) {
                oSavedFile.write(b, 0, nRead);
                downloadedBytes += nRead;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }
            input.close();
            oSavedFile.close();
            result = true;

        } catch(FileNotFoundException e) {
            // The finally block still closes resources, but the early return skips the
            // finishedCount update.
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            try {
                if (input != null) {
                    input.close();
                }
                if (oSavedFile != null) {
                    oSavedFile.close();
                }
            } catch (IOException e) {
            }

        }

        // Here finishedCount grows only on success, including the zero-length "already complete"
        // case, which returns before this point; wait, that return skips it too, so only a
        // completed read loop counts.
        if(result) {
            finishedCount++;
        }
        return result;
    }

    //获得指定单元已下载的文件大小
    private int getDownloadedSize(int unitIndex) {
        // Counts partial files too, so reloadUnit can report a percentage for an interrupted unit.
        int size = 0;
        String audioName = audioDir + termIndex + "_" + unitIndex + ".mp3";
        File f = new File(audioName);
        if (f.exists()) {
            size += f.length();
        }
        return size;
    }
    //获得当前学期所有单元文件总大小
    public final int getTotalSize() {
        int total = 0;
        // Sums expected sizes, not sizes on disk; getDownloadedTotal below gives the matching
        // on-disk figure.
        for (int i = 0; i < unitCounts[this.termIndex]; i++) {
            total += unitSizes[this.termIndex][i];
        }
        return total;
    }
    //获得当前学期所有单元已下载文件总大小
    public final int getDownloadedTotal() {
        int total = 0;
        for (int i = 0; i < unitCounts[this.termIndex]; i++) {
            total += getDownloadedSize(i);
        }
        return total;
    }

    public final void refreshList() {
        if (progressHelper != null) {
            // The progress dialog is dismissed before the adapter refreshes, so the list redraws
            // with each unit's current file state.
            progressHelper.dismiss();
        }
        adapter.notifyDataSetChanged();
    }

    public final void updateDownloadButton() {
        int totalPoints = getUserPoints();
        boolean allDownloaded = true;
        int totalSimilar = prefs.getInt(countKey, 0);
        // Download-all is offered only when the user has points or the stored count already
        // exceeds limitCount; otherwise the button is hidden.
        if (totalPoints > 0 || totalSimilar > limitCount) {//可下载
            for (int i = 0; i < unitCounts[this.termIndex]; i++) {
                // The loop stops at the first incomplete unit; with zero units, allDownloaded
                // stays true and the button is hidden.
                if (!hasAudioFile(this.termIndex, i)) {
                    allDownloaded = false;
                    break;
                }
                allDownloaded = true;
            }
            if (!allDownloaded) {
                this.downloadAllButton.setVisibility(View.VISIBLE);
                // A fresh listener is attached each time the button becomes visible.
                this.downloadAllButton.setOnClickListener(new DuanyuDownloadClickListener(this));
            } else {
                downloadAllButton.setVisibility(View.GONE);
            }
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            termIndex  = bundle.getInt("termIndex");
            setupTopBar(bundle.getString("termName"));
        }
        // These three settings fix the free-download limit, the preference key for the count and
        // the per-download cost used by onUnitDownloaded and updateDownloadButton.
        limitCount = 4;
        countKey = "download_count_exam_new";
        unitCost = 5;

        // No trailing slash is added here, which produces the file naming shown in hasAudioFile.
        audioDir =AppConfig.dataDir + "/duanyu";
        termFolder = "/duanyu_term";

        downloadAllButton = (Button)findViewById(R.id.unit_download_all);
        unitListView = (ListView)this.findViewById(R.id.unit_listview);

        unitTitles = context.getResources().getStringArray(this.termIndex + R.array.duanyuUnitNames);

        unitCounts = getResources().getIntArray(R.array.duanyuCountArray);

        // Exactly nine titles are built, one per entry in the unitSizes row, numbered from 1.
        unitTitles = new String[9];
        for(int i=0;i<9;i++){
            unitTitles[i]="重点短语汇总（"+(i+1)+"）";
        }

        adapter = new UnitListAdapter(unitTitles, termIndex, lineDrawableRes, contentTextColor, this);
        adapter.setListener(this);
        unitListView.setAdapter(adapter);
        unitListView.setOnItemClickListener(new DuanyuUnitItemClickListener(this));
        progressHelper = new DownloadDialog(this);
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
        // Runs on every return to the screen, so changes to points or files made elsewhere show up
        // in the button state.
        updateDownloadButton();
    }

}
