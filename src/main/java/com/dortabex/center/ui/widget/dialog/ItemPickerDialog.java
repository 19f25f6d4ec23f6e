/*
 * A focusable, full-width popup that lists rows for the configured list type and rebuilds them
 * from AppDataStore on every showAtView. The row whose item type equals selectedType is
 * highlighted. Tapping a row stores its type as the new selection, closes the popup and reports
 * the item and its index. Callers set the list type, selection and listener before showing.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppDataStore;
import com.dortabex.center.bean.BaseItemBean;

import java.util.List;

/**
 * 从底部弹出的类型选择：列表来自 AppDataStore 的某个列表类型，当前类型高亮。
 */
public class ItemPickerDialog extends PopupWindow {
    private final Activity activity;
    private final LinearLayout listLayout;
    private int listType;
    /**
     * Compared with item types, not list positions, and kept across shows, so the last picked type
     * stays highlighted next time.
     */
    private int selectedType;
    private ItemSelectListener listener;

    public ItemPickerDialog(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_item_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent background together with outside touch lets a tap outside close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        listLayout = (LinearLayout) getContentView().findViewById(R.id.item_picker_list);
        getContentView().findViewById(R.id.item_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void showAtView(View parent) {
        // Cleared first so repeated shows do not stack duplicate rows.
        listLayout.removeAllViews();
        List<BaseItemBean> items = AppDataStore.getInstance().getItemList(listType);
        for (int i = 0; i < items.size(); i++) {
            final BaseItemBean item = items.get(i);
            final int position = i;
            View row = LayoutInflater.from(activity).inflate(R.layout.item_list_popup, listLayout, false);
            ((ImageView) row.findViewById(R.id.list_popup_icon)).setImageResource(item.getItemImg());
            ((TextView) row.findViewById(R.id.list_popup_name)).setText(item.getItemName());
            row.setSelected(item.getItemType() == selectedType);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored here so the next showAtView highlights this row even if the caller
                    // never calls setSelectedType.
                    selectedType = item.getItemType();
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                }
            });
            listLayout.addView(row);
        }
        // Shown at the bottom of the parent's window; the parent only supplies the window token.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
