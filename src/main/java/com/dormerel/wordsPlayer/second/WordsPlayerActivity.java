/*
 * Plays a unit's word audio next to a timed word list read from a raw text resource. onCreate
 * wires the views, opens the dictionary store, builds the AudioPlayer around the handler, reads
 * the term, unit, mode and file path from the intent extras, loads the mp3 and starts a
 * PlayerStartTask thread. loadWords picks a resource from playMode, termIndex and unitIndex,
 * decodes each line with AppUtils.decrementChars and parses it into parallel time, word, phonetic,
 * explanation and in-dictionary lists. The play/pause button's tag ("play" or "pause") holds the
 * playback state that onClick reads. onDestroy stops call listening, releases the player and
 * closes the store.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.dormerel.wordsPlayer.common.AppUtils;
import com.dormerel.wordsPlayer.common.DictionaryDb;
import com.dormerel.wordsPlayer.common.WordDao;
import com.dormerel.wordsPlayer.model.WordInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WordsPlayerActivity extends BaseActivity implements View.OnClickListener {
	
	WordDao wordBook;
	
	// 词典库
	DictionaryDb wordStore;
	
	// 播放器服务
	AudioPlayer player;
	
	// 电话监听
	private CallStateListener callListener;
	
	/**
	 * Built with the object itself, so it exists before onCreate hands it to the AudioPlayer.
	 */
	Handler handler = new PlayerHandler(this);
	
	// 进度条
	ProgressBar progressBar;
	
	// 头部生词与知识
	private TextView knowledgeTextView;
	private TextView newWordTextView;
	
	// 底部进度控制的按钮
	ImageButton playPauseButton;
	private ImageButton explainButton;
	private ImageButton setButton;
	
	// 主列表
	ListView listView;
	
	boolean autoPlay = true;
	/**
	 * Path without extension; onCreate appends ".mp3" before loading it into the player.
	 */
	private String filePath;
	
	long playedTime;
	
	// 时间，列表解释，单词，音标
	ArrayList<Integer> timeList;
	/**
	 * Replaced as a whole at the end of loadWords, not filled in place, so readers see the old
	 * list until a load finishes.
	 */
	ArrayList<String> explainList;
	ArrayList<String> wordList;
	ArrayList<String> phoneticList;
	
	/** 是否显示单词解释，默认为显示 */
	boolean showExplain = true;
	WordsListAdapter adapter;
	
	/**
	 * Stays -1 until onCreate reads the "tag" extra; loadWords only has resource tables for 1 to
	 * 6.
	 */
	private int playMode = -1;
	private String unitName;
	
	/**
	 * Added to the id of a term's first resource, so it works as an offset from that file.
	 */
	int unitIndex;
	int currentPosition;
	
	/**
	 * Index into the resource table of the current playMode; termOffset is added to it only when
	 * the new-words page is opened.
	 */
	int termIndex;
	
	// 学期索引的偏移量
	int termOffset;
	
	// 播放器中的控制
	boolean wasPlaying;
	
	Typeface typeface;
	/**
	 * Read from the "text_size03" preference, 17 when unset.
	 */
	int textSize;
	
	// 单词是否在词典中的标记
	ArrayList<Boolean> inDictionaryList;
	
	/** 更新显示解释的图标 */
	private void updateExplainIcon() {
		// The icon shows the other state: while explanations are shown the "hidden" image is set.
		if (showExplain) {
			explainButton.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainButton.setImageResource(R.drawable.ic_play_show_explain);
		}
	}
	
	/**
	 * 显示暂停图标
	 */
	private void showPauseButton() {
		// The tag must change together with the image, because onClick reads only the tag to
		// choose between pausing and resuming.
		playPauseButton.setTag("pause");
		playPauseButton.setImageResource(R.drawable.ic_pause_normal);
	}
	
	/**
	 * 播放三角
	 */
	public final void showPlayButton() {
		playPauseButton.setTag("play");
		playPauseButton.setImageResource(R.drawable.ic_play_normal);
	}
	
	/** 暂停播放 */
	public final void pausePlayer() {
		showPlayButton();
		player.pause();
	}
	
	/** 继续播放 */
	public final void startPlayer() {
		showPauseButton();
		player.resume();
	}
	
	public final void loadTextSize() {
		textSize = prefs.getInt("text_size03", 17);
	}
	
	/**
	 * 跳转到指定时间开始播放
	 */
	public final void seekTo(int startTime) {
		// Example: startTime 5000 seeks to 4700; startTime 200 gives -100, which is clamped to 0.
		showPauseButton();
		
		/*
		 * 点击list列表的选项后，进行跳转播放，提前0.3秒开始播放
		 */
		int seekTime = startTime - 300;
		if (seekTime < 0)
			seekTime = 0;
		
		player.seekTo(seekTime);
	}
	
	/** 读取当前单元的单词列表 */
	public final void loadWords() {
		InputStreamReader isr = null;
		String line;
		
		// Collected in a local list and assigned to explainList only after the whole file is read.
		ArrayList explains = new ArrayList();
		
		// timeList, wordList and phoneticList are emptied, so a reload does not append after the
		// previous unit's rows.
		if (timeList != null)
			timeList.clear();
		
		if (wordList != null)
			wordList.clear();
		
		if (phoneticList != null)
			phoneticList.clear();
		
		Resources resources = getResources();
		int resourceId = -1;
		
		// Each branch takes the term's first resource id from its table and adds unitIndex.
		// Example: playMode 2, termIndex 3 and unitIndex 2 give the id of wys_unit_word03_00 plus
		// 2. This reaches the right file only when a term's unit resources have consecutive ids
		// after its first.
		if (playMode == 1) {
			int[] files01 = new int[] {R.raw.unit_word00_00,
			                           R.raw.unit_word01_00,
			                           R.raw.unit_word02_00,
			                           R.raw.unit_word03_00,
			                           R.raw.unit_word04_00,
			                           R.raw.unit_word05_00,
			                           R.raw.unit_word06_00,
			                           R.raw.unit_word07_00,
			                           R.raw.examwo00_00,
			                           R.raw.examwo01_00,
			                           R.raw.examwo02_00,
			                           R.raw.examwo03_00,
			                           R.raw.unit_word08_00,
			                           R.raw.unit_word09_00};
			// termIndex must be below the table length for the mode: 14 entries here, 8 in modes 2
			// to 4, 10 in mode 6.
			resourceId = files01[termIndex];
			resourceId += unitIndex;
		} else if (playMode == 2) {
			int[] files02 = new int[] {R.raw.wys_unit_word00_00,
			                           R.raw.wys_unit_word01_00,
			                           R.raw.wys_unit_word02_00,
			                           R.raw.wys_unit_word03_00,
			                           R.raw.wys_unit_word04_00,
			                           R.raw.wys_unit_word05_00,
			                           R.raw.wys_unit_word06_00,
			                           R.raw.wys_unit_word07_00};
			resourceId = files02[termIndex];
			resourceId += unitIndex;
		} else if (playMode == 3) {
			int[] files03 = new int[] {R.raw.bsd_unit_word00_00,
			                           R.raw.bsd_unit_word01_00,
			                           R.raw.bsd_unit_word02_00,
			                           R.raw.bsd_unit_word03_00,
			                           R.raw.bsd_unit_word04_00,
			                           R.raw.bsd_unit_word05_00,
			                           R.raw.bsd_unit_word06_00,
			                           R.raw.bsd_unit_word07_00};
			resourceId = files03[termIndex];
			resourceId += unitIndex;
		} else if (playMode == 4) {
			int[] files04 = new int[] {R.raw.examwordnew00_00,
			                           R.raw.examwordnew01_00,
			                           R.raw.examwordnew02_00,
			                           R.raw.examwordnew03_00,
			                           R.raw.examword_ch00_00,
			                           R.raw.examword_ch01_00,
			                           R.raw.examword_ch02_00,
			                           R.raw.examword_ch03_00};
			resourceId = files04[termIndex];
			resourceId += unitIndex;
		} else if (playMode == 5) {
			// This table has one entry, so only termIndex 0 is valid in mode 5.
			int[] files05 = new int[] {R.raw.duanyu00_00};
			resourceId = files05[termIndex];
			resourceId += unitIndex;
		} else if (playMode == 6) {
			int[] files06 = new int[] {R.raw.njb_unit_word00_00,
			                           R.raw.njb_unit_word01_00,
			                           R.raw.njb_unit_word02_00,
			                           R.raw.njb_unit_word03_00,
			                           R.raw.njb_unit_word04_00,
			                           R.raw.njb_unit_word05_00,
			                           R.raw.njb_unit_word06_00,
			                           R.raw.njb_unit_word07_00,
			                           R.raw.njb_unit_word08_00,
			                           R.raw.njb_unit_word09_00};
			resourceId = files06[termIndex];
			resourceId += unitIndex;
		}
		// resourceId stays -1 when playMode matches none of the branches, and openRawResource then
		// has no resource to open.
		InputStream inputStream = resources.openRawResource(resourceId);
		try {
			// "utf-8" is a charset every Java platform must support, so this catch is not expected
			// to run.
			isr = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(isr);
		
		// 读取句子和翻译
		try {
			// Each line must start with a bracketed time such as "[01:23.45]"; the parsing below
			// has no fallback for lines in any other form.
			while ((line = reader.readLine()) != null) {
				
				// Every line is passed through AppUtils.decrementChars before any bracket is
				// searched for, so the raw file is not parsed as it stands.
				line = AppUtils.decrementChars(line);
				
				// 取出时间
				int markPosition01 = line.indexOf("[");
				int markPosition02 = line.indexOf("]");
				// The first "[" and first "]" in the line bound the time, so the time must come
				// before any other bracket.
				String timeString = line.substring(markPosition01 + 1,
				                                   markPosition02);
				
				markPosition01 = timeString.indexOf(":");
				markPosition02 = timeString.indexOf(".");
				int minute = Integer.valueOf(timeString.substring(0,
				                                                  markPosition01));
				int second = Integer.valueOf(timeString.substring(markPosition01 + 1,
				                                                  markPosition02));
				int hundredths = Integer.valueOf(timeString.substring(markPosition02 + 1));
				// Worked example: "01:23.45" gives 1*60000 + 23*1000 + 45*10 = 83450 ms; the
				// digits after the dot are hundredths.
				int timeMs = minute * 60 * 1000 + second * 1000 + hundredths * 10;
				
				timeList.add(timeMs);
				
				// 取出时间之后的内容
				int flag = line.indexOf("]");
				
				// Drops the time and its closing bracket; the remainder is searched again, so the
				// next brackets found belong to the phonetic.
				line = line.substring(flag + 1);
				
				markPosition01 = line.indexOf("[");
				markPosition02 = line.indexOf("]");
				
				String word = "";
				String phonetic = "";
				String explain = "";
				// With a phonetic, the word is the trimmed text before "[", the phonetic keeps
				// both brackets and the explanation is everything after "]". Example: "cat
				// [kaet]n. cat" gives "cat", "[kaet]", "n. cat".
				if (-1 != markPosition01) {
					word = line.substring(0, markPosition01).trim();
					phonetic = line.substring(markPosition01,
					                          markPosition02 + 1);
					explain = line.substring(markPosition02 + 1);
				} else {
					
					// 没有音标时以#分隔单词和解释
					int splitPos = line.indexOf("#");
					// Example: "in time#on time" gives word "in time" and explanation "on time";
					// the explanation is not trimmed.
					if (splitPos != -1) {
						word = line.substring(0, splitPos).trim();
						explain = line.substring(splitPos + 1);
					} else {
						// With neither a phonetic nor "#", the whole untrimmed remainder is the
						// word and the phonetic and explanation stay empty.
						word = line;
					}
				}
				
				// wordList, phoneticList, explain entries and inDictionaryList are appended once per
				// line, so one index refers to the same word in all four.
				wordList.add(word);
				
				phoneticList.add(phonetic);
				
				explains.add(explain);
				
				// 查询单词是否已经记住
				boolean inDictionary = false;
				try {
					// A failed lookup is treated as not in the dictionary, so one bad query does not stop
					// the rest of the file from loading.
					inDictionary = wordStore.hasWord(word);
				} catch (Exception e) {
				}
				
				// Filled in the same pass as the other lists, one flag per line, at the same index
				// as its word.
				inDictionaryList.add(inDictionary);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 关闭流
		try {
			// Both readers are closed in one try, so if the first close throws, the second is not
			// attempted.
			reader.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		explainList = explains;
	}
	
	/** 在创建时加载所有设置等 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_player_words);
		
		// 不待机
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
		                     LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 电话监听
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Registered for call-state changes here and unregistered in onDestroy with LISTEN_NONE.
		callListener = new CallStateListener(this);
		telManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// 播放按钮
		playPauseButton = (ImageButton) findViewById(R.id.play_playorpause);
		playPauseButton.setOnClickListener(this);
		
		// The screen starts in the paused look with tag "play", so the first tap on the button
		// calls startPlayer.
		showPlayButton();
		
		// The font is loaded from the app's assets; createFromAsset throws if the file is missing.
		typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		loadTextSize();
		
		// 新词
		newWordTextView = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newWordTextView.setText(Html.fromHtml("<u>生词</u>"));
		newWordTextView.setOnClickListener(this);
		
		// 知识
		knowledgeTextView = (TextView) findViewById(R.id.topbar_right_tv_knowledge);
		knowledgeTextView.setText(Html.fromHtml("<u>讲解</u>"));
		knowledgeTextView.setOnClickListener(this);
		
		setButton = (ImageButton) findViewById(R.id.play_set);
		setButton.setOnClickListener(this);
		
		wordBook = new WordDao();
		
		// 记住单词
		wordStore = new DictionaryDb();
		// Opened before the loading thread starts, because loadWords calls hasWord on it for every
		// line; it is closed in onDestroy.
		wordStore.open(context);
		
		// 音频播放
		player = new AudioPlayer(this, handler);
		
		// 中文单词隐藏显示
		explainButton = (ImageButton) findViewById(R.id.play_control_explain);
		explainButton.setOnClickListener(this);
		
		// Same preference key that the explain toggle in onClick writes, so the choice survives
		// between screens.
		showExplain = prefs.getBoolean("show_hidden_explain", true);
		updateExplainIcon();
		
		// The lists must exist before loadWords runs: it clears them only if non-null but adds to
		// them without a check.
		timeList = new ArrayList();
		explainList = new ArrayList();
		wordList = new ArrayList();
		phoneticList = new ArrayList();
		
		inDictionaryList = new ArrayList();
		
		listView = (ListView) findViewById(R.id.player_view_list);
		
		// The intent must carry extras; every value below is read from them without a null check.
		Bundle extras = getIntent().getExtras();
		
		termIndex = extras.getInt("termIndex");
		unitIndex = extras.getInt("unitIndex");
		unitName = extras.getString("unitName");
		termOffset = extras.getInt("addValue");
		
		// 文件路径
		filePath = getIntent().getExtras().getString("filePath");
		playMode = extras.getInt("tag");
		
		// The knowledge link is made visible only in mode 1 and only for terms outside 8 to 11;
		// otherwise its visibility is left as the layout sets it.
		if (playMode == 1) {
			if (!(termIndex >= 8 && termIndex <= 11)) {
				knowledgeTextView.setVisibility(View.VISIBLE);
			}
		}
		setupTopBar(unitName);
		
		player.loadSource(filePath + ".mp3");
		// Only play_style 1 loops; the default 0 and any other value play once.
		if (prefs.getInt("play_style", 0) == 1) {
			player.setLooping(true);
		} else {
			player.setLooping(false);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.play_progressbar);
		
		// 主列表
		listView.setOnItemClickListener(new PlaylistItemClickListener(this));
		
		listView.setOnItemLongClickListener(new PlaylistItemLongClickListener(this));
		
		// 加载聆听列表和主列表
		new Thread(new PlayerStartTask(this)).start();
		
	}
	
	/** 销毁时释放播放器 */
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener,
		                                                                    PhoneStateListener.LISTEN_NONE);
		// Call listening was stopped first, so no call callback can arrive after the player is
		// released and set to null.
		player.release();
		player = null;
		wordStore.close();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/** 中英文等控制点击 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
			
			case R.id.play_playorpause:
				// The tag is the single source of the play state: "play" means audio is paused and
				// a tap resumes it.
				if (playPauseButton.getTag().toString().equals("play")) {
					startPlayer();
				} else {
					pausePlayer();
				}
				break;
			
			case R.id.topbar_right_tv_newword:
				pausePlayer();
				bundle = new Bundle();
				// The new-words page gets termIndex plus termOffset, while the knowledge page
				// below gets termIndex alone. Example: termIndex 2 with offset 8 sends 10.
				bundle.putInt("termIndex", termIndex + termOffset);
				bundle.putInt("unitIndex", unitIndex);
				bundle.putString("unitName", unitName);
				startPage(bundle, NewWordsActivity.class);
				
				break;
			
			case R.id.topbar_right_tv_knowledge:
				pausePlayer();
				bundle = new Bundle();
				bundle.putInt("termIndex", termIndex);
				bundle.putInt("unitIndex", unitIndex);
				bundle.putString("unitName", unitName);
				startPage(bundle, BookExplainActivity.class);
				
				break;
			
			case R.id.play_set:
				if (playPauseButton.getTag().toString().equals("pause")) {
					// Recorded before pausePlayer, because after it the tag always reads "play"
					// and the earlier state would be lost.
					wasPlaying = true;
				} else
					wasPlaying = false;
				pausePlayer();
				
				View settingView = getLayoutInflater().inflate(R.layout.dialog_set, null);
				
				final Dialog dialog = new Dialog(context, R.style.commondialog);
				
				Button okButton = (Button) settingView.findViewById(R.id.playdialog_ok);
				Button cancelButton = (Button) settingView.findViewById(R.id.playdialog_cancel);
				
				RadioButton dialogSize01 = null, dialogSize02 = null, dialogSize03 = null, dialogSize04 = null;
				
				// This local shadows the field and is read from preferences again. Sizes 15, 17
				// and 19 select the first three radio buttons; any other value selects the fourth.
				int textSize = prefs.getInt("text_size03", 17);
				if (textSize == 15) {
					dialogSize01 = (RadioButton) settingView.findViewById(R.id.playdialog_size01);
				} else if (textSize == 17) {
					dialogSize02 = (RadioButton) settingView.findViewById(R.id.playdialog_size02);
				} else if (textSize == 19) {
					dialogSize03 = (RadioButton) settingView.findViewById(R.id.playdialog_size03);
				} else {
					dialogSize04 = (RadioButton) settingView.findViewById(R.id.playdialog_size04);
				}
				
				if (dialogSize01 != null) {
					dialogSize01.setChecked(true);
				} else if (dialogSize02 != null) {
					dialogSize02.setChecked(true);
				} else if (dialogSize03 != null) {
					dialogSize03.setChecked(true);
				} else if (dialogSize04 != null) {
					dialogSize04.setChecked(true);
				}
				
				RadioButton dialogStyle01 = null, dialogStyle02 = null;
				
				// Only 0 and 1 find a button; the else branch below assumes the second button was
				// found, so play_style must hold one of these two values.
				int playStyle = prefs.getInt("play_style", 0);
				if (playStyle == 0) {
					dialogStyle01 = (RadioButton) settingView.findViewById(R.id.playdialog_playstyle01);
				} else if (playStyle == 1) {
					dialogStyle02 = (RadioButton) settingView.findViewById(R.id.playdialog_playstyle02);
				}
				
				if (dialogStyle01 != null) {
					dialogStyle01.setChecked(true);
				} else {
					dialogStyle02.setChecked(true);
				}
				
				RadioButton dialogTime01 = null, dialogTime02 = null, dialogTime03 = null, dialogTime04 = null;
				// 0, 15 and 30 select the first three buttons; any other stored value selects the
				// fourth.
				int playTime = prefs.getInt("play_time", 0);
				if (playTime == 0) {
					dialogTime01 = (RadioButton) settingView.findViewById(R.id.playdialog_time01);
				} else if (playTime == 15) {
					dialogTime02 = (RadioButton) settingView.findViewById(R.id.playdialog_time02);
				} else if (playTime == 30) {
					dialogTime03 = (RadioButton) settingView.findViewById(R.id.playdialog_time03);
				} else {
					dialogTime04 = (RadioButton) settingView.findViewById(R.id.playdialog_time04);
				}
				
				if (dialogTime01 != null) {
					dialogTime01.setChecked(true);
				} else if (dialogTime02 != null) {
					dialogTime02.setChecked(true);
				} else if (dialogTime03 != null) {
					dialogTime03.setChecked(true);
				} else if (dialogTime04 != null) {
					dialogTime04.setChecked(true);
				}
				
				// Both listeners get the dialog so they can dismiss it; the OK listener also gets
				// the view holding the radio buttons.
				okButton.setOnClickListener(new PlayDialogOkListener(this, settingView,
				                                      dialog));
				cancelButton.setOnClickListener(new PlayDialogCancelListener(this,
				                                       dialog));
				dialog.setContentView(settingView);
				dialog.show();
				break;
			
			case R.id.play_control_explain:
				showExplain = !showExplain;
				
				// commit writes the preference synchronously before the list is refreshed.
				prefs.edit().putBoolean("show_hidden_explain", showExplain).commit();
				
				updateExplainIcon();
				
				// The first visible row is saved and restored so the list stays in place while the
				// adapter redraws rows with or without explanations.
				int position = listView.getFirstVisiblePosition();
				adapter.notifyDataSetChanged();
				listView.setSelection(position);
				break;
			
			default:
				break;
		}
	}
	
	// 单词的讲解
	public final void showWordDialog(WordInfo wordInfo) {
		LayoutInflater factory = LayoutInflater.from(this);
		View dictdialogView = factory.inflate(R.layout.dialog_dict, null);
		
		final Dialog dialog = new Dialog(context, R.style.commondialog);
		TextView close = (TextView) dictdialogView.findViewById(R.id.dictdialog_iv_close);
		
		// The close text gets a listener holding this dialog, which is not stored in a field.
		close.setOnClickListener(new PlayerDialogDismissListener(this, dialog));
		
		TextView english = (TextView) dictdialogView.findViewById(R.id.dialog_english);
		TextView chinese = (TextView) dictdialogView.findViewById(R.id.dialog_chinese);
		TextView remember = (TextView) dictdialogView.findViewById(R.id.dialog_remember);
		TextView form = (TextView) dictdialogView.findViewById(R.id.dialog_form);
		TextView phrase = (TextView) dictdialogView.findViewById(R.id.dialog_phrase);
		TextView example = (TextView) dictdialogView.findViewById(R.id.dialog_example);
		
		TextView title01 = (TextView) dictdialogView.findViewById(R.id.dialog_title01);
		TextView title02 = (TextView) dictdialogView.findViewById(R.id.dialog_title02);
		TextView title03 = (TextView) dictdialogView.findViewById(R.id.dialog_title03);
		TextView title04 = (TextView) dictdialogView.findViewById(R.id.dialog_title04);
		TextView titleDetail = (TextView) dictdialogView.findViewById(R.id.dialog_title_detail);
		
		ScrollView scrollView = (ScrollView) dictdialogView.findViewById(R.id.dictdialog_scroll);
		// In night mode the scroll background and every text and title view get the dark colours;
		// in day mode the layout colours are kept.
		if (AppUtils.isNightMode(context)) {
			scrollView.setBackgroundColor(context.getResources()
			                              .getColor(R.color.dark_bg_color));
			english.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			chinese.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			remember.setTextColor(context.getResources()
			                      .getColor(R.color.dark_select_text_color));
			form.setTextColor(context.getResources()
			                  .getColor(R.color.dark_select_text_color));
			phrase.setTextColor(context.getResources()
			                    .getColor(R.color.dark_select_text_color));
			example.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			title01.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			title02.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			title03.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			title04.setTextColor(context.getResources()
			                     .getColor(R.color.dark_select_text_color));
			titleDetail.setTextColor(context.getResources()
			                         .getColor(R.color.dark_select_text_color));
		}
		english.setText(wordInfo.getEnglish());
		// A null Chinese text becomes an empty string; the English text is set as it comes.
		chinese.setText(wordInfo.getChinese() == null ? "" : wordInfo.getChinese());
		
		String remStr = wordInfo.getRemember();
		// Text shorter than two characters counts as absent, and both the text and its title are
		// hidden.
		if (remStr == null || remStr.length() < 2) {
			remember.setVisibility(View.GONE);
			title01.setVisibility(View.GONE);
		} else {
			remember.setText(wordInfo.getRemember());
		}
		
		String formStr = wordInfo.getForm();
		if (formStr == null || formStr.length() <= 1) {
			form.setVisibility(View.GONE);
			title02.setVisibility(View.GONE);
		} else {
			// Tokens split on single spaces are joined with no separator and a line break after
			// every second one. Example: "past went pp gone" becomes "pastwent\nppgone\n".
			String[] forms = formStr.split(" ");
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < forms.length; i++) {
				buff.append(forms[i]);
				if (i % 2 == 1) {
					buff.append("\n");
				}
			}
			form.setText(buff.toString());
		}
		
		String phrStr = wordInfo.getPhrase();
		if (phrStr == null || phrStr.length() < 2) {
			phrase.setVisibility(View.GONE);
			title03.setVisibility(View.GONE);
		} else {
			phrase.setText(wordInfo.getPhrase());
		}
		
		String exStr = wordInfo.getExample();
		if (exStr == null || exStr.length() <= 1) {
			example.setVisibility(View.GONE);
			title04.setVisibility(View.GONE);
		} else {
			int dotIndex = exStr.indexOf(".");
			if (dotIndex == -1) {
				example.setText(exStr);
			} else {
				StringBuffer buff = new StringBuffer();
				buff.append(exStr.substring(0, dotIndex + 1)).append("\n").append(exStr.substring(dotIndex + 1));
				example.setText(buff.toString());
			}
		}
		
		// The view is fully filled before it becomes the dialog's content and the dialog is shown.
		dialog.setContentView(dictdialogView);
		dialog.show();
	}
}
