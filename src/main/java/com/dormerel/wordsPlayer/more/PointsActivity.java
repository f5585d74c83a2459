/*
 * Points screen that shows the stored balance, offers paid recharge through a payment library
 * dialog and free points through AdManager, and answers two help questions. The balance lives in
 * the userpoints preference: awardPoints adds to it, while onResult replaces it with the count
 * AdManager reports. Both onReady and onResult post message 0 to PointsHandler.
 */
package com.dormerel.wordsPlayer.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.adloader.AdManager;
import com.dormerel.adloader.StatusListener;
import com.dormerel.wordsPlayer.BaseActivity;
import com.dormerel.wordsPlayer.R;
import com.wanpu.pay.PayConnect;

public class PointsActivity extends BaseActivity implements View.OnClickListener,
        StatusListener {
    /**
     * Set in onCreate and again in every onResume, so it shows the stored value whenever the
     * screen comes back to the foreground.
     */
    TextView valueView;

    Handler handler = new PointsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        setupTopBar("获取积分");
        findViewById(R.id.points_downsoft).setOnClickListener(this);
        findViewById(R.id.layout_points_pay).setOnClickListener(this);
        valueView = (TextView) findViewById(R.id.points_value);
        valueView.setText("当前积分值:" + getUserPoints());
        TextView question = (TextView) findViewById(R.id.points_question01);
        question.setText(Html
                .fromHtml("<u>1.已成功付费，但积分获取失败？</u>"));
        question.setOnClickListener(this);
        question = (TextView) findViewById(R.id.points_question02);
        question.setText(Html.fromHtml("<u>2.免费积分失败？</u>"));
        question.setOnClickListener(this);
    }

    @Override
    public final void onReady() {
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Converts an amount into points by tier: up to 1 gives 50 per unit (0.5 gives 25), over 1 to
     * 2 gives 60 per unit with truncation (1.99 gives 119), fixed steps from 200 to 900 between 2
     * and 9, and 100 per unit above 9 (10 gives 1000). NaN matches no branch and gives 0.
     */
    public final void awardPoints(float number) {
        int points = 0;
        if (number <= 1.0) {
            points = (int) (number * 50);
        } else if (number > 1.0f && number <= 2.0f) {
            points = (int) (number * 60);
        } else if (number > 2.0f && number <= 3.0f) {
            points = 200;
        } else if (number > 3.0f && number <= 4.0f) {
            points = 300;
        } else if (number > 4.0f && number <= 5.0f) {
            points = 400;
        } else if (number > 5.0f && number <= 6.0f) {
            points = 500;
        } else if (number > 6.0f && number <= 7.0f) {
            points = 620;
        } else if (number > 7.0f && number <= 8.0f) {
            points = 750;
        } else if (number > 8.0f && number <= 9.0f) {
            points = 900;
        } else if (number > 9.0f) {
            points = (int) (number * 100);
        }
        // The old balance is read before fetchAdInfo is called, and the sum is stored after it.
        int origin = prefs.getInt("userpoints", 0);
        AdManager.getInstance(context).fetchAdInfo(points, this);
        prefs.edit().putInt("userpoints", points + origin).commit();
    }

    @Override
    public final void onResult(int number) {
        // Only counts above 2 are stored; a count under 150, e.g. 100, also sets show_points,
        // which MoreActivity needs to show the free-points row. Message 0 is posted in every case.
        if (number > 2) {
            prefs.edit().putInt("userpoints", number).commit();
            if (number < 150) {
                prefs.edit().putBoolean("show_points", true).commit();
            }
        }
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Parses money as a float, with an empty string giving 0, and starts the payment with an order
     * id built from the current time in milliseconds. Unparseable text throws
     * NumberFormatException, which is caught, so no payment starts.
     */
    public final void startPayment(String money) {
        try {
            String deviceId = PayConnect.getInstance(PointsActivity.this)
                    .getDeviceId(PointsActivity.this);
            float value = 0;
            if (!"".equals(money))
                value = Float.valueOf(money);
            String orderid = System.currentTimeMillis() + "_word0803"; // 设置订单号
            PayConnect
                    .getInstance(PointsActivity.this)
                    .pay(PointsActivity.this, orderid, deviceId, value,
                            "单词播音机积分充值", "充值获取积分",
                            "", new PayResultCallback(this, (byte) 0));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Builds the recharge dialog: the confirm listener gets the amount field and the dialog,
        // and the cancel listener gets the dialog.
        case R.id.layout_points_pay:
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_pay, null);
            final Dialog dialog = new Dialog(context, R.style.commondialog);
            Button okBtn = (Button) dialogView
                    .findViewById(R.id.pay_dialog_ok_btn);
            Button cancelBtn = (Button) dialogView
                    .findViewById(R.id.pay_dialog_cancel_btn);
            final EditText editText = (EditText) dialogView
                    .findViewById(R.id.pay_dialog_et_value);
            okBtn.setOnClickListener(new RechargeConfirmListener(this, editText, dialog));
            cancelBtn.setOnClickListener(new DialogCancelListener(this, dialog));
            dialog.setContentView(dialogView);
            dialog.show();
            break;
        case R.id.points_downsoft:
            // Same sequence as DownSoftClickListener, except that the ready callback is
            // PointsRefreshCallback.
            showToast("正在打开软件列表界面...");
            AdManager.getInstance(this).setReadyCallback(
                    new PointsRefreshCallback(this));
            AdManager.getInstance(context);
            AdManager.updateContext(context);
            break;
        case R.id.points_question01:
            // Both help questions register this activity as AdManager's result listener before
            // showing their message, so a reported result arrives in onResult.
            AdManager.getInstance(this).setResultListener(this);
            showMessage(getResources().getString(R.string.point_question01),
                    "我知道了");
            break;
        case R.id.points_question02:
            AdManager.getInstance(this).setResultListener(this);
            showMessage(getResources().getString(R.string.point_question02),
                    "我知道了");
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        valueView.setText("当前积分值:" + getUserPoints());
    }
}
