/*
 * Runs the vocabulary-book screen for a term and unit passed in the launching intent. onCreate
 * opens the WordDao and DictionaryDb, sets up the list, empty view, typeface and text size, and
 * then calls loadWords. loadWords runs NewWordsLoadTask on a new thread and passes it this
 * activity. Long presses on the list go to NewWordsItemLongClickListener. confirmRemoveWord and
 * showWordDialog build the removal prompt and the word-detail dialog. Both databases stay open
 * until onDestroy closes them.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity {
    /**
     * Read from the intent extras in onCreate.
     */
    int termIndex, unitIndex;
    int textSize;
    TextView emptyView;
    ListView wordListView;
    com.dormerel.wordsPlayer.common.WordDao wordBook;
    com.dormerel.wordsPlayer.common.DictionaryDb wordStore;
    ArrayList<com.dormerel.wordsPlayer.model.StudyRecord> words;
    NewWordsAdapter wordAdapter;
    Typeface typeface;
    private String unitName;
    /**
     * NewWordsMessageHandler is built with this activity when the activity object is constructed.
     */
    Handler mHandler = new NewWordsMessageHandler(this);

    public final void loadWords() {
        // Each call starts a new thread. onCreate calls it last, after the databases, views,
        // typeface and text size are ready.
        NewWordsLoadTask task = new NewWordsLoadTask(this);
        Thread loaderThread = new Thread(task);
        loaderThread.start();
    }

    public final void showWordDialog(com.dormerel.wordsPlayer.model.WordInfo wordinfo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_dict, null);

        // The close label dismisses this dialog through DismissClickListener.
        final Dialog dialog = new Dialog(context, R.style.commondialog);
        TextView closebutton = (TextView) dialogView.findViewById(R.id.dictdialog_iv_close);
        closebutton.setOnClickListener(new DismissClickListener(this, dialog));

        TextView engTV = (TextView) dialogView.findViewById(R.id.dialog_english);
        TextView chnTV = (TextView) dialogView.findViewById(R.id.dialog_chinese);
        TextView rememberTV = (TextView) dialogView.findViewById(R.id.dialog_remember);
        TextView formTV = (TextView) dialogView.findViewById(R.id.dialog_form);
        TextView phraseTV = (TextView) dialogView.findViewById(R.id.dialog_phrase);
        TextView exampleTV = (TextView) dialogView.findViewById(R.id.dialog_example);
        TextView title01 = (TextView) dialogView.findViewById(R.id.dialog_title01);
        TextView title02 = (TextView) dialogView.findViewById(R.id.dialog_title02);
        TextView title03 = (TextView) dialogView.findViewById(R.id.dialog_title03);
        TextView title04 = (TextView) dialogView.findViewById(R.id.dialog_title04);
        TextView titleDetail = (TextView) dialogView.findViewById(R.id.dialog_title_detail);
        ScrollView detailView = (ScrollView) dialogView.findViewById(R.id.dictdialog_scroll);

        // In night mode, the scroll background and every text view get the dark colours.
        if (com.dormerel.wordsPlayer.common.AppUtils.isNightMode(context)) {
            detailView.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
            engTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            chnTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            rememberTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            formTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            phraseTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            exampleTV.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            title01.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            title02.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            title03.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            title04.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            titleDetail.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
        }

        engTV.setText(wordinfo.getEnglish());
        String chinese = wordinfo.getChinese();
        chnTV.setText((chinese == null) ? "" : chinese);

        String rememberStr = wordinfo.getRemember();
        // The mnemonic and its title are hidden when the text is null or shorter than 2
        // characters.
        if (rememberStr == null || rememberStr.length() < 2) {
            rememberTV.setVisibility(View.GONE);
            title01.setVisibility(View.GONE);
        } else
            rememberTV.setText(wordinfo.getRemember());

        // 单词形态变化
        String formStr = wordinfo.getForm();
        // A length of 1 or less hides the form and its title, the same threshold as < 2 above.
        if (formStr == null || formStr.length() <= 1) {
            formTV.setVisibility(View.GONE);
            title02.setVisibility(View.GONE);
        } else {
            // Tokens are joined with no separator, and a line break follows each odd-indexed
            // token: "A1 B1 A2 B2" becomes "A1B1\nA2B2".
            String[] forms = formStr.split(" ");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < forms.length; i++) {
                buffer.append(forms[i]);
                if (i % 2 == 1)
                    buffer.append("\n");
            }
            formTV.setText(buffer.toString());
        }

        String phraseStr = wordinfo.getPhrase();
        if (phraseStr == null || phraseStr.length() < 2) {
            phraseTV.setVisibility(View.GONE);
            title03.setVisibility(View.GONE);
        } else {
            phraseTV.setText(wordinfo.getPhrase());
        }

        String exampleStr = wordinfo.getExample();
        // The example and its title are hidden when the text is null or a single character.
        if (exampleStr == null || exampleStr.length() <= 1) {
            exampleTV.setVisibility(View.GONE);
            title04.setVisibility(View.GONE);
        } else {
            // Breaks the line after the first period only: "Go home.回家" becomes "Go home.\n回家";
            // text without a period stays on one line.
            int dotIndex = exampleStr.indexOf(".");
            if (dotIndex == -1)
                exampleTV.setText(exampleStr);
            else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(exampleStr.substring(0, dotIndex + 1)).append("\n").append(exampleStr.substring(dotIndex + 1));
                exampleTV.setText(buffer.toString());
            }
        }

        dialog.setContentView(dialogView);
        dialog.show();
    }


    // 确认是否从生词本中移除单词
    public final void confirmRemoveWord(String wordStr, int position) {
        // The dialog gets this activity twice plus the row position; the word string is used only
        // in the prompt text.
        DeleteWordDialog deleteWordDialog = new DeleteWordDialog(this, this, position);
        String msg1 = "确定从生词本上移除" + wordStr + "吗？";
        deleteWordDialog.showAlignedConfirmDialog(msg1, "确定", "取消", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwords);
        // context is assigned first, because the database opens and the dialogs below use it.
        context = this;

        Bundle bundle = this.getIntent().getExtras();
        // getInt returns 0 when a key is absent from the extras.
        termIndex = bundle.getInt("termIndex");
        unitIndex = bundle.getInt("unitIndex");
        unitName = bundle.getString("unitName");

        String title = "生词本";
        setupTopBar(title);

        // 打开单词生词本和生词库
        wordBook = new com.dormerel.wordsPlayer.common.WordDao();
        wordStore = new com.dormerel.wordsPlayer.common.DictionaryDb();
        wordBook.open(context);
        wordStore.open(context);
        words = new ArrayList();

        // 初始化单词列表显示，或者显示没有生词的文本
        emptyView = (TextView) findViewById(R.id.newwords_noword);
        wordListView = (ListView) findViewById(R.id.newwords_list);
        // Only a long-press listener is set on the list; plain taps have none here.
        wordListView.setOnItemLongClickListener(new NewWordsItemLongClickListener(this));

        // 字体初始化
        typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        // The stored text size, or 17 when nothing is saved.
        textSize = prefs.getInt("text_size03", 17);

        loadWords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The databases are closed after super.onDestroy().
        wordBook.close();
        wordStore.close();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
