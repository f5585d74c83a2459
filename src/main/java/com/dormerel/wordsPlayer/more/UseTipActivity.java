package com.dormerel.wordsPlayer.more;

import android.os.Bundle;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;

/**
 * Usage tips page: the top bar and the tips' text.
 */
public class UseTipActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_tip);
        // Same pattern as AboutUsActivity; only the layout and the title differ.
        setupTopBar("使用帮助");
    }
}
