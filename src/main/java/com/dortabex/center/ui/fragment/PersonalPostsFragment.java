/*
 * Shows one forum user's content in five tabs (posts, replies, collections, browse history and
 * likes) in one list that is backed by the inherited items and a MultiTypeAdapter. Picking a
 * tab restyles the tab bar, empties the list and calls that tab's loader. The loader tags each
 * returned row with a view type from 2002 to 2006 so the item binder can build the right row view,
 * or adds a single 2007 row when the page is empty. The collection and history tabs add an edit
 * mode in which each row carries a select status. Delete requests send the ids of rows at status
 * 2, then reload the list and the per-tab counts, while the fetched user details decide which tabs
 * are visible.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BbsUserPostStatisticsData;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PersonalHomePageEntity;
import com.dortabex.center.bean.PersonalHomepageUserInfoBean;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.PersonalCollectItemView1;
import com.dortabex.center.ui.widget.PersonalEmptyItemView;
import com.dortabex.center.ui.widget.PersonalPostItemView1;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * Uses the base class for items, page, onPageLoaded and finishLoading. Every row in items is
 * cast to PersonalHomePageEntity by the selection helpers and updateDateVisibility, so only that
 * type may be put in the list.
 */
public class PersonalPostsFragment extends BaseListFragment2 {
    /**
     * Selected tab: 1 is posts, 2 replies, 3 collections, 4 browse history and 5 likes, as shown
     * by the loader changeTab calls for each. It is read from the arguments (default 1) and
     * changed afterwards only by changeTab.
     */
    private int currentTab;
    private LinearLayout postTab, replyTab, collectionTab, browseHistoryTab, praiseTab; //用于点击
    private View postTabLine, replyTabLine, collectionTabLine, browseHistoryTabLine, praiseTabLine; //用于显示
    private TextView postTabText, replyTabText, collectionTabText, browseHistoryTabText, praiseTabText;
    private TextView postCountText, replyCountText, collectionCountText, browseHistoryCountText, praiseCountText;
    private TextView editButton;
    private TextView cancelAllButton;
    /**
     * Profile owner sent with the post, reply, like, detail and count requests; the collection and
     * history requests send only the account name.
     */
    private String userId;
    private MultiTypeAdapter adapter;
    /**
     * Bar holding select-all, the selected count and the delete button. Its visibility serves as
     * the edit-mode flag: applyEditMode flips it, and the history and collection loaders check it.
     */
    private View deleteAllLayout;
    private TextView selectSizeText;
    private ImageView selectAllImage;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until a bbsUserDetail response carries data; after that, later responses are
     * merged into this same object instead of replacing it.
     */
    private PersonalHomepageUserInfoBean userInfo;
    private boolean firstLoad = true;

    /**
     * Stores the owner id under "uid" and the starting tab under "tab", the keys readArguments
     * reads back.
     */
    public static PersonalPostsFragment newInstance(String userId, int currentTab) {
        PersonalPostsFragment fragment = new PersonalPostsFragment();
        Bundle args = new Bundle();
        args.putString("uid", userId);
        args.putInt("tab", currentTab);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPersonalAdapter();
    }

    /**
     * Keeps the adapter in a field so the loaders and selection helpers can call
     * notifyDataSetChanged on it. The adapter wraps the inherited items itself, so clearing
     * that list empties what is shown.
     */
    protected MultiTypeAdapter createPersonalAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.post_list_set_fragment;
    }

    /**
     * Must run before initView, because restoreCurrentTab picks the first tab from currentTab. A
     * missing tab key falls back to 1, the posts tab.
     */
    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        userId = bundle.getString("uid");
        currentTab = bundle.getInt("tab", 1);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Pull-to-refresh is off, so reloads come only from refresh, tab clicks and the delete
        // callbacks.
        setRefreshEnabled(false);
        deleteAllLayout = findView(R.id.del_all_layout);
        selectAllImage = findView(R.id.selectAllImageView);
        // Select-all works as a toggle. When every counted row is already at status 2, it puts
        // every row back to 1 and shows the unchecked icon. Otherwise it sets every row to 2 and
        // shows the checked icon. The label is then rebuilt as 已选 n 个内容 (n items selected), for
        // example 已选3个内容 for three checked rows.
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllSelected()) {
                    selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                    selectAllItems();
                    selectSizeText.setText("已选" + getSelectedCount() + "个内容");
                } else {
                    selectAllImage.setBackgroundResource(R.mipmap.gou);
                    markAllItemsSelected();
                    selectSizeText.setText("已选" + getSelectedCount() + "个内容");
                }
            }
        });
        selectSizeText = findView(R.id.selectSize);
        TextView delBtn = findView(R.id.delBtn);
        // Deletes the checked rows of the current tab: collections on tab 3, history on tab 4, and
        // nothing on any other tab. With zero checked rows, no request is made and only a toast
        // asking the user to choose collections to delete is shown.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedCount = getSelectedCount();
                if (selectedCount > 0) {
                    if (currentTab == 3) {
                        deleteCollections();
                    } else if (currentTab == 4) {
                        deleteHistory(false);
                    }
                } else {
                    ToastUtils.show("请选择要删除的收藏");
                }
            }
        });
        cancelAllButton = findView(R.id.cancelAllBtn);
        // Clears the whole browse history on tab 4 regardless of which rows are checked; changeTab
        // makes this button visible only on that tab.
        cancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 4) {
                    deleteHistory(true);
                }
            }
        });
        // Each tab click goes through changeTab even when that tab is already selected, so
        // clicking the current tab reloads its list.
        postTab = findView(R.id.post_tab);
        postTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        replyTab = findView(R.id.reply_tab);
        replyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        collectionTab = findView(R.id.collection_tab);
        collectionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);
            }
        });
        browseHistoryTab = findView(R.id.browse_history_tab);
        browseHistoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(4);
            }
        });
        praiseTab = findView(R.id.praise_tab);
        praiseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(5);
            }
        });
        postTabText = findView(R.id.postTabTextView);
        replyTabText = findView(R.id.replyTabTextView);
        collectionTabText = findView(R.id.collectionTabTextView);
        browseHistoryTabText = findView(R.id.browseHistoryTabTextView);
        praiseTabText = findView(R.id.praiseTabTextView);

        postCountText = findView(R.id.postTabCount);
        replyCountText = findView(R.id.replyTabCount);
        collectionCountText = findView(R.id.collectionTabCount);
        browseHistoryCountText = findView(R.id.browseHistoryTabCount);
        praiseCountText = findView(R.id.praiseTabCount);

        postTabLine = findView(R.id.line1);
        replyTabLine = findView(R.id.line2);
        collectionTabLine = findView(R.id.line3);
        browseHistoryTabLine = findView(R.id.line4);
        praiseTabLine = findView(R.id.line5);

        editButton = findView(R.id.edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters or leaves edit mode; applyEditMode ignores every tab except 3 and 4.
                toggleEditMode(currentTab);
            }
        });
        ImageView imageView = findView(R.id.comment_back1);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the hosting activity.
                getActivity().finish();
            }
        });
        // The item binder is set before restoreCurrentTab triggers the first list load, and the
        // counts request is sent right after it.
        bindAdapterCallbacks();
        restoreCurrentTab();
        loadPostStatistics();
    }

    /**
     * Resets all five tabs to the unselected look, then gives the chosen tab the larger bold style
     * and its underline. The edit button shows only on tabs 3 and 4, and clear-all only on tab 4.
     * The list is emptied and redrawn before the tab's loader runs, so rows from the old tab never
     * mix with the new ones. A value outside 1 to 5 still updates currentTab and empties the list
     * but loads nothing.
     */
    private void changeTab(int tab) {
        LogUtils.log("changeTab-log", tab + "");
        postTabLine.setVisibility(View.INVISIBLE);
        replyTabLine.setVisibility(View.INVISIBLE);
        collectionTabLine.setVisibility(View.INVISIBLE);
        browseHistoryTabLine.setVisibility(View.INVISIBLE);
        praiseTabLine.setVisibility(View.INVISIBLE);

        // getDimensionPixelSize returns pixels, so setTextSize below uses COMPLEX_UNIT_PX. The
        // default unit would scale the size a second time.
        int unSelectSize = getResources().getDimensionPixelSize(R.dimen.px41);
        int selectSize = getResources().getDimensionPixelSize(R.dimen.px50);

        postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
        postTabText.setTextColor(getResources().getColor(R.color.color_444444));
        postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
        replyTabText.setTextColor(getResources().getColor(R.color.color_444444));
        replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
        collectionTabText.setTextColor(getResources().getColor(R.color.color_444444));
        collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
        browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_444444));
        browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
        praiseTabText.setTextColor(getResources().getColor(R.color.color_444444));
        praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (tab == 1) {
            postTabLine.setVisibility(View.VISIBLE);
            postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
            postTabText.setTextColor(getResources().getColor(R.color.color_252525));
            postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);
        } else if (tab == 2) {
            replyTabLine.setVisibility(View.VISIBLE);
            replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
            replyTabText.setTextColor(getResources().getColor(R.color.color_252525));
            replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);
        } else if (tab == 3) {
            collectionTabLine.setVisibility(View.VISIBLE);
            collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
            collectionTabText.setTextColor(getResources().getColor(R.color.color_252525));
            collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.VISIBLE);
        } else if (tab == 4) {
            browseHistoryTabLine.setVisibility(View.VISIBLE);
            browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
            browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_252525));
            browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.VISIBLE);
        } else if (tab == 5) {
            praiseTabLine.setVisibility(View.VISIBLE);
            praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectSize);
            praiseTabText.setTextColor(getResources().getColor(R.color.color_252525));
            praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);
        }
        LogUtils.log("getPost-PersonEditEvent tab ： ", tab + "");
        if (deleteAllLayout.getVisibility() == View.VISIBLE) {
            toggleEditMode(currentTab);
        }
        // currentTab is set before the reload because getSelectedIds and the delete handlers read
        // it to decide which ids and endpoint to use.
        currentTab = tab;
        if (tab == 4) {
            cancelAllButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the button keeps its space in the layout on the other tabs.
            cancelAllButton.setVisibility(View.INVISIBLE);
        }
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        if (tab == 1) {
            loadPostList();
        } else if (tab == 2) {
            loadReplyList();
        } else if (tab == 3) {
            loadCollectionList();
        } else if (tab == 4) {
            loadHistoryList();
        } else if (tab == 5) {
            loadLikeList();
        }

    }

    /**
     * Replays the argument tab through changeTab so its styling and first load match a click. Any
     * value outside 1 to 5 leaves every tab unstyled and the list empty.
     */
    private void restoreCurrentTab() {
        if (currentTab == 1) {
            changeTab(1);
        } else if (currentTab == 2) {
            changeTab(2);
        } else if (currentTab == 3) {
            changeTab(3);
        } else if (currentTab == 4) {
            changeTab(4);
        } else if (currentTab == 5) {
            changeTab(5);
        }
    }

    /**
     * On the viewer's own profile (isSelf == 1), the collection and history tabs show and likes is
     * hidden; on any other profile, only likes shows among the three. Nothing changes until
     * userInfo has been loaded.
     */
    private void updateTabVisibility() {
        if (userInfo != null) {
            if (userInfo.getIsSelf() == 1) {
                collectionTab.setVisibility(View.VISIBLE);
                browseHistoryTab.setVisibility(View.VISIBLE);
                praiseTab.setVisibility(View.GONE);
            } else {
                collectionTab.setVisibility(View.GONE);
                browseHistoryTab.setVisibility(View.GONE);
                praiseTab.setVisibility(View.VISIBLE);
            }

        }
    }

    private void bindAdapterCallbacks() {
        // Maps the view types set by the loaders to row views: 2002 and 2003 to
        // PersonalPostItemView1, 2004 to 2006 to PersonalCollectItemView1, and 2007 to
        // PersonalEmptyItemView. Any other type gets null.
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                switch (viewType) {
                    case 2002:
                    case 2003:
                        return new PersonalPostItemView1(getContext());
                    case 2004:
                    case 2005:
                    case 2006:
                        return new PersonalCollectItemView1(getContext());
                    case 2007:
                        return new PersonalEmptyItemView(getContext());
                }
                return null;
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType data, final int position) {
                PersonalHomePageEntity postItem = (PersonalHomePageEntity) data;
                // Posts and replies share one view class. The reply flag on the entity tells the
                // view which kind it is showing, so it is written on every bind.
                postItem.setReply(false);
                PersonalPostItemView1 view = (PersonalPostItemView1) holder.itemView;
                view.setData(postItem);
            }

            @Override
            public void bindType2003(ItemViewHolder holder, CommonItemType data, final int position) {
                PersonalHomePageEntity replyItem = (PersonalHomePageEntity) data;
                replyItem.setReply(true);
                PersonalPostItemView1 view = (PersonalPostItemView1) holder.itemView;
                view.setData(replyItem);
            }

            @Override
            public void bindType2004(ItemViewHolder holder, CommonItemType data, final int position) {
                PersonalHomePageEntity postItem = (PersonalHomePageEntity) data;
                PersonalCollectItemView1 collectionView1 = (PersonalCollectItemView1) holder.itemView;
                collectionView1.setData(postItem);
                // The listener keeps the position from bind time. After toggling, the label is
                // recounted over the whole list rather than adjusted by one.
                collectionView1.setOnSelectImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItemSelection(position);
                        selectSizeText.setText("已选" + getSelectedCount() + "个内容");
                    }
                });
            }

            @Override
            public void bindType2005(ItemViewHolder holder, CommonItemType data, final int position) {
                PersonalHomePageEntity commentMsgReply = (PersonalHomePageEntity) data;
                PersonalCollectItemView1 collectionView1 = (PersonalCollectItemView1) holder.itemView;
                collectionView1.setData(commentMsgReply);
                // Same selection handling as bindCollectItem, so rows bound here can also be
                // checked and unchecked.
                collectionView1.setOnSelectImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItemSelection(position);
                        selectSizeText.setText("已选" + getSelectedCount() + "个内容");
                    }

                });
            }

            @Override
            public void bindType2006(ItemViewHolder holder, CommonItemType data, final int position) {
                // Rows bound here get their data but no selection listener, so tapping their
                // select image does not change their status.
                super.bindType2006(holder, data, position);
                PersonalHomePageEntity postItem = (PersonalHomePageEntity) data;
                PersonalCollectItemView1 view1 = (PersonalCollectItemView1) holder.itemView;
                view1.setData(postItem);
            }

            // The placeholder row shows its fixed layout; nothing from the entity is bound.
            @Override
            public void bindType2007(ItemViewHolder holder, CommonItemType data, int position) {

            }
        });
    }


    /**
     * Always passes null as the text view, so only editButton's label changes.
     */
    private void toggleEditMode(int currentTab) {
        applyEditMode(currentTab, null);
    }

    /**
     * Acts only on tabs 3 and 4 and decides the direction from the current visibility of
     * deleteAllLayout. Entering shows the bar, labels the button 取消 (cancel) and puts every row at
     * status 1. Leaving hides the bar, labels the button 编辑 (edit), puts every row at 0 and resets
     * the select-all icon to unchecked; entering does not change the icon.
     */
    private void applyEditMode(int tab, TextView editText) {
        if (tab == 3 || tab == 4) {
            if (deleteAllLayout.getVisibility() == View.VISIBLE) {
                deleteAllLayout.setVisibility(View.GONE);
                if (editText != null) {
                    editText.setText("编辑");
                }
                editButton.setText("编辑");
                setAllSelection(false);
                selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
            } else {
                deleteAllLayout.setVisibility(View.VISIBLE);
                if (editText != null) {
                    editText.setText("取消");
                }
                editButton.setText("取消");
                setAllSelection(true);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (userInfo == null)
            loadUserInfo();
        resetLoadState();
        items.clear();
        adapter.notifyDataSetChanged();
        if (currentTab == 1) {
            loadPostList();
        } else if (currentTab == 2) {
            loadReplyList();
        } else if (currentTab == 3) {
            loadCollectionList();
        } else if (currentTab == 4) {
            loadHistoryList();
        } else if (currentTab == 5) {
            loadLikeList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the details are refreshed only once they are loaded and belong to the
        // viewer's own profile; otherwise loadUserInfo runs from refresh or refreshUserInfo.
        if(userInfo!=null&&userInfo.getIsSelf()==1) {
            loadUserInfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Subscribe
    public void refreshUserInfo(UserInfoChangeEvent userInfoChangeEvent) {
        loadUserInfo();

    }

    /**
     * Sends the account name stored under key_account_name, passed through StringUtils.decode,
     * together with userId to bbsUserDetail as an encrypted request. The first response with data
     * becomes userInfo, later ones are merged into it with notifyData, and a null payload leaves
     * it unchanged. In every success case, tab visibility is recomputed and the list redrawn so
     * rows can reflect the new details.
     */
    public void loadUserInfo() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserDetail", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<BaseDataResult<PersonalHomepageUserInfoBean>>() {
            @Override
                    public void onSuccess(BaseDataResult<PersonalHomepageUserInfoBean> result, boolean success) {
                        if (userInfo == null) {
                            userInfo = result.getData();
                        } else {
                            PersonalHomepageUserInfoBean userInfoData = result.getData();
                            if(userInfoData!=null){
                                userInfo.notifyData(userInfoData);
                            }
                        }
                        updateTabVisibility();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onError(int responseCode) {
                        super.onError(responseCode);
                    }

                    @Override
                    public void onError(String responseCode, int responseStatus) {
                        super.onError(responseCode, responseStatus);
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onResponse(BaseDataResult<PersonalHomepageUserInfoBean> t) {
                    }

                },"bbsUserDetail");
    }

    /**
     * Requests the current page of the owner's posts, 20 rows per page. Rows are tagged 2002
     * before onPageLoaded so the binder builds post views for them; an empty page goes through
     * appendEmptyItem instead.
     */
    private void loadPostList() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(userId)
                .add(page)//分页
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostList", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> data, boolean success) {
                List<PersonalHomePageEntity> rows = data.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(2002);
                }
                PersonalPostsFragment.this.onPageLoaded(data, success);
                LogUtils.log("getPost-log", new Gson().toJson(data));
                PersonalPostsFragment.this.finishLoading();
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> data) {
                super.onEmpty(data);
                appendEmptyItem(data);
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("getPost-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> data) {
            }
        }, "bbsUserPostList");
    }

    /**
     * Same flow as loadPostList against bbsUserPostReplyList, with rows tagged 2003.
     */
    private void loadReplyList() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(userId)
                .add(page)//分页
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostReplyList", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> data, boolean success) {
                List<PersonalHomePageEntity> rows = data.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(2003);
                }
                PersonalPostsFragment.this.onPageLoaded(data, success);
                LogUtils.log("getPost-log", new Gson().toJson(data));
                PersonalPostsFragment.this.finishLoading();
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> data) {
                super.onEmpty(data);
                appendEmptyItem(data);
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("getPostxxx-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> data) {
            }
        }, "BBSUSERPOSTREPLYLIST");
    }

    /**
     * Requests the viewer's own collections, 20 per page; only the account name is sent, not
     * userId. Rows are tagged 2004, and the date flags and edit-mode checks are brought up to date
     * for the whole list after each page.
     */
    private void loadCollectionList() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(page)//分页
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostList", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> data, boolean success) {
                // Read before the new page lands. If every earlier row was checked,
                // markAllItemsSelected checks the new rows too. Otherwise selectPendingItems
                // raises only status-0 rows to 1, so earlier checks survive. For example, 2
                // checked rows plus a new page of 20 rows at status 0 gives 2 checked rows and 20
                // at status 1.
                boolean selectAll = isAllSelected();
                List<PersonalHomePageEntity> rows = data.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(2004);
                }
                PersonalPostsFragment.this.onPageLoaded(data, success);
                LogUtils.log("getPost-log", new Gson().toJson(data));
                // Runs over the whole list after the page is appended, so the first row of a new
                // page that shares the last row's updateTime does not get its show flag.
                updateDateVisibility();
                PersonalPostsFragment.this.finishLoading();
                // Selection is adjusted only while the edit bar is visible; outside edit mode,
                // rows keep the status they arrived with.
                if(deleteAllLayout.getVisibility()==View.VISIBLE){
                    if(selectAll){
                        markAllItemsSelected();
                    }else{
                        selectPendingItems();
                    }
                }
                selectSizeText.setText("已选" + getSelectedCount() + "个内容");

            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> data) {
                super.onEmpty(data);
                appendEmptyItem(data);
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("getPost-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> data) {
            }
        }, "bbsCollectionsPostList");
    }
    /**
     * Walks items and sets the show flag on collection and history rows (2004, 2005). The flag
     * is always set on list position 0, and otherwise only when a row's updateTime differs from
     * that of the previous such row. For example, times d1, d1, d2, d2 give true, false, true,
     * false. Rows of other types are skipped and do not break a run of equal times.
     */
    private void updateDateVisibility() {
        String date = "";
        for (int i = 0; i < items.size(); i++) {
            PersonalHomePageEntity homePageEntity = (PersonalHomePageEntity) items.get(i);
            if (homePageEntity != null && (2004 == homePageEntity.getItemType() || 2005 == homePageEntity.getItemType())) {
                String updateTime = homePageEntity.getUpdateTime();
                if (i == 0) {
                    homePageEntity.setShow(true);
                } else {
                    if (updateTime.equals(date)) {
                        homePageEntity.setShow(false);
                    } else {
                        homePageEntity.setShow(true);
                    }
                }
                date = updateTime;

            }
        }
    }
    /**
     * Sends the comma-joined post ids of the checked rows to bbsCollectionsPostDel. On success,
     * the collection list restarts from page 1 and the tab counts are requested again. The failure
     * callbacks here only add logging, so the checks stay in place.
     */
    private void deleteCollections() {
        String selectedIds = getSelectedIds();
        LogUtils.log("delPostId-log", selectedIds + "");
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(selectedIds);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostDel", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();

        request.execute(new ResponseCallback<BaseDataResult<List<String>>>() {
            @Override
            public void onSuccess(BaseDataResult<List<String>> result, boolean success) {
                LogUtils.log("onSuccess-log", result + "");
                selectAllItems();
                selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                // page is reset first so the reload starts at the first page, because the deleted
                // rows shift everything after them.
                page = 1;
                loadCollectionList();
                loadPostStatistics();

            }

            @Override
            public void onError() {
                LogUtils.log("onSuccess-log", "aaaaaaa");
                super.onError();
            }


            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
                LogUtils.log("onSuccess-log", "aaaaaaa" + responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("cacleCollect-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(BaseDataResult<List<String>> t) {
                LogUtils.log("onSuccess-log1", t + "");
            }
        }, "bbsCollectionsPostDel");
    }

    /**
     * Same shape as loadCollectionList for browse history: no userId, 20 per page, rows tagged
     * 2005, and the date flags and edit-mode checks restored the same way.
     */
    private void loadHistoryList() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(page)//分页
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsPostHistoryList", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> data, boolean success) {
                boolean selectAll = isAllSelected();
                List<PersonalHomePageEntity> rows = data.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(2005);
                }
                PersonalPostsFragment.this.onPageLoaded(data, success);
                LogUtils.log("getPost-log", new Gson().toJson(data));
                updateDateVisibility();
                PersonalPostsFragment.this.finishLoading();
                if (deleteAllLayout.getVisibility() == View.VISIBLE) {
                    if (selectAll) {
                        markAllItemsSelected();
                    } else {
                        selectPendingItems();
                    }
                }
                selectSizeText.setText("已选" + getSelectedCount() + "个内容");
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> data) {
                super.onEmpty(data);
                appendEmptyItem(data);
                // If the history is empty while edit mode is on, toggleEditMode closes it, because
                // it flips a visible bar to hidden. This happens, for example, after clearing all
                // history.
                if (deleteAllLayout.getVisibility() == View.VISIBLE) {
                    toggleEditMode(4);
                }
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("getPost-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> data) {
            }
        }, "bbsPostHistoryList");
    }

    /**
     * With allFlag, no ids are collected and the third parameter is 1. Otherwise, the checked
     * rows' ids are sent with 0; they are id values, not postId, because currentTab is not 3 here.
     * On success, page returns to 1 before the history and counts are requested again.
     */
    private void deleteHistory(final boolean allFlag) {
        String selectedIds = "";
        if (!allFlag) {
            selectedIds = getSelectedIds();
        }
        LogUtils.log("delPostId-log", selectedIds + "");
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(selectedIds)
                .add(allFlag ? "1" : "0");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsPostHistoryDel", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<BaseDataResult<List<String>>>() {
            @Override
            public void onSuccess(BaseDataResult<List<String>> result, boolean success) {
                LogUtils.log("onSuccess-log", result + "");
                selectAllItems();
                selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                page = 1;
                loadHistoryList();
                // Only a clear-all closes the edit bar here; a partial delete leaves edit mode
                // open for further deletes.
                if (allFlag && deleteAllLayout.getVisibility() == View.VISIBLE) {
                    toggleEditMode(4);
                }
                loadPostStatistics();

            }

            @Override
            public void onError() {
                LogUtils.log("onSuccess-log", "aaaaaaa");
                super.onError();
            }


            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
                LogUtils.log("onSuccess-log", "aaaaaaa" + responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("delPost-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(BaseDataResult<List<String>> t) {
                LogUtils.log("onSuccess-log1", t + "");
            }
        }, "bbsPostHistoryDel");
    }

    /**
     * Requests the likes of userId, 20 per page, and tags rows 2006. Unlike collections and
     * history, nothing about selection or date flags is updated afterwards.
     */
    private void loadLikeList() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(userId)
                .add(page)//分页
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsLikePostList", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> data, boolean success) {
                List<PersonalHomePageEntity> rows = data.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(2006);
                }
                PersonalPostsFragment.this.onPageLoaded(data, success);
                LogUtils.log("getPost-log", new Gson().toJson(data));
                PersonalPostsFragment.this.finishLoading();
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> data) {
                super.onEmpty(data);
                appendEmptyItem(data);
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                LogUtils.log("getPost-log", StringUtils.decode(responseCode) + "");
            }

            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> data) {
            }
        }, "bbsLikePostList");
    }

    /**
     * Turns an empty first page into one placeholder row. It clears the list, appends a 2007
     * entity to the response's own row list, hands the page to onPageLoaded with success set to
     * false, and ends the loading state. An empty later page only ends paging.
     */
    private void appendEmptyItem(PageItem<PersonalHomePageEntity> data) {
        if (page > 1) {
            onPageLoaded(data, false);
            finishLoading();
            return;
        }
        items.clear();
        List<PersonalHomePageEntity> rows = data.getData().getRows();
        PersonalHomePageEntity emptyEntity = new PersonalHomePageEntity();
        emptyEntity.setRecItemType(2007);
        rows.add(emptyEntity);
        onPageLoaded(data, false);
        finishLoading();
    }

    /**
     * Raises rows at status 0 to 1, the status entering edit mode gives every row, and leaves rows
     * at 1 or 2 alone. Rows loaded during edit mode therefore join it without clearing existing
     * checks.
     */
    private void selectPendingItems() {
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null && item.getSelectStatus() == 0) {
                    if (item != null) {
                        item.setSelectStatus(1);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    }

    /**
     * true puts every non-null row at 1, as when entering edit mode, and false puts every row at
     * 0, as when leaving it. Unlike the counting helpers, rows of type 2001 are not skipped.
     */
    private void setAllSelection(boolean fromEdit) {
        if (fromEdit) {
            List<CommonItemType> dataList = items;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                    if (item != null) {
                        item.setSelectStatus(1);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        } else {
            List<CommonItemType> dataList = items;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                    if (item != null) {
                        item.setSelectStatus(0);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }
    }

    /**
     * Puts every row at 1. This removes all checks while staying in edit mode, and the select-all
     * click uses it when every row was already checked.
     */
    private void selectAllItems() {
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null) {
                    item.setSelectStatus(1);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Puts every row at 2, the status that getSelectedCount, isAllSelected and getSelectedIds
     * treat as checked.
     */
    private void markAllItemsSelected() {
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null) {
                    item.setSelectStatus(2);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }



    /**
     * Returns true only when the list has rows and every non-null row whose type is not 2001 is at
     * status 2; an empty list gives false. For example, statuses 2, 2, 1 give false and 2, 2, 2
     * give true. A list made only of skipped rows gives true.
     */
    private boolean isAllSelected() {
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null && item.getItemType() != 2001 && item.getSelectStatus() != 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counts non-null rows at status 2 whose type is not 2001 or 2007. This number feeds the 已选
     * label and decides whether the delete button sends a request.
     */
    private int getSelectedCount() {
        int count = 0;
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null && item.getItemType() != 2001 && item.getItemType() != 2007 && item.getSelectStatus() == 2) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Flips 1 to 2 and any other status to 1, so a row at 0 becomes 1 rather than checked, and a
     * checked row becomes 1. The select-all icon is then set to match isAllSelected. A position at
     * or past the list size is ignored.
     */
    private void toggleItemSelection(int position) {
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > position) {
            PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(position);
            if (item != null) {
                if (item.getSelectStatus() == 1) {
                    item.setSelectStatus(2);
                } else {
                    item.setSelectStatus(1);
                }
                if (isAllSelected()) {
                    selectAllImage.setBackgroundResource(R.mipmap.gou);
                } else {
                    selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Collects the checked rows in list order, using postId on the collection tab and id on the
     * others, joined with commas. The trailing comma is cut off, so checked ids 12 and 30 build
     * "12,30," and return "12,30". With no checked rows, nothing is cut.
     */
    private String getSelectedIds() {
        String idsText = "";
        String ids = "";
        List<CommonItemType> dataList = items;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                PersonalHomePageEntity item = (PersonalHomePageEntity) dataList.get(i);
                if (item != null && item.getItemType() != 2001 && item.getSelectStatus() == 2) {
                    if (currentTab == 3) {
                        ids += item.getPostId() + ",";
                    } else {
                        LogUtils.log("selectPostId", item.getId() + "");
                        ids += item.getId() + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                idsText = ids.substring(0, ids.length() - 1);
            }
        }
        return idsText;
    }
    /**
     * Fetches the five totals for userId and writes them under the tabs. Each count shows its
     * number from 1 to 999, 999+ above that, and nothing when zero or below: 42 shows 42, 1500
     * shows 999+, and 0 leaves the count blank. The list delete callbacks call this again so the
     * counts follow deletions.
     */
    public void loadPostStatistics() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder().addCommonParams()
                .add(accountName)
                .add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostStatistics", requestParamsBuilder);
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setEncrypt(true)
                .build();
        request.execute(new ResponseCallback<BaseDataResult<BbsUserPostStatisticsData>>() {
            @Override
            public void onSuccess(BaseDataResult<BbsUserPostStatisticsData> result, boolean success) {

                BbsUserPostStatisticsData bbsUserPostStatisticsData = result.getData();
                if (bbsUserPostStatisticsData == null) {
                    return;
                }
                postCountText.setText(bbsUserPostStatisticsData.getPostTotal() > 0 ? (bbsUserPostStatisticsData.getPostTotal() > 999 ? "999+" : bbsUserPostStatisticsData.getPostTotal()) + "" : "");
                replyCountText.setText(bbsUserPostStatisticsData.getPostReplyTotal() > 0 ? (bbsUserPostStatisticsData.getPostReplyTotal() > 999 ? "999+" : bbsUserPostStatisticsData.getPostReplyTotal()) + "" : "");
                collectionCountText.setText(bbsUserPostStatisticsData.getCollectionsTotal() > 0 ? (bbsUserPostStatisticsData.getCollectionsTotal() > 999 ? "999+" : bbsUserPostStatisticsData.getCollectionsTotal()) + "" : "");
                browseHistoryCountText.setText(bbsUserPostStatisticsData.getHistoryTotal() > 0 ? (bbsUserPostStatisticsData.getHistoryTotal() > 999 ? "999+" : bbsUserPostStatisticsData.getHistoryTotal()) + "" : "");
                praiseCountText.setText(bbsUserPostStatisticsData.getLikeTotal() > 0 ? (bbsUserPostStatisticsData.getLikeTotal() > 999 ? "999+" : bbsUserPostStatisticsData.getLikeTotal()) + "" : "");
            }

            @Override
            public void onError(int responseCode) {
                super.onError(responseCode);
            }

            @Override
            public void onError(String responseCode, int responseStatus) {
                super.onError(responseCode, responseStatus);
                StringUtils.decode(responseCode);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(BaseDataResult<BbsUserPostStatisticsData> t) {
            }
        }, "bbsUserPostStatistics");
    }

}
