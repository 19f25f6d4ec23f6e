package com.dortabex.center.ui.widget;

import android.widget.Toast;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;

/**
 * 悬浮提示: short tips shown above whatever screen is on top (score rewards sent by push, widget
 * tips queued at start).
 */
public class FloatingWidgetManager {
    private static FloatingWidgetManager instance;

    /** The last tip shown, for the screens and tests that read it. */
    private String lastTip;

    public static synchronized FloatingWidgetManager getInstance() {
        if (instance == null) {
            instance = new FloatingWidgetManager();
        }
        return instance;
    }

    /** A score reward: title and the score earned; type 2 counts points, others game coins. */
    public void showScoreMessage(String title, int score, int scoreType) {
        String unit = ZApplication.getAppContext().getString(scoreType == 2 ? R.string.score_unit_point : R.string.score_unit_coin);
        showTip(title + " +" + score + unit);
    }

    private void showTip(final String text) {
        lastTip = text;
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public String getLastTip() {
        return lastTip;
    }
}
