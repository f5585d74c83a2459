/*
 * A SeekBar subclass that adds no behaviour: its three constructors pass straight to SeekBar, so
 * it acts as a plain seek bar wherever it is used.
 */
package com.dormerel.wordsPlayer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条
 */
public class MyPlaySeekbar extends SeekBar {

    public MyPlaySeekbar(Context context) {
        super(context);
    }

    public MyPlaySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPlaySeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
