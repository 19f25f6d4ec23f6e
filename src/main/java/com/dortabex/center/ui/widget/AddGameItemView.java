/*
 * List row that inflates item_add_game into itself and shows one installed app's label, icon and
 * an add or remove button.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.AppInfos;

/**
 * An installed app in the add-game list, with its add/remove button.
 */
public class AddGameItemView extends LinearLayout {

    /**
     * Public, so the owner reaches the button directly, unlike the other child views.
     */
    public TextView addButton;
    private ImageView iconView;
    private TextView nameView;

    public AddGameItemView(Context context) {
        this(context, null);
    }

    public AddGameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_add_game, this);
        iconView = (ImageView) findViewById(R.id.iv_app_icon);
        nameView = (TextView) findViewById(R.id.tv_app_name);
        addButton = (TextView) findViewById(R.id.btn_add);
    }

    /**
     * Label and icon are loaded from the app's ApplicationInfo through PackageManager on every
     * call; the button reads remove when isAdd is true and add otherwise.
     */
    public void setData(AppInfos appInfo) {
        PackageManager pm = getContext().getPackageManager();
        nameView.setText(appInfo.getApplicationInfo().loadLabel(pm));
        iconView.setImageDrawable(appInfo.getApplicationInfo().loadIcon(pm));
        addButton.setText(appInfo.isAdd() ? R.string.remove : R.string.add);
    }
}
