/*
 * Binds a mixed list of region-picker rows, and each entity's type picks the layout and the
 * binding. Type 1 is a strip of followed-region chips, type 4 is a topic and any other type is a
 * region. setData swaps the list and the search keyword together, and the keyword drives the
 * highlighting of names. Every tap on a chip, region row or topic row builds a new
 * SelectRegionTopicBean and passes it to the listener given at construction. The adapter never
 * changes which item shows as selected.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityAllRegionDataEntity;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.bean.CommunityTopicListBean;
import com.dortabex.center.bean.SelectRegionTopicBean;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.SearchRegionTopicView;

import java.util.List;

/**
 * Rows of the region/topic picker: type 1 the followed regions as chips, 3 and 5 a region (with
 * its group letter or the "分区" title), 4 a topic (the first with the "话题" title). Tapping one
 * hands the choice to the OnTopicSelectListener; the radio shows radioSelect.
 */
public class RegionAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private List<CommunityAllRegionEntity> items;
    /**
     * Starts empty rather than null, so that having no keyword means no highlighting.
     */
    private String keyword = "";
    private final OnTopicSelectListener listener;

    public RegionAdapter(List<CommunityAllRegionEntity> items, Context context, OnTopicSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<CommunityAllRegionEntity> items, String keyword) {
        this.items = items;
        // A null keyword is stored as "", which turns highlighting off.
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the chip-container layout. Topic and region rows share one layout that has a
        // title, a name and a radio.
        int layout = viewType == 1 ? R.layout.item_select_region_follow : R.layout.item_select_region;
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CommunityAllRegionEntity item = items.get(position);
        if (item.getType() == 1) {
            bindFollowed(holder, item.getFollowRegionList());
            // The followed strip has none of the views looked up below, so it returns here.
            return;
        }
        TextView titleText = holder.getView(R.id.tv_group_title);
        TextView nameText = holder.getView(R.id.tv_name);
        View radio = holder.getView(R.id.iv_radio);
        if (item.getType() == 4) {
            final CommunityTopicListBean topic = item.getTopicListBean();
            // Only the topic flagged with showTitle shows the fixed topics header. The header text
            // is the same for every topic row.
            titleText.setVisibility(topic.isShowTitle() ? View.VISIBLE : View.GONE);
            titleText.setText(R.string.select_region_topic_title);
            // The # marks are added before highlighting, so they are part of the text searched for
            // the keyword.
            nameText.setText(highlight("#" + topic.getTitle() + "#"));
            radio.setSelected(topic.isRadioSelect());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A topic choice carries only the topic id and name, and leaves the region
                    // fields unset.
                    SelectRegionTopicBean bean = new SelectRegionTopicBean();
                    bean.setTopicsId(topic.getTopicId());
                    bean.setTopicsName(topic.getTitle());
                    listener.onTopicSelect(bean);
                }
            });
        } else {
            final CommunityAllRegionEntity region = item;
            titleText.setVisibility(item.isShowGroupLetter() ? View.VISIBLE : View.GONE);
            // Type 5 rows use the fixed region section title, while other region types use their
            // group letter. Either title is shown only when showGroupLetter is set.
            if (item.getType() == 5) {
                titleText.setText(R.string.select_region_region_title);
            } else {
                titleText.setText(item.getLetter());
            }
            nameText.setText(highlight(item.getRegionName()));
            radio.setSelected(item.isRadioSelect());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A region choice carries id, name and icon, and leaves the topic fields
                    // unset.
                    SelectRegionTopicBean bean = new SelectRegionTopicBean();
                    bean.setRegionId(region.getRegionId());
                    bean.setRegionName(region.getRegionName());
                    bean.setRegionImg(region.getRegionIcon());
                    listener.onTopicSelect(bean);
                }
            });
        }
    }

    private void bindFollowed(ItemViewHolder holder, List<CommunityAllRegionDataEntity.FollowRegionListBean> regions) {
        LinearLayout container = holder.getView(R.id.layout_container);
        // A recycled holder still holds the previous row's chips, so they are removed before new
        // ones are added. A null list leaves the strip empty.
        container.removeAllViews();
        if (regions == null) {
            return;
        }
        for (final CommunityAllRegionDataEntity.FollowRegionListBean region : regions) {
            TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.item_select_region_chip, container, false);
            chip.setText(region.getRegionName());
            chip.setSelected(region.isRadioSelect());
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectRegionTopicBean bean = new SelectRegionTopicBean();
                    bean.setRegionId(region.getRegionId());
                    bean.setRegionName(region.getRegionName());
                    bean.setRegionImg(region.getRegionIcon());
                    listener.onTopicSelect(bean);
                }
            });
            container.addView(chip);
        }
    }

    /**
     * Returns the text unchanged unless a non-empty keyword occurs in it. In that case the result
     * of SearchRegionTopicView.highlight is parsed as HTML, so its markup shows as styled text.
     * Null text becomes "", so setText never receives null.
     */
    private CharSequence highlight(String text) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return text;
        }
        return Html.fromHtml(SearchRegionTopicView.highlight(text, keyword));
    }

    /**
     * Receives the region or topic the user tapped.
     */
    public interface OnTopicSelectListener {
        void onTopicSelect(SelectRegionTopicBean selectRegionTopicBean);
    }
}
