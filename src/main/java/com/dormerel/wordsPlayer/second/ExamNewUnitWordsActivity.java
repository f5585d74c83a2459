/*
 * Shows the units of one level of the new-format exam word list and downloads each unit's MP3 to
 * local storage. reloadUnit checks the network and storage, then opens a confirm dialog, and
 * startDownload runs ExamNewLoadUnitTask on its own thread. downloadUnit builds the URL and file
 * name, and downloadFile or resumeDownload does the blocking transfer. Both transfer methods add
 * to the shared counters downloadTotalBytes, downloadCompletedFiles and failCount, and post each
 * new byte total to mHandler. Completeness is judged by comparing each file's length with the
 * preset sizes in unitSizes. That comparison decides whether the download-all button is shown.
 */
package com.dormerel.wordsPlayer.second;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;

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

/**
 * 英语等级考试（新版）单元列表页面，可下载各单元的音频文件
 */
public class ExamNewUnitWordsActivity extends BaseActivity implements com.dormerel.adloader.StatusListener, UnitActionListener {
    public int[] unitCounts;            // 每册单元数，资源文件中读取
    int term;
    private String downloadAppDir;    // 文件下载路径，软件数据总目录
    private String examWordSubDir;
    int points;
    int limit;                   // 下载次数超过该值时显示下载全部按钮
    String saveKey;
    private ListView unitListView;
    private Button downloadAllButton;
    private UnitListAdapter unitAdapter;
    com.dormerel.wordsPlayer.common.DownloadDialog progressDialog;
    String[] unitNames;
    /**
     * One row per term, indexed [term][unit]; rows 3 and 7 have 17 entries and the others 12.
     * hasAudioFile counts a file as complete only once its length reaches its entry, and the
     * dialogs use the entry as the base for percentages.
     */
    int[][] unitSizes = {{5044381, 4684936, 5476133, 4475956, 5007601, 3876603, 6703261, 5903705, 2122010, 5050232, 4651917,
            5173112},
            {4677831, 3580270, 4858389, 5055666, 4520678, 4863405, 4090598, 4346807, 3384247, 4933204, 4409083, 3941805},
            {5064861, 4706670, 4571251, 3748289, 4147023, 3908786, 3679744, 5634957, 4175026, 4603852, 4305429, 5044381},
            {4149112, 4484316, 5248763, 5121703, 4568325, 3711927, 3919235, 5279274, 4141171, 5283454, 3897919, 5331937,
            3499186, 4716283, 5518347, 4027486, 3148100},
            {8950905, 8284539, 9594336, 7266225, 8700288, 7070235, 7495992, 7839600, 4025718, 8766174, 7507668, 8595204},
            {6859233, 5970606, 8354178, 9151482, 7483065, 8674851, 8761170, 7974708, 6254166, 9435042, 8515974, 6969738},
            {8738652, 8176953, 7538109, 6865905, 6828375, 6315048, 6691599, 9747792, 6408873, 8153184, 7527267, 9382500},
            {6808776, 8622726, 9602676, 8241588, 7616505, 6341319, 7144044, 8622726, 7403418, 9224040, 7187829, 9190263,
            5767527, 8232414, 8977593, 6832545, 5375547}};    // 每级每单元音频文件的预置大小
    long totalFileSize;
    /**
     * Running byte count shared by both transfer methods and the progress messages. reloadUnit
     * seeds it with the bytes already on disk, so a resumed unit's percentage continues from there
     * instead of restarting at zero.
     */
    int downloadTotalBytes;
    int downloadCompletedFiles;
    /**
     * Incremented once per failed unit in downloadUnit; resetFailCount zeroes it.
     */
    int failCount;
    int retryCount;

    /**
     * Both transfer loops post a message here after every chunk, with what = 2 and obj set to the
     * current downloadTotalBytes.
     */
    Handler mHandler = new ExamNewMessageHandler(this);

    // 下载中断时显示继续下载的对话框
    static void showResumeDialog(ExamNewUnitWordsActivity activity, int unitid, boolean downloadAll) {
        ExamNewDownloadDialog resumeDialog = new ExamNewDownloadDialog(activity, activity, unitid, downloadAll);
        String fstr;
        // The percentage base depends on the mode: download-all divides by totalFileSize, a single
        // unit by its preset size. For example, 2,500,000 bytes of a 5,000,000-byte unit shows
        // about half.
        if (downloadAll)
            fstr = com.dormerel.wordsPlayer.common.AppUtils.formatPercent(activity.downloadTotalBytes, activity.totalFileSize);
        else
            fstr = com.dormerel.wordsPlayer.common.AppUtils.formatPercent(activity.downloadTotalBytes, activity.unitSizes[activity.term][unitid]);
        String msg = "已下载（" + fstr + "），部分文件下载中断，点击下方按钮，可以继续下载。";
        resumeDialog.showAlignedConfirmDialog(msg, "继续下载", "取消", false);
    }

    /**
     * 下载单个文件：文件已存在时，reload为true则删除后重新下载，否则继续下载；
     * 下载完成后文件小于10000字节视为下载失败，删除文件
     *
     * @param fileUrl        文件的下载地址
     * @param targetFileName 本地保存的文件名
     * @return 下载是否成功
     */
    private boolean downloadFile(String fileUrl, String targetFileName, boolean reload) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        boolean ret = true;
        File f = new File(targetFileName);
        // An existing file is resumed from its current length unless reload is set. With reload
        // set it is deleted and fetched again from byte 0.
        if (f.exists()){
            if (!reload)
                return resumeDownload(fileUrl, targetFileName);
            // 重新下载，删除文件
            f.delete();
        }
        InputStream inputStream;
        URL url;
        URLConnection urlConnection;
        try {
            url = new URL(fileUrl);
            urlConnection = url.openConnection();
            // Timeouts are 25 s to connect and 35 s between reads; a stall throws, is caught below
            // and returns false.
            urlConnection.setConnectTimeout(25000);
            urlConnection.setReadTimeout(35000);
            inputStream = urlConnection.getInputStream();
            in = new BufferedInputStream(inputStream);
            // append=false, so the new body overwrites from the start of the file.
            out = new BufferedOutputStream(new FileOutputStream(f, false));
            int len = 0;
            byte[] buffer = new byte[102400];
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
                // Progress is reported once per read of up to 102,400 bytes, not once per file.
                downloadTotalBytes += len;
                Message mes = new Message();
                mes.obj = downloadTotalBytes;
                mes.what = 2;
                mHandler.sendMessage(mes);
            }
            out.flush();
            // 下载的文件过小，视为下载失败，删除文件
            if (f.length() < 10000){
                f.delete();
                ret = false;
            }
            downloadCompletedFiles++;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input does not skip
            // closing the output.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
            }
        }
        return ret;
    }

    /**
     * 继续下载：从本地文件的末尾开始下载剩余部分
     *
     * @param fileUrl   文件的下载地址
     * @param file_path 本地保存的文件名
     * @return 下载是否成功
     */
    private boolean resumeDownload(String fileUrl, String file_path) {
        InputStream inputStream = null;
        RandomAccessFile savedFile = null;
        HttpURLConnection httpUrlConnection = null;
        boolean ret = true;

        try {
            // 打开本地文件
            File  file = new  File(file_path);
            if  (!file.exists()) {
                file.createNewFile();
            }

            // 定位到文件结束的位置
            savedFile = new RandomAccessFile(new File(file_path), "rw");
            // The byte offset to resume from. With 3,000,000 bytes on disk the header becomes
            // "bytes=3000000-".
            long lastPosition = savedFile.length();
            savedFile.seek(lastPosition);

            // 打开服务器端连接
            URL url = new URL(fileUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(25000);
            httpUrlConnection.setReadTimeout(35000);
            httpUrlConnection.setRequestProperty("User-Agent", "NetFox");
            String sProperty ="bytes=" +lastPosition +"-";
            httpUrlConnection.setRequestProperty("RANGE", sProperty);

            // 读取输入流，开始下载
            byte[] b = new byte[102400];
            int nRead = 0;
            inputStream = httpUrlConnection.getInputStream();
            // 服务器忽略了RANGE，返回整个文件：从头写起
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                // Per RandomAccessFile, setLength(0) also moves the file pointer back to 0, so the
                // full body is written from the head of the file.
                savedFile.setLength(0);
                // Takes back the seeded bytes that setLength(0) just discarded, because the loop
                // below counts the whole body again. With 3,000,000 seeded, the total drops to 0
                // before re-reading.
                downloadTotalBytes -= lastPosition;
            }
            // The server's Content-Length counts only the bytes after lastPosition, so this test
            // holds only when that length is 0; then nothing is read and the file counts as done
            // without touching downloadCompletedFiles. An unknown length (-1) is read to its end.
            if (httpUrlConnection.getContentLength() == 0){
                return true;
            }
            while( (nRead = inputStream.read(b)) != -1){
                savedFile.write(b, 0, nRead);
                downloadTotalBytes += nRead;
                Message mes = new Message();
                mes.obj = downloadTotalBytes;
                mes.what = 2;
                mHandler.sendMessage(mes);
            }
            inputStream.close();
            savedFile.close();
            downloadCompletedFiles++;
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // The finally block also runs on the early return above, so the connection is released
            // on every path.
            if (httpUrlConnection != null){
                httpUrlConnection.disconnect();
            }
            try {
                if (inputStream != null){
                    inputStream.close();
                }
                if (savedFile != null){
                    savedFile.close();
                }
            } catch (IOException ioe) {
            }
        }
        return ret;
    }

    /**
     * Returns the current length of the unit's MP3, or 0 when it is absent, narrowed from long to
     * int. Callers treat it as the bytes already downloaded.
     */
    private int getPartialSize(int unitid) {
        int size = 0;
        String file = downloadAppDir + term + "_" + unitid + ".mp3";
        File file2 = new File(file);
        if (file2.exists()) {
            size += file2.length();
        }
        return size;
    }

    /**
     * Static helpers that zero one counter on the given activity, so a new run starts its tallies
     * from 0.
     */
    static void resetFailCount(ExamNewUnitWordsActivity activity) {
        activity.failCount = 0;
    }

    static void resetCompletedFiles(ExamNewUnitWordsActivity activity) {
        activity.downloadCompletedFiles = 0;
    }

    static void resetDownloadedBytes(ExamNewUnitWordsActivity activity) {
        activity.downloadTotalBytes = 0;
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onResult(int resultCode) {
    }

    public final void startDownload(int unitIndex, int termIndex,
                                    boolean loadAll, boolean reload) {
        // Each call starts a separate thread running ExamNewLoadUnitTask with the unit, term and
        // flags, so the caller returns at once.
        new Thread(new ExamNewLoadUnitTask(this, unitIndex, termIndex, loadAll, reload)).start();
    }

    // 显示下载或重新下载单元文件的确认对话框
    @Override
    public final void reloadUnit(int unitid, boolean reload) {
        // The dialog is shown only after the network and storage checks pass; either failure just
        // shows a toast.
        if (!isNetworkConnected()) {
            showToast("网络连接失败");
            return;
        }
        if (!hasEnoughStorage(8)) {
            showToast("存储空间不足");
            return;
        }
        String msg = "";
        ExamNewUnitOpenDialog downloadDialog = new ExamNewUnitOpenDialog(this, this.context, reload, unitid);
        if (reload) {
            // Reload deletes the file, so progress starts from 0.
            downloadTotalBytes = 0;
            msg = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
            downloadDialog.showAlignedConfirmDialog(msg, "重新下载", "取消", false);
        } else {
            // Zero means nothing is on disk, so the message shows the unit's full size; otherwise
            // it shows the share already fetched.
            downloadTotalBytes = getPartialSize(unitid);
            if (downloadTotalBytes == 0)
                msg = "本单元单词列表和录音等文件总大小为：" + formatSize(unitSizes[term][unitid]);
            else {
                msg = "你已下载过本单元的部分文件（" + com.dormerel.wordsPlayer.common.AppUtils.formatPercent(downloadTotalBytes, unitSizes[term][unitid]) + "）,点击下方按钮，可继续下载";
            }
            if (isWifiConnected())
                msg += "。当前为wifi网络。";
            else
                msg += "。请留意手机流量。";
            downloadDialog.showAlignedConfirmDialog(msg, "下载", "取消", false);
        }
    }

    // 判断音频文件是否已完整下载
    @Override
    public final boolean hasAudioFile(int term, int index) {
        String targetFileName = downloadAppDir + term + "_" + index + ".mp3";
        File file = new File(targetFileName);
        // A file even one byte short of its preset size counts as missing, so a partly downloaded
        // unit keeps the download-all button visible.
        if (!file.exists() || file.length() < unitSizes[term][index]) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 下载整个单元的音频文件
     *
     * @param index 单元序号
     */
    public final void downloadUnit(int index, boolean reload) {
        // Term 2, unit 5 gives serverUrl + "/english/examwordnew2/unit5.mp3", saved as dataDir +
        // "/examnew2_5.mp3" because the directory string has no trailing slash.
        String mainUrl = com.dormerel.wordsPlayer.common.AppConfig.serverUrl + "/english" + examWordSubDir + term;

        // 文件的下载地址和本地保存的文件名
        String fileUrl = mainUrl + "/unit" + index + ".mp3";
        String targetFileName = downloadAppDir + term + "_" + index + ".mp3";
        if (!downloadFile(fileUrl, targetFileName, reload)) {
            // On failure, failCount goes up and AppUtils.toggleServerUrl is called with the
            // context; no points are charged.
            failCount++;
            com.dormerel.wordsPlayer.common.AppUtils.toggleServerUrl(context);
        } else if (!reload) {
            // 下载成功，记录下载次数并扣除点数
            int downloadedPoints = points;
            int downloadCount = prefs.getInt(saveKey, 0) + 1;
            prefs.edit().putInt(saveKey, downloadCount).commit();
            com.dormerel.adloader.AdManager.getInstance((Context) this).fetchAd(downloadedPoints, this);
            int userPoints = prefs.getInt("userpoints", 0) - downloadedPoints;
            if (userPoints < 0) userPoints = 0;
            prefs.edit().putInt("userpoints", userPoints).commit();
        }
    }

    // 刷新单元列表
    public final void refreshList() {
        if (progressDialog != null)
            progressDialog.dismiss();
        unitAdapter.notifyDataSetChanged();
    }

    // 设置“下载整个等级单元音频”按钮的显示模式，如果点数足够或下载次数超过limit，显示按钮，否则隐藏按钮。
    public final void updateDownloadButton() {
        // The button is eligible with any user points, or once the stored count passes limit; with
        // limit 4, the fifth counted download qualifies.
        if (getUserPoints() > 0 || prefs.getInt(saveKey, 0) > limit) {
            // 完全下载的判断条件
            boolean completed = true;
            // unitCounts[term] must not exceed the length of unitSizes[term].
            for (int i = 0; i < unitCounts[term]; i++) {
                if (!hasAudioFile(term, i)) {
                    completed = false;
                    break;
                }
            }
            // 未完整下载，开放下载；如果已经完整下载，隐藏下载按钮。
            if (!completed) {
                downloadAllButton.setVisibility(View.VISIBLE);
                // A new click listener is attached each time the button is shown.
                downloadAllButton.setOnClickListener(new ExamNewDownloadClickListener(this));
            } else
                downloadAllButton.setVisibility(View.GONE);
        } else
            downloadAllButton.setVisibility(View.GONE);
    }

    /**
     * Sums the preset sizes of the term's units in an int.
     */
    public final int getTotalSize() {
        int totalSize = 0;
        for (int j = 0; j < unitCounts[term]; j++) {
            totalSize += unitSizes[term][j];
        }
        return totalSize;
    }

    /**
     * Sums the on-disk lengths of the term's unit files; missing files add 0.
     */
    public final int getDownloadedTotal() {
        int downloadedSize = 0;
        for (int j = 0; j < unitCounts[term]; j++) {
            downloadedSize += getPartialSize(j);
        }
        return downloadedSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras, term stays 0 and the top bar title is not set.
            term = bundle.getInt("termIndex");
            setupTopBar(bundle.getString("termName"));
        }

        // 单词积分制设置
        limit = 4;
        saveKey = "download_count_exam_new";
        points = 5;

        // 定义下载目录
        downloadAppDir = com.dormerel.wordsPlayer.common.AppConfig.dataDir + "/examnew";
        examWordSubDir = "/examwordnew";

        downloadAllButton = (Button) findViewById(R.id.unit_download_all);
        unitListView = (ListView) findViewById(R.id.unit_listview);
        unitCounts = getResources().getIntArray(R.array.examWordNewCountArray);
        // Selects the array by adding term to the first array's id, so the per-term unit-name
        // arrays need consecutive resource ids.
        unitNames = getResources().getStringArray(R.array.examWordNewUnitText01 + term);

        unitAdapter = new UnitListAdapter(unitNames, term, lineDrawableRes, contentTextColor, this);
        unitAdapter.setListener(this);
        unitListView.setAdapter(unitAdapter);
        unitListView.setOnItemClickListener(new ExamNewUnitItemClickListener(this));

        progressDialog = new com.dormerel.wordsPlayer.common.DownloadDialog(this);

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
        // The button is re-evaluated on every return to the screen, so downloads finished
        // meanwhile are reflected.
        updateDownloadButton();
    }
}
