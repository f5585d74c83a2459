/*
 * A plain holder that WordsListAdapter stores as a row view's tag, so a reused row skips
 * findViewById. Its fields are filled only when the row is first inflated.
 */
package com.dormerel.wordsPlayer.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ListView列表项视图持有者，缓存视图引用
 *
 * 持有单词、释义、more按钮布局、more图标和分隔线的视图引用
 */
final class WordItemHolder {

    TextView word;
    TextView paraphrase;
    ImageView unitLine;
    ImageView moreIcon;
    RelativeLayout moreLayout;
}
