/*
 * Shows the extra settings for the left or right stick: a single-choice radio list for
 * AppState.rockerListType, a seek bar whose value is shown as a percent label, a mode picker
 * dialog and a restore-defaults confirmation. The "type" argument is read in setArguments and used
 * in initView to pick the title and icon, so it must be set before the view is built. Selection
 * state is kept in the checked flags of the shared items list and in selectedIndex and
 * selectedType. A MyKeyEvent or an activity result calls refresh.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppDataStore;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BaseItemBean;
import com.dortabex.center.business.otto.MyKeyEvent;
import com.dortabex.center.ui.adapter.BaseRecyclerAdapter2;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.adapter.OnItemClickListener;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.ItemPickerDialog;
import com.dortabex.center.ui.widget.dialog.ItemSelectListener;
import com.dortabex.center.ui.widget.seekbar.BubbleSeekBar;

import java.util.List;

/**
 * 摇杆更多设置的界面
 */
public class RockerMoreSetFragment extends BaseCenterFragment {

    /**
     * Item type last chosen in the picker; it is passed back as the preselection when the dialog
     * opens again, and starts at 0.
     */
    private int selectedType;
    /**
     * Position last tapped in the radio list; restore unchecks this entry before checking entry 0.
     */
    private int selectedIndex;
    private String type;
    private ItemPickerDialog setDialog;
    private TextView seekText;
    /**
     * recyclerView
     **/
    private RecyclerView recyclerView;
    /**
     * 切换模式
     **/
    private ImageView typeImage;
    /**
     * SeekBar-进度条
     **/
    private BubbleSeekBar seekBar;
    private BaseRecyclerAdapter2 adapter;
    private List<BaseItemBean> items;

    public static RockerMoreSetFragment newInstance() {
        return new RockerMoreSetFragment();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rocker_more_set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Missing or empty values are treated as the left stick in initView.
        type = args.getString("type");
    }

    @Override
    public void initView(View view) {
        bindClick(R.id.rocker_change_text);
        bindClick(R.id.rocker_more_recover);
        recyclerView = (RecyclerView) findView(R.id.rocker_radio_recycler);
        typeImage = (ImageView) findView(R.id.rocker_change_img);
        seekBar = (BubbleSeekBar) findView(R.id.rocker_more_seekbar);
        seekText = (TextView) findView(R.id.rocker_more_seek_text);
        // With the bubble hidden, seekText is the only readout of the value.
        seekBar.setIsShowBubbleView(false);
        // This list object is shared with the adapter; clicks and restore change its checked flags
        // in place and then notify the adapter.
        items = AppDataStore.getInstance().getItemList(AppState.rockerListType);
        adapter = new BaseRecyclerAdapter2<BaseItemBean>(getContext(), R.layout.item_pc_radio_button, items) {

            @Override
            protected void convert(BaseViewHolder viewHolder, BaseItemBean bean, int position) {
                viewHolder.setText(R.id.item_radio_text, bean.getItemName());
                viewHolder.getView(R.id.item_radio_button).setSelected(bean.isItemCheck());
                // The divider is hidden on the last row only.
                viewHolder.setVisible(R.id.item_radio_line, getItemCount() - 1 != position);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Keeps a single choice: every entry is unchecked except the tapped one. Tapping
                // position 1 in three items leaves only item 1 checked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setItemCheck(position == i);
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        // Vertical scrolling is turned off, so the list cannot scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Shows the progress as a percent, so a progress of 35 reads "35%".
                seekText.setText(progress + "%");
            }

            @Override
            public void onProgressActionUp(int progress, float progressFloat) {

            }

            @Override
            public void onProgressFinally(int progress, float progressFloat) {

            }
        });
        // A null, empty or "left" type gives the left-stick title and icon; any other value gives
        // the right-stick ones.
        if (TextUtils.isEmpty(type) || type.equals("left")) {
            setTitle("左摇杆设置");
            typeImage.setImageResource(R.mipmap.icon_pc_set_lt);
        } else {
            setTitle("右摇杆设置");
            typeImage.setImageResource(R.mipmap.icon_pc_set_rt);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    /**
     * Called with a MyKeyEvent and refreshes the screen, the same way an activity result does.
     */
    @com.squareup.otto.Subscribe
    public void refreshKey(MyKeyEvent event) {
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rocker_change_text:
                // The dialog is created once and reused; its list type is set only at creation.
                if (setDialog == null) {
                    setDialog = new ItemPickerDialog(getActivity());
                    setDialog.setListType(AppState.rockerListType);
                }
                setDialog.setSelectedType(selectedType);
                // The listener is replaced on each open; a null item changes neither selectedType
                // nor the icon.
                setDialog.setOnItemSelectListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelected(BaseItemBean itemBean, int index) {
                        if (itemBean != null) {
                            selectedType = itemBean.getItemType();
                            typeImage.setImageResource(itemBean.getItemImg());
                        }
                    }
                });
                setDialog.showAtView(getActivity().getWindow().getDecorView());
                break;
            case R.id.rocker_more_recover:
                new AlertDialogBuilder(getContext()).setTitle(getString(R.string.rocker_more_recover))
                        .setMessage(getString(R.string.rocker_more_recover_dig)).setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button restores; any other button closes without changes.
                        if (v.getId() == R.id.ok) {
                            // Sets the seek bar back to the middle value of 50.
                            seekBar.setProgress(50.0F);
                            // Moves the check from the last tapped entry to entry 0. With
                            // selectedIndex 2, entry 2 is unchecked and entry 0 checked; with
                            // selectedIndex 0, entry 0 stays checked.
                            items.get(selectedIndex).setItemCheck(false);
                            items.get(0).setItemCheck(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
                break;
        }
    }
}
