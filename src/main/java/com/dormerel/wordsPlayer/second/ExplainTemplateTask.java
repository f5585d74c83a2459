/*
 * Runnable that builds the explanation page: it loads the unit's text and a day or night template,
 * scales the font sizes to the saved text size, puts the text into the template, stores the result
 * in explainText and posts message 0.
 */
package com.dormerel.wordsPlayer.second;

import com.dormerel.wordsPlayer.R;

final class ExplainTemplateTask implements Runnable {
    final BookExplainActivity activity;

    ExplainTemplateTask(BookExplainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With the default 17, the template gets 17px and 18px, and the content's 16px rules
        // become 20px.
        this.activity.textSize = this.activity.prefs.getInt("text_size03", 17);
        this.activity.explainText = this.activity.readResourceText(this.activity.getRawResourceId());
        String template = this.activity.isNightMode ? this.activity.readResourceText(R.raw.template_night)
                : this.activity.readResourceText(R.raw.template_day);
        template = template.replace("12px", this.activity.textSize + "px")
                .replace("13px", (this.activity.textSize + 1) + "px");
        this.activity.explainText = this.activity.explainText.replace("16px", (this.activity.textSize + 3) + "px");
        this.activity.explainText = this.activity.explainText.replaceAll("#337FE5", "#5091d2");
        // Fills the template's content_value placeholder, so explainText ends up holding the whole
        // page.
        this.activity.explainText = template.replace("content_value", this.activity.explainText);
        this.activity.handler.obtainMessage(0).sendToTarget();
    }
}
