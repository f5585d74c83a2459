/*
 * Screen for changing the download path: it reads the target path from the launching intent's
 * "path" extra into targetPath, sets the top bar title and wires the move button to
 * MoveButtonClickListener. Its handler field is a MoveSdcardHandler given this activity.
 */
package com.dormerel.wordsPlayer.more;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;

public class MoveSdcardActivity extends BaseActivity {
	private Button moveButton;

	String targetPath;

	Handler handler = new MoveSdcardHandler(this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_tosdcard);
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must return a bundle here, so the launcher has to supply the extras.
        targetPath = bundle.getString("path");
        setupTopBar("下载路径更改");
        moveButton = (Button) findViewById(R.id.move_btn);
        moveButton.setOnClickListener(new MoveButtonClickListener(this));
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
