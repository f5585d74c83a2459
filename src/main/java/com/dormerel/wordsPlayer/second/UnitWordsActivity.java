/*
 * Lists the units of one term and downloads each unit's mp3 into the app data directory, either
 * one unit at a time or the whole term. onDownloadResult builds the server URL and local path and
 * calls downloadFile, which writes a new file or, when one already exists and no overwrite is
 * asked for, continues it through resumeDownload with an HTTP Range request. Both paths add to the
 * shared downloadedBytes counter and post what=2 progress messages to progressHandler. A unit
 * counts as complete when its file is at least as long as its entry in unitFileSizes, indexed
 * [term][unit]. Successful first-time downloads are counted in preferences, and once past
 * countLimit each one triggers an ad fetch and a point deduction.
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

public class UnitWordsActivity extends BaseActivity implements
        StatusListener, UnitActionListener {

    /**
     * Always ends with "/" so that "term_unit.mp3" names can be appended directly.
     */
    private String downloadDir;
    private String termFolder;

    private Button downloadAllButton;
    private ListView unitListView;
    private UnitListAdapter adapter;

    /**
     * Running byte total for the download in progress, sent as the progress value; reloadUnit
     * seeds it with the bytes already on disk so a resumed unit does not start from zero.
     */
    int downloadedBytes;
    /**
     * Denominator for the whole-term percentage in showResumeDialog.
     */
    long totalBytes;

    int retryCount;

    int failCount;
    int completedFiles;

    /**
     * Points deducted for each download past countLimit.
     */
    int pointCost;

    public int[] unitCounts;
    /**
     * Row into unitFileSizes and unitCounts, and the prefix of every local file name; stays 0 when
     * the intent has no extras.
     */
    int termIndex;
    String[] unitNames;
    String countKey;
    int countLimit;
    DownloadDialog progressDialog;

    /**
     * For a whole-term download the percentage is downloadedBytes over totalBytes; for a single
     * unit it is over that unit's expected size, so downloadedBytes must already hold the bytes
     * relevant to that choice.
     */
    void showResumeDialog(int unitIndex, boolean downloadAll) {
        new DownloadConfirmDialog(this, this, unitIndex, downloadAll)
                .showAlignedConfirmDialog(downloadAll
                                ? "已下载（" + AppUtils.formatPercent(downloadedBytes, totalBytes)
                                + "），部分文件下载中断，点击下方按钮，可以继续下载。"
                                : "已下载（"
                                + AppUtils.formatPercent(downloadedBytes,
                                unitFileSizes[termIndex][unitIndex])
                                + "），部分文件下载中断，点击下方按钮，可以继续下载。",
                        "继续下载", "取消", false);
    }

    /**
     * Static helpers that take the activity and zero one counter each, so package classes can
     * reset state before a new batch.
     */
    static void resetFailCount(UnitWordsActivity activity) {
        activity.failCount = 0;
    }

    static void resetDownloadedBytes(UnitWordsActivity activity) {
        activity.downloadedBytes = 0;
    }

    static void resetCompletedFiles(UnitWordsActivity activity) {
        activity.completedFiles = 0;
    }

    /**
     * Returns true only when the whole body was written and the file is at least 10000 bytes. An
     * existing file is either deleted (overwrite) or handed to resumeDownload, whose result is
     * returned unchanged.
     */
    private boolean downloadFile(String fileUrl, String targetPath,
                                 boolean overwrite) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            if (overwrite)
                targetFile.delete();
            else if (resumeDownload(fileUrl, targetPath)) {
                return true;
            } else
                return false;
        }
        try {
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            // Same timeouts as resumeDownload: 25 s to connect, 35 s between reads.
            connection.setConnectTimeout(25000);
            connection.setReadTimeout(35000);
            inputStream = new BufferedInputStream(connection.getInputStream());
            // append is false, so the file is written from its first byte.
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    targetFile, false));
            byte[] buffer = new byte[100 * 1024];
            int readCount;
            while ((readCount = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, readCount);
                downloadedBytes += readCount;
                // Each 100 KB read posts the cumulative total, not the chunk size, as an Integer
                // in obj.
                Message message2 = new Message();
                message2.obj = downloadedBytes;
                message2.what = 2;
                progressHandler.sendMessage(message2);
            }
            outputStream.flush();
            boolean accomplished = true;
            // A body under 10000 bytes is treated as not being a real audio file: it is deleted
            // and false is returned, though completedFiles is still incremented below.
            if (targetFile.length() < 10000) {
                targetFile.delete();
                accomplished = false;
            }
            completedFiles++;
            return accomplished;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Opens the existing file in "rw" mode and appends from its current length; returns false on
     * any exception, including the IOException that HttpURLConnection.getInputStream throws for an
     * error status.
     */
    private boolean resumeDownload(String fileUrl, String targetPath) {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            File file = new File(targetPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(new File(
                    targetPath), "rw");
            long offset;
            // Example: a 600000-byte partial file gives offset 600000 and the header
            // "bytes=600000-".
            offset = randomAccessFile.length();

            randomAccessFile.seek(offset);
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(25000);
            connection.setReadTimeout(35000);
            connection.setRequestProperty("User-Agent", "NetFox");
            // request only the part after what is already on disk
            connection.setRequestProperty("RANGE", "bytes=" + offset + "-");
            byte[] bytes = new byte[100 * 1024];
            int readCount = -1;
            is = connection.getInputStream();
            // the server ignored the range and sends the whole file: write it from the start
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                randomAccessFile.setLength(0);
                // The offset bytes had already been counted when reloadUnit seeded
                // downloadedBytes, so they are taken back out before the full body is counted
                // again.
                downloadedBytes -= offset;
            }
            // A length of 0 means nothing is left and reports success; an unknown length (-1) is
            // read to its end.
            if (connection.getContentLength() != 0) {
                while ((readCount = is.read(bytes)) != -1) {
                    randomAccessFile.write(bytes, 0, readCount);
                    downloadedBytes += readCount;
                    Message message2 = new Message();
                    message2.obj = downloadedBytes;
                    message2.what = 2;
                    progressHandler.sendMessage(message2);
                }
                is.close();
                randomAccessFile.close();
                completedFiles++;
                return true;
            } else {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
            try {
                if (is != null)
                    is.close();
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Size of the current term's file for this unit, or 0 when it does not exist; the long length
     * is narrowed to int.
     */
    private int getDownloadedBytes(int index) {
        int size = 0;
        String audioPath = downloadDir + termIndex + "_" + index + ".mp3";
        File audioFile = new File(audioPath);
        if (audioFile.exists()) {
            size += audioFile.length();
        }
        return size;
    }

    /**
     * Example: termIndex 3, unitIndex 2 reads serverUrl + "/english/term3/unit2.mp3" into
     * dataDir/3_2.mp3. reDown deletes and refetches any existing file instead of resuming it.
     */
    public void onDownloadResult(int unitIndex, boolean reDown) {
        String audioPath = downloadDir + termIndex + "_" + unitIndex + ".mp3";
        String fileUrl = AppConfig.serverUrl + "/english" + termFolder + termIndex
                + "/unit" + unitIndex + ".mp3";
        boolean accomplished = downloadFile(fileUrl, audioPath, reDown);
        if (!accomplished) {
            failCount++;
            // Every failure also switches the server URL through AppUtils.toggleServerUrl before
            // the next attempt.
            AppUtils.toggleServerUrl(context);
        } else {
            if (reDown) {
                // A re-download is not counted and costs nothing.
                return;
            } else {
                // add count
                int count = prefs.getInt(countKey, 0);
                int pCost = pointCost;
                count++;
                prefs.edit().putInt(countKey, count).commit();
                // With countLimit 4, the fifth and each later successful download fetch an ad and
                // deduct points. Example: 3 points minus a cost of 5 gives -2, which is clamped to
                // 0.
                if (count > countLimit) {
                    AdManager.getInstance(this).fetchAd(pCost, this);

                    int userPoints = prefs.getInt("userpoints", 0) - pCost;
                    userPoints = (userPoints >= 0) ? userPoints : 0;

                    prefs.edit().putInt("userpoints", userPoints).commit();
                }
            }
        }
    }

    /**
     * Resets the dialog's progress to 0 before dismissing it so the next download starts from an
     * empty bar, then redraws the rows so their downloaded state is re-read.
     */
    public void refreshList() {
        if (progressDialog != null) {
            progressDialog.updateProgress(0);
            progressDialog.dismiss();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * StatusListener callbacks, left empty.
     */
    @Override
    public void onReady() {
    }

    @Override
    public void onResult(int view) {
    }

    /**
     * Created in the field initializer, so it exists before onCreate and before any download
     * thread can post to it.
     */
    Handler progressHandler = new UnitWordsHandler(this);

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
        // Both branches set the same limit and cost; they differ only in the preference key, so
        // terms 0 to 7 share one download count and terms 8 and above share another.
        if (termIndex < 8) {
            countLimit = 4;
            countKey = "download_count";
            pointCost = 5;
        } else {
            countLimit = 4;
            countKey = "downcount_exam";
            pointCost = 5;
        }
        downloadDir = AppConfig.dataDir + "/";
        termFolder = "/term";
        downloadAllButton = (Button) findViewById(R.id.unit_download_all);
        unitListView = (ListView) findViewById(R.id.unit_listview);
        // Looks up the term's names by adding termIndex to the first array's resource id, which
        // requires each term's string array to have the next generated id in order.
        unitNames = context.getResources().getStringArray(
                R.array.turn1_unit_names + termIndex);
        // Units per term; it bounds every loop over unitFileSizes[termIndex], so it must not
        // exceed that row's length.
        unitCounts = getResources().getIntArray(R.array.termCountArray);

        adapter = new UnitListAdapter(unitNames, termIndex, lineDrawableRes,
                contentTextColor, this);
        adapter.setListener(this);
        unitListView.setAdapter(adapter);
        unitListView.setOnItemClickListener(new UnitItemClickListener(this));

        progressDialog = new DownloadDialog(this);

        updateDownloadButton();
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
        // Re-evaluated on every resume because points, the download count and the files on disk
        // may have changed elsewhere.
        updateDownloadButton();
    }

    @Override
    public void reloadUnit(final int index, final boolean isFailed) {
        if (!isNetworkConnected()) {
            showToast("网络连接失败");
            return;
        }
        // Checks network and free storage before showing any dialog; the argument is passed to
        // BaseActivity's check as is.
        if (!hasEnoughStorage(8)) {
            showToast("存储空间不足");
            return;
        }

        BaseDialog confirmDialog = new UnitConfirmDialog(this, context,
                isFailed, index);
        if (isFailed) {
            // A failed unit is downloaded again from scratch, so progress starts at 0.
            downloadedBytes = 0;
            confirmDialog
                    .showAlignedConfirmDialog(
                            "如果出现无法播放单词，或界面显示出错，可以重新下载文件。" + "你确定要重新下载吗?",
                            "重新下载", "取消", false);
        } else {
            // Otherwise progress continues from the partial file, and the message shows either the
            // unit's full size or the percentage already present.
            downloadedBytes = getDownloadedBytes(index);
            String sizeInfo;
            if (downloadedBytes == 0)
                sizeInfo = "本单元单词列表和录音等文件总大小为："
                        + formatSize(unitFileSizes[termIndex][index]);
            else
                sizeInfo = "你已下载过本单元的部分文件（"
                        + AppUtils.formatPercent(downloadedBytes,
                        unitFileSizes[termIndex][index]) + "）,"
                        + "点击下方按钮，可继续下载";
            if (isWifiConnected())
                sizeInfo += "。当前为wifi网络。";
            else
                sizeInfo += "。请留意手机流量。";
            confirmDialog.showAlignedConfirmDialog(sizeInfo, "下载", "取消",
                    false);
        }
    }

    /**
     * Shows the download-all button when the user has points, or when the download count is
     * already past countLimit, and at least one unit of the term is incomplete. Example: 0 points
     * and a count of 5 against a limit of 4 still show it.
     */
    public void updateDownloadButton() {
        int userPoints = getUserPoints();
        boolean canShow = userPoints > 0;
        int downloadCount = prefs.getInt(countKey, 0);
        boolean freeToDown = downloadCount > countLimit;
        canShow = canShow || freeToDown;

        boolean allDownloaded = true;
        // Stops at the first unit whose file is missing or shorter than expected.
        for (int i = 0; i < unitCounts[termIndex]; i++) {
            if (!hasAudioFile(termIndex, i)) {
                allDownloaded = false;
                break;
            }
        }
        if (canShow && !allDownloaded) {
            downloadAllButton.setVisibility(View.VISIBLE);
            downloadAllButton.setOnClickListener(new UnitDownloadClickListener(this));
        } else
            downloadAllButton.setVisibility(View.GONE);
    }

    /**
     * Sums the expected sizes of this term's units, from unitFileSizes rather than from disk.
     */
    public int getTotalSize() {
        int totalSize = 0;
        for (int i = 0; i < unitCounts[termIndex]; i++) {
            totalSize += unitFileSizes[termIndex][i];
        }
        return totalSize;
    }

    /**
     * Sums the bytes already on disk for this term, including partial files.
     */
    public int getDownloadedTotal() {
        int downloadedTotal = 0;
        for (int i = 0; i < unitCounts[termIndex]; i++) {
            downloadedTotal += getDownloadedBytes(i);
        }
        return downloadedTotal;
    }

    @Override
    public boolean hasAudioFile(int term, int unitIndex) {
        String audioPath = downloadDir + term + "_" + unitIndex + ".mp3";
        File audioFile = new File(audioPath);
        if (audioFile.exists()) {
            // A file counts as complete once its length reaches the expected size; a longer file
            // also passes.
            if ((audioFile.length() >= unitFileSizes[term][unitIndex]))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Each call starts a separate thread running UnitDownloadTask, and every one of them writes to
     * the shared counters without any locking.
     */
    public void startDownloadThread(int unitIndex, int term,
                                    boolean downloadAll, boolean overwrite) {
        new Thread(new UnitDownloadTask(this, unitIndex,
                term, downloadAll, overwrite)).start();
    }

    /**
     * Expected byte size of each unit's mp3, one row per termIndex; row lengths differ, from 5 to
     * 13 units.
     */
    int[][] unitFileSizes = {
            {2590511, 2055105, 2160013, 2043611, 2852362},
            {2373381, 1621473, 2492709, 2394697, 2167745},
            {2115291, 1661179, 1636101, 1652820, 1666194},
            {1986769, 2008712, 2451958, 1894609, 1920940},
            {1675766, 1814528, 1612236, 1552677, 1803661},
            {2186578, 1811042, 2230673, 2137468, 1971538},
            {2059937, 1826089, 1848867, 1896933, 1867049},
            {4853969, 4632451, 3462165, 3372722, 3250469},
            {1709581, 1951788, 2941725, 1704984, 1834342, 1100824, 1294966,
                    1931517, 2130466, 1844582},
            {1787321, 2171635, 1838521, 1043145, 1730897, 1849179, 1941966,
                    2395243, 1842701, 595720, 539086},
            {1998600, 1630169, 1842701, 1233317, 1856076, 1795681, 1780634,
                    2338819, 332406, 1524216},
            {1509170, 1448775, 1772902, 1932562, 2634943, 1832879, 2627210,
                    1173966, 1020575, 1652321, 939282, 343481, 135965},
            {1670920, 1854952, 1787034, 1555850, 1355491},
            {2608065, 2590720, 2354782, 1371324, 2723631} };
}
