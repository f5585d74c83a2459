/*
 * Plays a listening exercise's mp3 for the term and unit given in the intent, with a seek bar, a
 * play/pause button and a flipper whose list shows either the questions or the listening text.
 * onCreate reads termIndex, unitIndex and unitName, builds the audio path, creates the AudioPlayer
 * with PlayerHandler, and starts a PlayerLoadTask thread. The loaders fill questionList,
 * listenTextList, timeList and answers once each from resources chosen by term and unit. setupPage
 * needs timeList filled by loadTimes and a non-null adapter. Call-state changes go to
 * PhoneCallListener until onDestroy unregisters it and releases the player.
 */
package com.dormerel.wordsPlayer.listen;

import android.app.Service;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppConfig;
import com.dormerel.wordsPlayer.common.MyPlaySeekbar;
import com.dormerel.wordsPlayer.second.AudioPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 听力播放
 */
public class ListenPlayerActivity extends BaseActivity implements View.OnClickListener {

	// 开始和暂停按钮
	private ImageButton playButton;
	// 播放/暂停按钮显示内容
	public String pauseTag = "pause";
	/**
	 * The play button's tag holds pauseTag or playTag, and onClick compares it with playTag to
	 * decide whether to resume or pause.
	 */
	public String playTag = "play";
	// 分段播放滚动条
	MyPlaySeekbar seekBar;
	
	// 显示或隐藏答案
	private TextView answerToggle;
	
	/**
	 * Flipped by the top-bar link in onClick, which then refreshes the adapter.
	 */
	boolean showAnswer = false;
	
	// 题目列表
	ArrayList<String> questionList;
	// 听力原文列表
	ArrayList<String> listenTextList;
	// 线程Handler
	Handler handler = new PlayerHandler(this);
	
	Drawable divider = null;
	
	PlayerListAdapter adapter;
	
	private int termIndex;
	
	private int unitIndex;
	
	private String unitName;
	
	private String audioPath;
	
	private AudioPlayer player;
	
	// 电话状态监听器
	private PhoneCallListener myPhoneCallListener;
	
	/**
	 * Cue start times in milliseconds; loadTimes puts 0 first, and the last entry is the seek bar
	 * maximum.
	 */
	ArrayList<Integer> timeList;
	
	String[] answers;
	
	int textSize;
	
	Typeface typeface;
	
	private ListView listView;
	
	private ViewFlipper flipper;
	
	/**
	 * 0 selects the questions; any other value selects the listening text, and currentPage % 2
	 * picks the flipper child.
	 */
	int currentPage;
	
	int currentPosition;

	/**
	 * 显示暂停按钮
	 */
	private void showPauseButton() {
		
		playButton.setTag(pauseTag);
		playButton.setImageResource(R.drawable.ic_pause_normal);
	}
	
	/**
	 * 显示播放按钮
	 */
	public final void showPlayButton() {
	
		playButton.setTag(playTag);
		
		playButton.setImageResource(R.drawable.ic_play_normal);
	}

	/**
	 * 创建当前页（问题页或原文页）
	 */
	public final void setupPage() {
		
		// Each page starts from position 0. timeList.get(size - 1) throws if timeList is empty, so
		// loadTimes must have run.
		currentPosition = 0;
		seekBar.setMax(timeList.get(timeList.size() - 1));
		seekBar.setProgress(0);
				
		// 问题页
		if (currentPage == 0) 
			loadQuestions();
		// 原文页
		else 
			loadListenTexts();

		// The flipper child chosen by currentPage % 2 becomes listView and gets the shared
		// adapter, divider and click listener before it is shown.
		this.listView = (ListView) flipper.getChildAt(currentPage % 2);
		
		this.listView.setDivider(divider);
		
		this.listView.setAdapter(adapter);
	
		this.listView.setOnItemClickListener(new PlayerItemClickListener(this));
		
		flipper.setDisplayedChild(currentPage % 2);
        
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 跳转到指定位置
	 * @param position
	 */
	public final void playAt(int position) {
		
		// The button shows pause before seeking, so the next tap pauses.
		showPauseButton();
		
		player.seekTo(position);
	}
	
	/**
	 * 加载当前课的答案
	 */
	public final void loadAnswers() {
		
		// Loads only once; a non-empty answers array is reused.
		if(answers == null || answers.length <= 0) {
			
			Resources resources = getResources();
			
			int[] arrays = new int[] {
					
				R.array.listen_answer00_00, R.array.listen_answer01_00, 
				R.array.listen_answer02_00, R.array.listen_answer03_00, 
				R.array.listen_answer04_00
			};
			
			// The term's base array id is offset by unitIndex; for example, termIndex 2 and
			// unitIndex 3 give listen_answer02_00's id plus 3.
			answers = resources.getStringArray(arrays[termIndex] + unitIndex);
			
		}

	}
	
	/**
	 * 将字幕时间转换成毫秒
	 */
	public final void loadTimes() {

		// Fills the list only while it is empty, using the same term-and-unit offset as
		// loadAnswers.
		if(timeList == null || timeList.size() <= 0) {
		
			Resources resources = getResources();
			
			int[] arrays = new int[] {
					
					R.array.listen_time00_00, R.array.listen_time01_00, 
					R.array.listen_time02_00, R.array.listen_time03_00, 
					R.array.listen_time04_00
				};
			
			String[] times = resources.getStringArray(arrays[termIndex] + unitIndex);

			// 0:00
			timeList.add(0);
	
			for (int ii = 0; ii < times.length; ii++) {
	
				// [00:00.00]
	
				int iMin; // 分
				int iSec; // 秒
				int iSub; // 百分之一秒
	
				int millisecond; // 距起点毫秒数
	
				String text = times[ii];
	
				// Strips the surrounding brackets, so "[01:23.45]" becomes "01:23.45".
				if (text.indexOf("[") != -1)
	
					text = text.substring(1, text.length() - 1);
	
				int secPos = text.indexOf(":");
	
				int subPos = text.indexOf(".");
	
				// A time without ':' or '.' makes indexOf return -1, and substring then throws.
				iMin = Integer.valueOf(text.substring(0, secPos));
	
				iSec = Integer.valueOf(text.substring(secPos + 1, subPos));
	
				iSub = Integer.valueOf(text.substring(subPos + 1));
	
				// Example: 01:23.45 gives 1*60000 + 23*1000 + 45*10 = 83450 ms.
				millisecond = iMin * 60 * 1000 + iSec * 1000 + iSub * 10;
	
				timeList.add(millisecond);
			}
		}		
	}
	
	/**
	 * Pauses playback and shows the play button.
	 */
	public final void pausePlayer() {
		
		showPlayButton();
		
		player.pause();
	}

	public final void loadAudioFile() {
		
		player.loadSource(audioPath);
		
	}
	
	/**
	 * 设置列表字体
	 */
	public final void loadTypeface() {
		
		typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_play_listen);
	
		Log.v("info", "play activity create");
	
		// 保持屏幕长亮
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// 获取电话管理器
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
	
		// 创建电话状态监听器
		myPhoneCallListener = new PhoneCallListener(this);
	
		// 设置电话状态
		tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	
		timeList = new ArrayList();
		
		questionList = new ArrayList();
		
		listenTextList = new ArrayList();
		
		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		
		currentPage = 0;
		
		// 实例化滚动条
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_seekbar);
		
		Bundle extras = getIntent().getExtras();
		// 册索引
		termIndex = extras.getInt("termIndex");
		// 课索引
		unitIndex = extras.getInt("unitIndex");
		// 课名称
		unitName = extras.getString("unitName");
		
		// Term 2 and unit 3 give dataDir + "/exam2_3.mp3".
		audioPath = AppConfig.dataDir 
				  + "/exam" 
				  + termIndex 
				  + "_" 
				  + unitIndex 
				  + ".mp3";
		
		playButton = (ImageButton) findViewById(R.id.play_playorpause);
		
		answerToggle = (TextView) findViewById(R.id.topbar_right_tv);
		answerToggle.setVisibility(View.VISIBLE);
		
		// 默认隐藏答案
		answerToggle.setText(Html.fromHtml("<u>显示答案</u>"));
		
		showPlayButton();
		
		setupTopBar(unitName);
		
		playButton.setOnClickListener(this);
		answerToggle.setOnClickListener(this);
		
		// Reads the stored text size under "text_size03", with 17 as the default.
		textSize = prefs.getInt("text_size03", 17);
		
		// The player reports to PlayerHandler through this handler.
		player = new AudioPlayer(this, handler);
		
		// 建立线程加载播放器资源
		new Thread(new PlayerLoadTask(this)).start();
	}

	/**
	 * 加载听力语音所有的问题
	 */
	public final void loadQuestions() {
		
		// Parsed only once; after that, the filled list is reused.
		if (questionList.size() <= 0) {
			
			Resources resources = getResources();
		
			int[] questions = new int[] { 
					R.raw.listenqu00_00, R.raw.listenqu01_00,
					R.raw.listenqu02_00, R.raw.listenqu03_00,
					R.raw.listenqu04_00 };
		
			InputStream inputStream = resources.openRawResource(questions[termIndex] + unitIndex);
		
			InputStreamReader streamReader = null;
		
			try {
				streamReader = new InputStreamReader(inputStream, "utf-8");
		
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
			StringBuffer buffer = new StringBuffer();
		
			BufferedReader bufferedReader = new BufferedReader(streamReader);
		
			String line = "";
		
			int ii = 0;
		
			try {
				// Lines shorter than 2 characters end the current entry and add it, even if it is
				// empty. Other lines are trimmed and joined with newlines, and ii counts the lines
				// so the first gets no leading newline. At end of stream, the last buffer is added
				// only if it is longer than 2 characters. Example: "1. Who", "A. Tom", "", "2.
				// Where" gives "1. Who\nA. Tom" and "2. Where".
				while (true) {
		
					line = bufferedReader.readLine();
		
					if (line == null) {
						if (buffer.toString().length() > 2) {
							questionList.add(buffer.toString());
						}
		
						break;
		
					} else {
						ii += 1;
		
						if (line.length() < 2) {
							questionList.add(buffer.toString());
		
							buffer = new StringBuffer();
		
							ii = 0;
		
						} else {
		
							if (ii != 1)
								buffer.append("\n");
		
							buffer.append(line.trim());
						}
					}
				}
		
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
			// Closes both readers once parsing ends, whether it ended normally or not.
			try {
				bufferedReader.close();
				streamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * 加载听力语音原文
	 */
	public final void loadListenTexts() {
		
		// Uses the same parsing as loadQuestions, but reads the listente raw file for the term and
		// unit and fills listenTextList.
		if (listenTextList.size() <= 0) {
			
			Resources resources = getResources();
			
			int[] texts = new int[] { 
					R.raw.listente00_00, R.raw.listente01_00,
					R.raw.listente02_00, R.raw.listente03_00,
					R.raw.listente04_00 };
			
			InputStream inputStream = resources.openRawResource(texts[termIndex] + unitIndex);
			
			InputStreamReader streamReader = null;
			
			try {
				streamReader = new InputStreamReader(inputStream, "utf-8");
			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			StringBuffer buffer = new StringBuffer();
			
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			
			String line = "";
			
			int ii = 0;
			
			try {
				while (true) {
			
					line = bufferedReader.readLine();
			
					if (line == null) {
						if (buffer.toString().length() > 2) {
							listenTextList.add(buffer.toString());
						}
	
						break;
	
					} else {
						ii += 1;
	
						if (line.length() < 2) {
							listenTextList.add(buffer.toString());
	
							buffer = new StringBuffer();
	
							ii = 0;
	
						} else {
							if (ii != 1)
								buffer.append("\n");
	
							buffer.append(line.trim());
						}
					}
				}
	
			} catch (IOException e1) {
				
				e1.printStackTrace();
			}
	
			try {
				bufferedReader.close();
				streamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
		}
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()){
			case R.id.play_playorpause:
				// The tag shows what the button offers: playTag resumes, and anything else pauses.
				if (playButton.getTag().toString().equals(playTag)) { // 按下播放按钮
					
					showPauseButton();
					
					player.resume();
					
				} else { // 按下暂停按钮
					
					pausePlayer();
				}
				break;
			case R.id.topbar_right_tv:
				if(showAnswer) {
					
					showAnswer = false;
					answerToggle.setText(Html.fromHtml("<u>显示答案</u>"));
				} else {
					
					showAnswer = true;
					answerToggle.setText(Html.fromHtml("<u>隐藏答案</u>"));
				}
				
				// Redraws the list after the answer toggle.
				adapter.notifyDataSetChanged();
				break;
		}
	}
	 
	/**
	 * Stops call-state callbacks, then releases the player and clears the reference before the
	 * superclass teardown.
	 */
	@Override
	protected void onDestroy() {
			
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(myPhoneCallListener,
				PhoneStateListener.LISTEN_NONE);
	
		if (player != null) {
			
			player.release();
			
			player = null;
		}
	
		super.onDestroy();
	}

    @Override
	public void onPause() {
        super.onPause();  // Always call the superclass method first

    }
	
}
