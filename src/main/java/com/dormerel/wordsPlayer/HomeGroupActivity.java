/*
 * A launcher that hosts the book, exam word, exam listening and more pages as embedded activities
 * inside one content frame, switched by four tab views. onCreate first copies the saved data
 * folder and server address from preferences into AppConfig. It then shows the current edition's
 * name as the title and starts HomeGroupStartupTask on a new thread. Message 10 on handler hides
 * the splash and opens the book tab. The book_version preference picks both the title text and the
 * class the book tab opens. Tapping the title drops down a popup with one item per edition.
 */
package com.dormerel.wordsPlayer;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.more.MoreActivity;

/**
 * 启动页：闪屏之后以选项卡承载课本、高考词汇、高考听力与更多页面
 */
public class HomeGroupActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * Opened in onCreate under words_pref_name; this page reads book_version, root_path and
	 * url_ip_use06 from it.
	 */
	SharedPreferences prefs;

	Context context;

	TextView middleText;

	/**
	 * 课本版本名，下标即 book_version 的值
	 */
	String[] versionNames = new String[]{"人教版", "外研版", "北师大版", "牛津版"};

	/**
	 * 课本页面，下标即 book_version 的值
	 */
	private Class[] bookPages = new Class[]{GroupMainActivity.class, WysMainActivity.class,
			BsdMainActivity.class, NjbMainActivity.class};

	PopupWindow versionPopup;

	View tabBook;

	private View splashView;

	private FrameLayout contentLayout;

	/**
	 * Built while the activity is constructed, so it uses that thread's looper and its messages
	 * run there. Any message other than 10 is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 闪屏结束，打开课本页
				splashView.setVisibility(View.GONE);
				// Going through onClick with the book tab view reuses the tab switch, so the page
				// chosen by book_version opens first.
				onClick(tabBook);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_group);
		prefs = getSharedPreferences("words_pref_name", Context.MODE_PRIVATE);
		context = this;

		// 恢复移动后的数据目录与切换后的服务器地址
		String rootPath = prefs.getString("root_path", null);
		// With the null default, a value that was never saved leaves the AppConfig value the
		// process started with.
		if (rootPath != null) {
			AppConfig.dataDir = rootPath;
		}
		String serverUrl = prefs.getString("url_ip_use06", null);
		if (serverUrl != null) {
			AppConfig.serverUrl = serverUrl;
		}

		splashView = findViewById(R.id.home_splash);
		contentLayout = (FrameLayout) findViewById(R.id.home_content);
		middleText = (TextView) findViewById(R.id.home_middle_text);
		// book_version indexes versionNames and bookPages directly, so it must stay within 0 to 3.
		middleText.setText(versionNames[prefs.getInt("book_version", 0)]);
		middleText.setOnClickListener(new HomeGroupButtonClickListener(this));

		tabBook = findViewById(R.id.home_tab_book);
		tabBook.setOnClickListener(this);
		findViewById(R.id.home_tab_examword).setOnClickListener(this);
		findViewById(R.id.home_tab_examlisten).setOnClickListener(this);
		findViewById(R.id.home_tab_more).setOnClickListener(this);

		// Startup work runs off the main thread, and the splash stays up until message 10 arrives.
		new Thread(new HomeGroupStartupTask(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_book:
			// The book tab always uses the tag book. After an edition change, showTab gets a
			// different class under the same tag.
			showTab("book", bookPages[prefs.getInt("book_version", 0)]);
			break;
		case R.id.home_tab_examword:
			showTab("examword", GroupExamwordActivity.class);
			break;
		case R.id.home_tab_examlisten:
			showTab("examlisten", GroupExamlistenActivity.class);
			break;
		case R.id.home_tab_more:
			showTab("more", MoreActivity.class);
			break;
		}
	}

	/**
	 * 在内容区显示选项卡页面；同一标签换了页面类时，旧页面被销毁并重建
	 */
	private void showTab(String tag, Class cls) {
		Intent intent = new Intent(this, cls);
		View view = getLocalActivityManager().startActivity(tag, intent).getDecorView();
		// Clearing first keeps exactly one page view in the frame, which is the single child
		// HomeTest expects.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * 弹出课本版本选择列表
	 */
	public final void showVersionPopup() {
		// The popup and its items are built on the first call only and reused on later taps.
		if (versionPopup == null) {
			View.OnClickListener[] listeners = new View.OnClickListener[]{
					new BookVersion0ClickListener(this), new BookVersion1ClickListener(this),
					new BookVersion2ClickListener(this), new BookVersion3ClickListener(this)};
			LinearLayout list = new LinearLayout(this);
			list.setOrientation(LinearLayout.VERTICAL);
			// listeners[i] is paired with versionNames[i], so both arrays must keep the same
			// length and order; item i stands for book_version i.
			for (int i = 0; i < versionNames.length; i++) {
				TextView item = new TextView(this);
				item.setText(versionNames[i]);
				item.setTextColor(Color.BLACK);
				item.setTextSize(18);
				item.setPadding(40, 20, 40, 20);
				item.setOnClickListener(listeners[i]);
				list.addView(item);
			}
			// The last argument makes the popup focusable, so it takes key input such as back
			// while it shows.
			versionPopup = new PopupWindow(list, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			versionPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
		versionPopup.showAsDropDown(middleText);
	}

	/**
	 * 版本切换成功提示，确定后重新载入课本页
	 */
	public final void showSwitchSuccess() {
		// context was set to this activity in onCreate.
		HomeGroupDeleteDialog dialog = new HomeGroupDeleteDialog(this, context);
		dialog.showActionTipDialog("切换成功", "确定");
	}
}
