/*
 * Settings screen that builds the menu rows and shows the storage-move row only when a second
 * storage volume exists and external storage is small. The free-points row appears only when
 * show_points is on and large_user is off. Tapping the move row starts a path scan whose result
 * returns to handler, which builds the path dialog kept in pathDialog. As a StatusListener it
 * receives AdManager's ready and result callbacks and stores the reported point count.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormerel.adloader.StatusListener;
import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.StorageUtils;

import java.io.File;
import java.util.List;

public class MoreActivity extends BaseActivity implements StatusListener {
	private RelativeLayout moveSdcardLayout;
	private ImageView moveSdcardLine, moveNewIcon;
	private RelativeLayout freePointLayout;
	private ImageView freePointLine;

	/**
	 * Filled by shouldShowMoveOption during onCreate, even when that returns false;
	 * MoveSdcardClickListener and ScanPathsTask read it later.
	 */
	List rootPaths;
	/**
	 * Replaced each time the handler builds a path dialog; the cancel button and the path items
	 * dismiss whichever dialog is stored here.
	 */
	Dialog pathDialog;

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that creates
	 * the activity; background tasks post here so that UI updates run on that thread.
	 */
	Handler handler = new MoreMessageHandler(this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_more);
        moveSdcardLayout = (RelativeLayout) findViewById(R.id.more_move_sdcard);
        moveSdcardLine = (ImageView) findViewById(R.id.more_move_sdcard_line);
        moveNewIcon = (ImageView) findViewById(R.id.more_move_iv_new);
        freePointLayout = (RelativeLayout) findViewById(R.id.more_free_point);
        freePointLine = (ImageView) findViewById(R.id.more_free_point_line);
        
        // The move option is shown only when shouldShowMoveOption reports a second storage path.
        if (shouldShowMoveOption()) {
            moveSdcardLayout.setVisibility(View.VISIBLE);
            moveSdcardLine.setVisibility(View.VISIBLE);
            // move_new defaults to true, so the new badge shows until MoveSdcardClickListener
            // writes false.
            if (prefs.getBoolean("move_new", true)) {
                moveNewIcon.setVisibility(View.VISIBLE);
            } else {
                moveNewIcon.setVisibility(View.GONE);
            }
            moveSdcardLayout.setOnClickListener(new MoveSdcardClickListener(this));
        } else {
            moveSdcardLayout.setVisibility(View.GONE);
            moveSdcardLine.setVisibility(View.GONE);
        }

        findViewById(R.id.more_advice).setOnClickListener(new AdviceClickListener(this));
        findViewById(R.id.more_usetip).setOnClickListener(new UseTipClickListener(this));
        findViewById(R.id.more_aboutus).setOnClickListener(new AboutUsClickListener(this));
        findViewById(R.id.more_moreversion).setOnClickListener(new MoreVersionClickListener(this));

        //免费积分
        if (prefs.getBoolean("show_points", false)&&!prefs.getBoolean("large_user", false)) {
            freePointLayout.setVisibility(View.VISIBLE);
            freePointLine.setVisibility(View.VISIBLE);
            freePointLayout.setOnClickListener(new DownSoftClickListener(this));
        } else {
            freePointLayout.setVisibility(View.GONE);
            freePointLine.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReady() {
        hideLoading();
    }

    @Override
    public final void onResult(int number) {
        // Reported counts of 2 or less are not stored, but the loading indicator is hidden either
        // way.
        if (number > 2)
            prefs.edit().putInt("userpoints", number).commit();
        hideLoading();
    }

    /**
     * Returns true only when at least two mounted volume paths are found and, on KitKat or later,
     * primary external storage is at most 7168 MB; any exception yields false.
     */
    @SuppressWarnings("deprecation")
	private boolean shouldShowMoveOption() {
        boolean result=false;
        try {
            rootPaths = StorageUtils.getMountedVolumePaths(this);
            if (rootPaths != null && rootPaths.size() > 1) {  //至少有两个存储路径时才显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    File file = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(file.getPath());
                    long blockCount = stat.getBlockCount();
                    // Size in MB is blocks times block size, divided twice by 1024; blockCount is
                    // a long, so the product is computed in long. E.g. 8 GB of storage gives 8192,
                    // above 7168, so the row is hidden.
                    long totalSize = blockCount * stat.getBlockSize() / 1024 / 1024;
                    if (totalSize > 7 * 1024) {  //外部存储大于7G时不显示
                        return result;
                    }
                }
                result=true;
            }
        } catch (Exception e) {
        }
        return result;
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    protected void onResume() {
        super.onResume();
    }
}
