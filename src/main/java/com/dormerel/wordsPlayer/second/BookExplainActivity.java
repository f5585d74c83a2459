/*
 * Shows the explanation page for one unit of a term in a WebView over a night or day background.
 * onCreate reads termIndex, unitIndex and unitName from the intent extras and starts
 * ExplainTemplateTask on a separate thread. getRawResourceId and readResourceText locate and load
 * the unit's raw text.
 */
package com.dormerel.wordsPlayer.second;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class BookExplainActivity extends BaseActivity {
	private int termIndex;
	private int unitIndex;
	
	WebView explainWebView;
	String explainText;
	
	Handler handler = new BookExplainHandler(this);
	
	boolean isNightMode;
	
	int textSize;

	/**
	 * Takes the term's first raw resource id and adds the unit index, so it relies on each term's
	 * unit files having consecutive ids; for example, termIndex 1 with unitIndex 2 gives
	 * R.raw.unit1_0 + 2.
	 */
	public final int getRawResourceId() {
		int[] resources = new int[] { R.raw.unit0_0, R.raw.unit1_0,
				R.raw.unit2_0, R.raw.unit3_0, R.raw.unit4_0, R.raw.unit5_0,
				R.raw.unit6_0, R.raw.unit7_0, 0, 0, 0, 0, R.raw.unit8_0,
				R.raw.unit9_0 };
		return resources[termIndex] + unitIndex;
	}

	/**
	 * Reads the resource as UTF-8, trims every line and joins the lines with a newline, so the
	 * result ends with a newline. Read errors are printed, and whatever was read so far is
	 * returned.
	 */
	public final String readResourceText(int resourceId) {
		StringBuffer sb = new StringBuffer();
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			is = this.getResources().openRawResource(resourceId);
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(isr);
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain_webview);
		explainWebView = (WebView)findViewById(R.id.explain_webview);
		explainWebView.setBackgroundColor(Color.TRANSPARENT);
		
		// Night mode picks the dark background; the WebView itself is transparent so that colour
		// shows through.
		isNightMode = AppUtils.isNightMode(this);		
		View contentView = findViewById(R.id.content_layout);
		if (isNightMode) {
			contentView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			contentView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		String unitName = bundle.getString("unitName");
		setupTopBar(unitName);
		ExplainTemplateTask runnable = new ExplainTemplateTask(this);
		new Thread(runnable).start();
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
	}

}
