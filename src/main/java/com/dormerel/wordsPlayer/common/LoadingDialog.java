/*
 * Non-cancelable loading popup with an animated image. createLoadingDialog builds a new instance
 * and stores it in the static current field. updateLoadingMessage therefore always changes the
 * text of the most recently created dialog and must not be called before the first create.
 */
package com.dormerel.wordsPlayer.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

public final class LoadingDialog extends Dialog {
  private static LoadingDialog current = null;
  
  private Context context = null;

  private LoadingDialog(Context context) {
    super(context, R.style.commondialog);
  }

  public static LoadingDialog createLoadingDialog(Context context) {
    current =  new LoadingDialog(context);
    current.setContentView(R.layout.dialog_progress);
    current.getWindow().getAttributes().gravity = Gravity.CENTER;
    current.setCancelable(false);
    return current;
  }

  public static LoadingDialog updateLoadingMessage(String message)
  {
      TextView tvMessage =  (TextView) current.findViewById(R.id.id_tv_loadingmsg);
      if (tvMessage!=null)
      {
          tvMessage.setText(message);
      }
      return current;
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    if (current == null) {
      return;
    }
    ImageView imageView = (ImageView) current.findViewById(R.id.loadingImageView);
    // Starts the frame animation on the image's background each time focus changes; that
    // background must be an AnimationDrawable or the cast fails.
    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
    animationDrawable.start();
  }
}
