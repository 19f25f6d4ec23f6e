/*
 * Lists themes as plain text rows. The default row is drawn at once. Each reply to the
 * getThemeList request, sent with the parameters 1 and 20 and with the cache allowed, rebuilds the
 * list as the default row plus one row per server theme. Each row marks the applied theme with a
 * check, and tapping a row applies its theme through ThemeManager and closes the screen.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * 主题皮肤: the default theme and the themes the server offers (getThemeList); a tap applies
 * one through ThemeManager
 */
public class ThemeListActivity extends AppCompatActivity {

    private LinearLayout listLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, ThemeListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);
        listLayout = (LinearLayout) findViewById(R.id.theme_list_layout);
        // The default row shows before any reply arrives, so the screen can be used even if the
        // request never succeeds.
        addThemeRow(null);
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder().addCommonParams().add(1).add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "getThemeList", params);
        new HttpRequest.RequestBuilder().setUrl(url).setUseCache(true).build().execute(new ResponseCallback<PageItem<ThemeBean>>() {
            @Override
            public void onSuccess(PageItem<ThemeBean> result, boolean isCache) {
                // Every reply, cached or not, clears the rows and rebuilds them, so repeated
                // replies never duplicate rows.
                listLayout.removeAllViews();
                addThemeRow(null);
                List<ThemeBean> rows = result.getData() == null ? null : result.getData().getRows();
                if (rows != null) {
                    for (ThemeBean theme : rows) {
                        addThemeRow(theme);
                    }
                }
            }
        }, "getThemeList");
    }

    private void addThemeRow(final ThemeBean theme) {
        TextView row = new TextView(this);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        row.setPadding(32, 32, 32, 32);
        int currentId = ThemeManager.getInstance().getThemeId();
        // A null theme stands for the default and counts as applied when ThemeManager's id is 0. A
        // server theme counts as applied when its id equals that id.
        boolean selected = theme == null ? currentId == 0 : theme.getId() == currentId;
        String name = theme == null ? getString(R.string.theme_default) : theme.getName();
        // The check mark is appended to the name, so "Blue" becomes "Blue  ✓".
        row.setText(selected ? name + "  ✓" : name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the default row, null is passed to setTheme.
                ThemeManager.getInstance().setTheme(theme);
                ToastUtils.show(R.string.theme_applied);
                finish();
            }
        });
        listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
