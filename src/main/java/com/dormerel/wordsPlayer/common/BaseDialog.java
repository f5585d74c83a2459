/*
 * Builds the app's themed popup dialogs and routes their buttons to small listener classes in this
 * package. Each show method inflates a layout into a new Dialog, colours it for day or night
 * through applyDialogTheme, and stores it in the dialog field, replacing any earlier one. The
 * listeners read that field when clicked, so they act on the most recently shown dialog.
 * Subclasses supply onConfirm, which only the confirm, aligned confirm and action tip variants
 * call; the message and tip variants just close.
 */
package com.dormerel.wordsPlayer.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormerel.wordsPlayer.R;

public abstract class BaseDialog {
    /**
     * context对象.
     */
    private Context context;
    /**
     * Package-private so the click listeners can cancel it. It is null until a show method runs,
     * so dismiss and the listeners need one of those methods to have been called first.
     */
    Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    /**
     * Every layout used here must contain a commondialog_layout view. Night mode is checked
     * through AppUtils.isNightMode on each call, so a preference change takes effect on the next
     * dialog built.
     */
    private void applyDialogTheme(View rootView, TextView messageView) {
        View dialogLayoutView = rootView.findViewById(R.id.commondialog_layout);
        if (AppUtils.isNightMode(context)) {
            dialogLayoutView.setBackgroundColor(context.getResources().getColor(
                    R.color.dark_bg_color));
            messageView.setTextColor(context.getResources().getColor(
                    R.color.dark_select_text_color));
        } else {
            dialogLayoutView
                    .setBackgroundColor(context.getResources().getColor(R.color.dialogbg_color));
            messageView.setTextColor(context.getResources().getColor(R.color.common_txt_color));
        }
    }

    public final void dismiss() {
        dialog.cancel();
    }

    /**
     * Receives the current dialog. Only showActionTipDialog closes it before this call, so
     * implementations reached from the confirm variants must cancel it themselves, as
     * DeleteFileDialog does.
     */
    public abstract void onConfirm(Dialog dialog);

    public final void showMessageDialog(String message) {
        dialog = new Dialog(context, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_show_listen, null);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.listen_dialog_content);
        dialogContent.setText(message);
        applyDialogTheme(dialogView, dialogContent);
        Button okButton = (Button) dialogView.findViewById(R.id.commondialog_ok);
        okButton.setOnClickListener(new DismissClickListener(this));
        dialog.setContentView(dialogView);
        // The back key may close it without any listener running.
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void showTipDialog(String tipMessage, String okText) {
        dialog = new Dialog(context, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tip, null);

        TextView messageView = (TextView) dialogView.findViewById(R.id.tipdialog_tipmsg);
        messageView.setText(tipMessage);

        Button okButton = (Button) dialogView.findViewById(R.id.tipdialog_ok);
        okButton.setText(okText);
        // The single button only closes the dialog; onConfirm is not called.
        okButton.setOnClickListener(new CloseClickListener(this));
        applyDialogTheme(dialogView, messageView);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void showConfirmDialog(String tipMessage, String okText, String cancelText) {
        dialog = new Dialog(context, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_common, null);

        TextView messageView = (TextView) dialogView.findViewById(R.id.commondialog_tipmsg);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(tipMessage);

        applyDialogTheme(dialogView, messageView);

        Button okButton = (Button) dialogView.findViewById(R.id.commondialog_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(new ConfirmClickListener(this));
        Button cancelButton = (Button) dialogView.findViewById(R.id.commondialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        dialog.setContentView(dialogView);
        // Not cancelable, so the back key cannot close it and the user must press one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public final void showAlignedConfirmDialog(String tipMessage, String okText, String cancelText, boolean alignCenter) {
        dialog = new Dialog(context, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_common, null);

        TextView messageView = (TextView) dialogView.findViewById(R.id.commondialog_tipmsg);
        // With alignCenter false, long multi-line text is left-aligned. Otherwise this behaves
        // like showConfirmDialog, except that the back key can close it.
        if (alignCenter) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.setGravity(Gravity.LEFT);
        }
        messageView.setText(tipMessage);

        applyDialogTheme(dialogView, messageView);

        Button okButton = (Button) dialogView.findViewById(R.id.commondialog_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(new ConfirmAlignedClickListener(this));
        Button cancelButton = (Button) dialogView.findViewById(R.id.commondialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new CancelAlignedClickListener(this));

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void showActionTipDialog(String tipMessage, String okText) {
        dialog = new Dialog(context, R.style.commondialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tip, null);

        TextView messageView = (TextView) dialogView.findViewById(R.id.tipdialog_tipmsg);
        messageView.setText(tipMessage);
        applyDialogTheme(dialogView, messageView);
        Button okButton = (Button) dialogView.findViewById(R.id.tipdialog_ok);
        okButton.setText(okText);
        // This listener closes the dialog and then calls onConfirm, so the tip works as a
        // one-button confirmation.
        okButton.setOnClickListener(new DismissAndConfirmClickListener(this));

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }
}
