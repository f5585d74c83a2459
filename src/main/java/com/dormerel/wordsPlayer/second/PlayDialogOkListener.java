/*
 * Applies the play settings dialog when OK is tapped. It reads the checked button of three radio
 * groups and stores the matching text size, play style and play time in prefs. It then closes the
 * dialog and rebinds the word list.
 */
package com.dormerel.wordsPlayer.second;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;

import com.dormerel.wordsPlayer.R;

final class PlayDialogOkListener implements OnClickListener {

    PlayDialogOkListener(WordsPlayerActivity activity, View v, Dialog dialog) {
        this.activity = activity;
        view = v;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        // If a group has no checked button (id -1) or an id not listed, its switch matches nothing
        // and that preference keeps its earlier value.
        switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_size))

            .getCheckedRadioButtonId()) {
        case R.id.playdialog_size01:
            // Each choice is written with its own synchronous commit, so one OK can mean up to
            // three separate writes.
            activity.prefs.edit().putInt("text_size03", 15).commit();
            break;
        case R.id.playdialog_size02:
            activity.prefs.edit().putInt("text_size03", 17).commit();
            break;
        case R.id.playdialog_size03:
            activity.prefs.edit().putInt("text_size03", 19).commit();
            break;
        case R.id.playdialog_size04:
            activity.prefs.edit().putInt("text_size03", 21).commit();
            break;
        }

        switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_play_style))

            .getCheckedRadioButtonId()) {
        // The play style changes the live player's looping at once, in addition to storing the
        // value. Style 0 turns looping off and 1 turns it on.
        case R.id.playdialog_playstyle01:
            activity.prefs.edit().putInt("play_style", 0).commit();
            activity.player.setLooping(false);
            break;
        case R.id.playdialog_playstyle02:
            activity.prefs.edit().putInt("play_style", 1).commit();
            activity.player.setLooping(true);
            break;
        }

        switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_time))

            .getCheckedRadioButtonId()) {
        // play_time is stored as 0, 15, 30 or 50, depending on the checked button.
        case R.id.playdialog_time01:
            activity.prefs.edit().putInt("play_time", 0).commit();
            break;
        case R.id.playdialog_time02:
            activity.prefs.edit().putInt("play_time", 15).commit();
            break;
        case R.id.playdialog_time03:
            activity.prefs.edit().putInt("play_time", 30).commit();
            break;
        case R.id.playdialog_time04:
            activity.prefs.edit().putInt("play_time", 50).commit();
            break;
        }

        // playedTime is zeroed on every OK, even when the time choice did not change.
        activity.playedTime = 0;

        dialog.cancel();
        // loadTextSize is called before notifyDataSetChanged because getView applies
        // activity.textSize to each row it rebinds.
        activity.loadTextSize();
        activity.adapter.notifyDataSetChanged();
    }

    final WordsPlayerActivity activity;
    private final View view;
    private final Dialog dialog;
}
