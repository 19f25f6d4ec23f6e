/*
 * A wrap-content popup whose rows each setData call rebuilds from the given beans, with one row
 * highlighted by index. Tapping a row closes the popup and reports the bean and its index to the
 * listener. The bottom line is set separately through setBottomText.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.BaseItemBean;

import java.util.List;

/**
 * 下拉选择列表：每项图标和名称，选中项高亮，底部一行说明。点一项回调并关闭。
 */
public class ListPopupDialog extends PopupWindow {
    private final Activity activity;
    private final LinearLayout listLayout;
    private final TextView bottomText;
    private ItemSelectListener listener;

    public ListPopupDialog(Activity activity, View anchor) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_list_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // The transparent background, together with setOutsideTouchable, lets outside taps dismiss
        // the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        listLayout = (LinearLayout) getContentView().findViewById(R.id.list_popup_items);
        bottomText = (TextView) getContentView().findViewById(R.id.list_popup_bottom);
    }

    public void setData(List<BaseItemBean> items, int selected) {
        listLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final BaseItemBean item = items.get(i);
            final int position = i;
            // Writes the check flag into every bean passed in, so the caller's list reflects the
            // selection afterwards. An index outside the list, such as -1, leaves every bean
            // unchecked and no row highlighted.
            item.setItemCheck(i == selected);
            View row = LayoutInflater.from(activity).inflate(R.layout.item_list_popup, listLayout, false);
            ((ImageView) row.findViewById(R.id.list_popup_icon)).setImageResource(item.getItemImg());
            TextView name = (TextView) row.findViewById(R.id.list_popup_name);
            name.setText(item.getItemName());
            row.setSelected(item.isItemCheck());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the callback, which gets the same bean object and
                    // the index i captured for this row.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                }
            });
            listLayout.addView(row);
        }
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
