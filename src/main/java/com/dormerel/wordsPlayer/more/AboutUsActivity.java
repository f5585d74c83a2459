package com.dormerel.wordsPlayer.more;

import android.os.Bundle;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;

/**
 * About page: the top bar and the app's text.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Same pattern as UseTipActivity; only the layout and the title differ.
        setupTopBar("关于我们");
    }
}
