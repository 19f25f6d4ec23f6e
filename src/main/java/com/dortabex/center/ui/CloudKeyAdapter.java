/*
 * Lists cloud key templates in a RecyclerView with single selection and reordering. The list
 * passed in is held by reference, so selection flags, removals and swaps made here change the
 * caller's list. A tick appears on each template that CloudKeyManager reports as applied under a
 * key built once in the constructor from AppState.templateKeyPrefix and the current connection
 * mode. Clicks and moves are reported to an optional OnItemActionListener, and removeItem and
 * moveItem implement ItemMoveCallback.
 */
package com.dortabex.center.ui;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.CloudKeyBean;
import com.dortabex.center.business.activate.CloudKeyManager;
import com.dortabex.center.ui.helper.ItemMoveCallback;
import com.dortabex.center.ui.helper.ItemTouchViewHolder;
import com.dortabex.center.ui.helper.KeyEditCallback;
import com.dortabex.center.utils.ConnectionUtils;

import java.util.Collections;
import java.util.List;

public class CloudKeyAdapter extends RecyclerView.Adapter<CloudKeyAdapter.CloudKeyViewHolder> implements ItemMoveCallback {
    private List<CloudKeyBean> cloudKeys;
    private OnItemActionListener listener;
    private final KeyEditCallback host;
    private String modeSuffix;

    public CloudKeyAdapter(KeyEditCallback host, List<CloudKeyBean> cloudKeys) {
        this.host = host;
        this.cloudKeys = cloudKeys;
        // The suffix is fixed here, so a later change of connection mode is not reflected until a
        // new adapter is built.
        modeSuffix = withModeSuffix(AppState.templateKeyPrefix);
    }

    /**
     * Checks the modes in this order and appends the first match, using "JOYSTICK_NOR" if none
     * match; for example, prefix "tpl" in single mode gives "tplSINGLE".
     */
    public static String withModeSuffix(String ns) {
        if (ConnectionUtils.isVirtualMode()) {
            ns += "VIRTUAL";
        } else if (ConnectionUtils.isSingleMode()) {
            ns += "SINGLE";
        } else if (ConnectionUtils.isKeyboardMode()) {
            ns += "KEYBOARD";
        } else if (ConnectionUtils.isJoystickDirMode()) {
            ns += "JOYSTICK_DIR";
        } else {
            ns += "JOYSTICK_NOR";
        }
        return ns;

    }

    public void setCloudKeys(List<CloudKeyBean> cloudKeys) {
        this.cloudKeys = cloudKeys;
        notifyDataSetChanged();
    }

    @Override
    public CloudKeyAdapter.CloudKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jianwei_handle1, parent, false);
        return new CloudKeyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CloudKeyViewHolder holder, final int position) {
        final CloudKeyBean cloudKeyBean = cloudKeys.get(position);
        holder.nameText.setText(cloudKeyBean.getTemplateName());
        // The tag records the position and name at bind time, and the click handler only proceeds
        // when a tag is present.
        holder.editLayout.setTag(new ItemTag(position, cloudKeyBean.getTemplateName()));

        // Selected rows are shown with the view's selected state and bold text; the others get
        // normal text.
        holder.nameText.setSelected(cloudKeyBean.isSelected());
        if (cloudKeyBean.isSelected()) {
            holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // The tick is looked up by the mode-specific key and the template's MD5, not by position.
        if (CloudKeyManager.getInstance().isTemplateApplied(modeSuffix, cloudKeyBean.getTemplateMd5())) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        holder.editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ItemTag tag = (ItemTag) v.getTag();
                if (tag != null) {
                    // The listener runs before the selection flags change, so it sees the clicked
                    // bean with its old selected state.
                    if (listener != null) {
                        listener.onItemClicked(v, cloudKeyBean);
                    }
                    // Clears every flag and then sets the clicked one, which keeps at most one
                    // selection; notifyDataSetChanged redraws all rows so the bold text follows.
                    for (int i = 0; i < cloudKeys.size(); i++) {
                        cloudKeys.get(i).setSelected(false);
                    }
                    cloudKeyBean.setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cloudKeys.size();
    }

    public void setItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public static class CloudKeyViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private TextView nameText;
        private RelativeLayout editLayout;
        private ImageView checkImage;

        public CloudKeyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.item_text);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.edit_layout);
            checkImage = (ImageView) itemView.findViewById(R.id.my_key_gou_image);
        }

        // 拖拽的时候执行的方法
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
        }
    }

    public interface OnItemActionListener {
        void onItemClicked(View v, CloudKeyBean cloudKeyBean);

        void onItemMoved(int fromPosition, int toPosition);
    }

    public static class ItemTag {
        public int position;
        public String templateName;

        public ItemTag(int position, String tempName) {
            this.position = position;
            this.templateName = tempName;
        }
    }

    @Override
    public void removeItem(int position) {
        // Removes the entry from the shared list and animates just that row; position must lie in
        // 0..size-1 or List.remove throws.
        cloudKeys.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Swaps the two entries rather than shifting the ones between them; for a one-step move
        // such as 2 to 3 the result is the same. The listener learns of each swap, and returning
        // true accepts the move.
        Collections.swap(cloudKeys, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            listener.onItemMoved(fromPosition, toPosition);
        }
        return true;
    }
}
