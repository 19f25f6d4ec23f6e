/*
 * Shows the cloud key-mapping templates for the tab picked in a PlatformSelectView, as a list
 * grouped under acronym headers with a letter side bar for jumping. loadData records the current
 * clientType and keyType and fetches rows from ApiClient only when clientType is 1; other client
 * types get an empty list. Fetched rows are kept per tab in cloudKeyCache, and showList filters
 * them, rebuilds letterPositions and refreshes the adapter. Manage mode adds per-row check boxes
 * whose total lives in checkedCount and drives bulk delete, while rename and delete run through
 * dialogs and force a reload on success. openTemplate downloads a template's detail to return it
 * to the caller, hand it to the publish screen, or preview it, caching preview JSON in
 * templateJsonCache.
 */
package com.dortabex.center.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CloudKeyBean;
import com.dortabex.center.bean.CloudKeyNewMd5Bean;
import com.dortabex.center.bean.CustomKeyTemplate;
import com.dortabex.center.bean.ItemData;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.bean.KeyPositionLibraryPageBean;
import com.dortabex.center.bean.Row;
import com.dortabex.center.business.activate.KeyTemplateManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.common.widget.MultiStateView;
import com.dortabex.center.ui.activity.CommunityPublishKeyPostActivity;
import com.dortabex.center.ui.activity.KeyPositionLibraryActivity;
import com.dortabex.center.ui.adapter.BaseRecyclerAdapter2;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.LetterLocationView;
import com.dortabex.center.ui.widget.LinearLayoutManagerWithSmoothScroller;
import com.dortabex.center.ui.widget.PlatformSelectView;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.PopupViewDialog;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云键位fragment
 */
public class CloudKeyMappingFragment extends BaseCenterFragment {
    private TextView manageButton;
    private TextView letterHint;
    private TextView addButton;
    private TextView emptyText;
    private LinearLayout emptyLinear;
    private PlatformSelectView platformSelectView;
    private RecyclerView recyclerView;
    private LetterLocationView letterView;
    private SwipeRefreshLayout swipeLayout;
    private View loadingView;
    private BaseRecyclerAdapter2<CloudKeyBean> adapter;
    private LinearLayout deleteLinear;
    private ImageView checkAllImg;//全选按钮
    private TextView selectedCountText; //选中数量
    /**
     * Backing list for the adapter, which is built over it. showList clears and refills this list
     * rather than replacing it, and buildLetterIndex and the row binder index into it directly.
     */
    private List<CloudKeyBean> cloudKeys;
    /**
     * Maps each acronym to the row index where its run starts. buildLetterIndex rebuilds it after
     * every list change, and the letter side bar reads it to scroll.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * When set, showList keeps only rows with isSelf == 1, publish buttons are hidden, and tapping
     * a row hands it back to the calling activity.
     */
    private boolean forResult;//是否是选择模式
    private boolean manageMode = false;//是否管理模式
    private PopupViewDialog moreDialog;
    private View decorView;
    /**
     * Row whose more button was tapped last. The rename, delete and cancel actions of moreDialog
     * all read it, so it is set before the menu is shown.
     */
    private CloudKeyBean selectedKey;
    private AlertDialogBuilder deleteDialog;
    private KeyTemplateManager keyMappingManager = new KeyTemplateManager();
    /**
     * Last fetched rows per tab, keyed "clientType_keyType" (e.g. "1_2"), so a non-forced tab
     * switch reuses them instead of calling the network.
     */
    private HashMap<String, List<CloudKeyBean>> cloudKeyCache;
    /**
     * Preview JSON keyed "templateId_templateMd5". Because the md5 is part of the key, a template
     * whose md5 changes misses the cache and is downloaded again.
     */
    private HashMap<String, String> templateJsonCache;
    /**
     * The tab currently shown. loadData sets clientType and keyType before any request, and the
     * fetch callback compares against them to drop results for a tab the user has left.
     */
    private int clientType;
    private int keyType;
    /**
     * Number of checked rows. Check-box clicks and setAllChecked keep it in step with the flags on
     * the beans, and a successful fetch resets it to zero.
     */
    private int checkedCount;

    public static CloudKeyMappingFragment newInstance() {
        return new CloudKeyMappingFragment();
    }

    @Override
    protected void readArguments() {
        //是否可选择
        Bundle bundle = getArguments();
        // Without arguments forResult stays false, so the screen runs in browse mode.
        if (bundle != null) {
            forResult = bundle.getBoolean("forResult", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_key_mapping;
    }

    /**
     * The caches and cloudKeys must exist before setupViews builds the adapter over cloudKeys, and
     * before the first loadData, which forces a network fetch for client type 1, key type 1.
     */
    @Override
    public void initView(View view) {
        manageButton = bindClick(R.id.cloud_key_manage);
        letterHint = findView(R.id.cloud_key_letter_hint);
        bindClick(R.id.cloud_key_back);
        platformSelectView = findView(R.id.cloud_key_psView);
        recyclerView = findView(R.id.cloud_key_recycler);
        letterView = findView(R.id.cloud_key_letter_view);
        swipeLayout = findView(R.id.cloud_key_swipe_layout);
        // The window decor view is the anchor moreDialog is shown at.
        decorView = getActivity().getWindow().getDecorView();
        loadingView = bindClick(R.id.cloud_key_loading);
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        deleteLinear = findView(R.id.cloud_key_linear_del);
        checkAllImg = bindClick(R.id.cloud_key_check_all_img);
        selectedCountText = findView(R.id.cloud_key_text1);
        bindClick(R.id.cloud_key_delete_all);
        cloudKeys = new ArrayList<>();
        letterPositions = new HashMap<>();
        cloudKeyCache = new HashMap<>();
        templateJsonCache = new HashMap<>();
        //设置界面
        setupViews();
        loadData(1, 1, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cloud_key_manage:
                //管理
                setManageMode(!manageMode);
                break;
            case R.id.cloud_key_back:
                // Back first leaves manage mode; the activity is finished only when not managing.
                if (manageMode) {
                    setManageMode(false);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.cloud_key_delete_all:
                //批量删除
                if (checkedCount <= 0) {
                    return;
                }
                // The one deleteDialog serves both bulk and single delete, so its listener is
                // replaced before each show. Checked rows are collected when OK is pressed, not
                // when the dialog opens.
                deleteDialog.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ok) {
                            List<CloudKeyBean> beans = new ArrayList<>();
                            for (CloudKeyBean bean : cloudKeys) {
                                if (bean.isChecked()) {
                                    beans.add(bean);
                                }
                            }
                            // Client type 1 deletes by id and md5 and also removes local copies;
                            // other client types delete by id only.
                            if (clientType == 1) {
                                deleteKeys(beans);
                            } else {
                                deleteKeysByIds(beans);
                            }
                        }
                    }
                }).show();
                break;
            case R.id.cloud_key_check_all_img:
                //全选
                setAllChecked(checkedCount != cloudKeys.size());
                adapter.notifyDataSetChanged();
                break;
            // The add button exists only in the empty-state view. It opens the template library
            // prefilled with the current tab's name, client type and key type.
            case R.id.cloud_key_add:
                //添加
                KeyPositionLibraryPageBean selectedTemplate = new KeyPositionLibraryPageBean();
                selectedTemplate.setPlatformTabName(platformSelectView.getTabName(clientType, keyType));
                selectedTemplate.setKeyClientType(clientType);
                selectedTemplate.setKeyType(keyType);
                KeyPositionLibraryActivity.start(getContext(), selectedTemplate);
                break;
            case R.id.cloud_key_delete:
                // The single delete acts on selectedKey, the row whose more button opened the
                // menu.
                moreDialog.dismiss();
                deleteDialog.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ok) {
                            List<CloudKeyBean> beans = new ArrayList<>();
                            beans.add(selectedKey);
                            if (clientType == 1) {
                                deleteKeys(beans);
                            } else {
                                deleteKeysByIds(beans);
                            }
                        }
                    }
                }).show();
                break;
            case R.id.cloud_key_cancel:
                ToastUtils.show(selectedKey.getAcronym());
                moreDialog.dismiss();
                break;
            case R.id.cloud_key_rename:
                moreDialog.dismiss();
                showRenameDialog();
                break;
        }
    }

    //设置界面view
    private void setupViews() {
        // convert reads manageMode and forResult at bind time, so after either changes the adapter
        // must be notified for rows to pick it up.
        adapter = new BaseRecyclerAdapter2<CloudKeyBean>(getContext(), R.layout.item_cloud_key_mapping, cloudKeys) {
            @Override
            protected void convert(BaseViewHolder holder, @SuppressLint("RecyclerView") CloudKeyBean item, int position) {
                holder.setText(R.id.item_cloud_key_title, item.getGameName());
                holder.setText(R.id.item_cloud_key_name, item.getTemplateName());
                ImageView gameImg = holder.getImageView(R.id.item_cloud_key_img);
                // Game types 1 and 2 each get their own icon; any other type hides the icon.
                if (item.getGameType() == 1) {
                    gameImg.setImageResource(R.mipmap.icon_cloud_key_a);
                    gameImg.setVisibility(View.VISIBLE);
                } else if (item.getGameType() == 2) {
                    gameImg.setImageResource(R.mipmap.icon_cloud_key_i);
                    gameImg.setVisibility(View.VISIBLE);
                } else {
                    gameImg.setVisibility(View.GONE);
                }
                holder.setText(R.id.item_cloud_key_person, "创建人：" + item.getAuthorName());
                holder.setVisible(R.id.item_cloud_key_preview, item.getGameType() == 1);//仅游戏类型1可以预览
                // The item_cloud_key_linear block is hidden while managing, and the check box
                // below is shown instead.
                holder.setVisible(R.id.item_cloud_key_linear, !manageMode);
                //点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A plain row tap does nothing outside forResult mode. For client type 1
                        // the detail is downloaded first; other client types return the bean alone
                        // with result code 8200.
                        if (forResult) {
                            if (clientType == 1) {
                                //下载键位数据后返回结果
                                openTemplate(item, true, false);
                            } else {
                                //直接返回结果
                                Intent data = new Intent();
                                data.putExtra("cloud_data", item);
                                getActivity().setResult(8200, data);
                                getActivity().finish();
                            }
                        }
                    }
                });
                //多选按钮
                ImageView checkImg = holder.getImageView(R.id.item_cloud_key_check_img);
                checkImg.setVisibility(manageMode ? View.VISIBLE : View.GONE);
                checkImg.setSelected(item.isChecked());
                checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is adjusted before the flag is flipped, so it follows the old
                        // state. An unchecked row adds one and then becomes checked. The check-all
                        // image lights only when every row is checked.
                        if (item.isChecked()) {
                            checkedCount--;
                        } else {
                            checkedCount++;
                        }
                        item.setChecked(!item.isChecked());
                        checkImg.setSelected(item.isChecked());
                        checkAllImg.setSelected(checkedCount == cloudKeys.size());
                        selectedCountText.setText(String.format(getResources().getString(R.string.cloud_key_text1), "" + checkedCount));
                    }
                });
                //更多按钮
                holder.getView(R.id.item_cloud_key_more_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the row before the menu opens, because the menu handlers in
                        // onClick only see selectedKey.
                        selectedKey = item;
                        moreDialog.showAt(decorView);
                    }
                });
                //发布
                holder.setVisible(R.id.item_cloud_key_publish, !forResult && item.getIsSelf() == 1);//1为自己的键位，选择模式下不能发布
                holder.setOnClickListener(R.id.item_cloud_key_publish, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // forResult is checked again on click, even though the button is already
                        // hidden in that mode.
                        if (!forResult) {
                            // For client type 1 the mapping JSON is downloaded before publishing;
                            // other client types open the publish screen with null JSON and the
                            // bean alone.
                            if (clientType == 1) {
                                //先下载键位数据再发布
                                openTemplate(item, false, true);
                            } else {
                                CommunityPublishKeyPostActivity.start(getActivity(), null, item);
                            }
                        }
                    }
                });
                //预览
                holder.setOnClickListener(R.id.item_cloud_key_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //直接查看云键位
                        openTemplate(item, false, false);
                    }
                });
                //创建索引
                TextView indexText = (TextView) holder.getView(R.id.item_cloud_key_index);
                indexText.setText(item.getAcronym());
                if (position == 0) {
                    indexText.setVisibility(View.VISIBLE);
                } else {
                    try {
                        if (!cloudKeys.get(position - 1).getAcronym().equals(item.getAcronym())) {
                            indexText.setVisibility(View.VISIBLE);
                        } else {
                            indexText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        indexText.setVisibility(View.GONE);
                    }
                }
                // The bottom spacer shows only on the last row.
                holder.setVisible(R.id.item_cloud_key_bottom_view, position == cloudKeys.size() - 1);
            }
        };
        recyclerView.setAdapter(adapter);
        //刷新
        swipeLayout.setColorSchemeResources(R.color.color_ff2e2e);
        // Pull-to-refresh forces a reload of the current tab, bypassing cloudKeyCache.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(clientType, keyType, true);
            }
        });
        //字母索引点击事件
        letterView.setOnTouchLitterChangedListener(new LetterLocationView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // The hint always shows the touched letter, but the list scrolls only when that
                // letter has rows in letterPositions.
                letterHint.setText(s);
                if (letterPositions.get(s) != null) {
                    int position = letterPositions.get(s);
                    recyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onTouchStateChanged(int statue) {
                // Touch state 0 shows the hint, state 2 leaves its visibility as it is, and any
                // other state hides it.
                if (statue == 0) {
                    letterHint.setVisibility(View.VISIBLE);
                } else if (statue != 2) {
                    letterHint.setVisibility(View.GONE);
                }
            }
        });
        //平台切换等
        platformSelectView.setIPlatformTabChangeListener(new PlatformSelectView.OnPlatformTabChangeListener() {
            @Override
            public void onTabChanged(int _clientType, int _keyType) {
                // Switching tabs leaves manage mode, which also clears checks, and loads without
                // forcing, so cached rows are reused.
                setManageMode(false);
                loadData(_clientType, _keyType, false);
            }
        });
        //删除对话框
        deleteDialog = new AlertDialogBuilder(getActivity());
        // Only the title is set here; each delete path sets its own button listener before showing
        // the dialog.
        deleteDialog.setTitle(getString(R.string.delect_key)).setMessage(null);
        //更多
        View moreView = View.inflate(getContext(), R.layout.cloud_key_more_view, null);
        moreDialog = new PopupViewDialog(getActivity(), moreView);
        // The menu's buttons route to this fragment's onClick, where they act on selectedKey.
        moreView.findViewById(R.id.cloud_key_rename).setOnClickListener(this);
        moreView.findViewById(R.id.cloud_key_delete).setOnClickListener(this);
        moreView.findViewById(R.id.cloud_key_cancel).setOnClickListener(this);
    }

    /**
     * 重命名窗口
     */
    private void showRenameDialog() {
        // Edits selectedKey's name. Input is capped at 30 characters and prefilled with the
        // current name, with the cursor placed at the end.
        AlertDialogBuilder renameDialog = new AlertDialogBuilder(getActivity());
        final EditText input = new EditText(getContext());
        input.setBackgroundResource(R.drawable.bg_f5f5f5_r36);
        input.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px300)));
        input.setHint(R.string.cloud_key_rename_hint);
        InputFilter.LengthFilter fil = new InputFilter.LengthFilter(30);
        input.setFilters(new InputFilter[]{fil});
        input.setGravity(Gravity.TOP);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px46));
        input.setText(selectedKey.getTemplateName());
        input.setSelection(selectedKey.getTemplateName().length());
        renameDialog.setTitle(getString(R.string.item_cloud_key_rename)).setConfirmText(getString(R.string.handle_kinect_amend)).setMessage(null).setContentView(input).setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ok) {
                    String strValue = input.getText().toString();
                    // A request is sent only for a non-empty name that differs from the current
                    // one. An unchanged name closes silently, and an empty one shows a toast.
                    if (!TextUtils.isEmpty(strValue) && !strValue.equals(selectedKey.getTemplateName())) {
                        //重命名
                        if (clientType == 1) {
                            renameKey(selectedKey.getPackName(), selectedKey.getTemplateId(), selectedKey.getTemplateMd5(), strValue);
                        } else {
                            renameTemplate(selectedKey.getTemplateId(), strValue);
                        }
                    } else if (TextUtils.isEmpty(strValue)) {
                        ToastUtils.show("键位名称不能为空");
                    }
                }
            }
        }).show();
    }

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press when it is used to leave manage mode.
        if (manageMode) {
            //如果在管理状态就退出
            setManageMode(false);
            return true;
        }
        return false;
    }

    /**
     * 加载数据
     *
     * @param forceRefresh 是否忽略缓存
     */
    private void loadData(int _clientType, int _keyType, boolean forceRefresh) {
        // The tab is recorded first so that callbacks arriving later can tell whether it is still
        // on screen.
        clientType = _clientType;
        keyType = _keyType;
        // These final copies travel with the callback and identify the tab this request was made
        // for.
        final int client = _clientType;
        final int type = _keyType;
        final String cacheKey = client + "_" + type;
        //只有客户端类型1请求网络数据
        if (_clientType != 1) {
            showList(null);
            return;
        }
        //从缓存中获取数据
        if (!forceRefresh) {
            // A null entry means the tab was never fetched, so the code falls through to the
            // network.
            List<CloudKeyBean> data = cloudKeyCache.get(cacheKey);
            if (data != null) {
                showList(data);
                return;
            }
        }
        // The spinner is started only on the network path; showList stops it on every path.
        swipeLayout.setRefreshing(true);
        ResponseCallback<BaseDataResult<Row<CloudKeyBean>>> responseCallback = new ResponseCallback<BaseDataResult<Row<CloudKeyBean>>>() {
            @Override
            public void onSuccess(BaseDataResult<Row<CloudKeyBean>> cloudKeyBeanRow, boolean fromCache) {
                swipeLayout.setRefreshing(false);
                Row<CloudKeyBean> row = cloudKeyBeanRow.getData();
                if (row != null) {
                    // Rows are cached under the requested tab even if the user has switched away,
                    // so returning to that tab shows them without a fetch.
                    cloudKeyCache.put(cacheKey, row.getRows());
                    //仍是当前选择的平台时才显示
                    if (clientType == client && keyType == type) {
                        // Checks are reset only when the fetched tab is still shown.
                        checkedCount = 0;
                        checkAllImg.setSelected(false);
                        selectedCountText.setText(String.format(getResources().getString(R.string.cloud_key_text1), "" + checkedCount));
                        showList(row.getRows());
                    }
                }
            }

            @Override
            public void onFailure(BaseDataResult<Row<CloudKeyBean>> cloudKeyBeanRow) {
                // On failure or error the list is cleared and the empty state shown, but only while
                // the requested tab is still current.
                ToastUtils.show("数据请求失败");
                if (clientType == client && keyType == type) {
                    showList(null);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                super.onError(errorMsg, code);
            }

            @Override
            public void onError(int status) {
                super.onError(status);
                ToastUtils.show("数据请求错误");
                if (clientType == client && keyType == type) {
                    showList(null);
                }
            }

        };
        // Chooses the list endpoint by client type and sends keyType as a string.
        switch (_clientType) {
            case 2:
                ApiClient.getInstance().getIosCloudKeys(_keyType + "", responseCallback);
                break;
            case 3:
                ApiClient.getInstance().getOtherCloudKeys(_keyType + "", responseCallback);
                break;
            default:
                ApiClient.getInstance().getCloudKeys(_keyType + "", responseCallback);
                break;
        }
    }

    /**
     * 按模板id和md5删除数据，并删除本地模板
     *
     * @param list 要删除的数据
     */
    private void deleteKeys(final List<CloudKeyBean> list) {
        // Builds an array of {templateId, templateMd5} objects. An item that fails to serialise is
        // logged and left out of the request.
        JSONArray ja = new JSONArray();
        for (CloudKeyBean item : list) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("templateId", item.getTemplateId());
                jo.put("templateMd5", item.getTemplateMd5());
                ja.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ResponseCallback<BaseDataResult> deleteKeyResponse = new ResponseCallback<BaseDataResult>() {
            @Override
            public void onSuccess(BaseDataResult baseDataResult, boolean fromCache) {
                ToastUtils.show(baseDataResult.getMsg());
                // The reload is forced, so the deleted rows do not come back from cloudKeyCache.
                loadData(clientType, keyType, true);
                int delay = 0;
                // The delay passed for each local removal depends on keyType: 1 gives 1000, 3
                // gives 2000, and anything else 3000.
                if (keyType == 1) {
                    delay = 1000;
                } else if (keyType == 3) {
                    delay = 2000;
                } else {
                    delay = 3000;
                }
                for (CloudKeyBean item : list) {
                    // Local copies are looked up by package name and md5 from the captured beans,
                    // which stay usable after the list is reloaded.
                    keyMappingManager.removeLocalTemplate(item.getPackName(), item.getTemplateMd5(), delay);
                }
            }

            @Override
            public void onFailure(BaseDataResult baseDataResult) {
                ToastUtils.show("删除失败");

            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ToastUtils.show("删除错误");
            }
        };
        ApiClient.getInstance().deleteCloudKeys(ja.toString(), deleteKeyResponse);
    }

    /**
     * 按模板id删除数据
     *
     * @param list 删除的数据
     */
    private void deleteKeysByIds(final List<CloudKeyBean> list) {
        // The request body is a JSON array of the template id strings alone.
        JSONArray ja = new JSONArray();
        for (CloudKeyBean item : list) {
            ja.put(item.getTemplateId());
        }
        ResponseCallback<BaseDataResult<Object>> deleteKeysResponse = new ResponseCallback<BaseDataResult<Object>>() {
            @Override
            public void onSuccess(BaseDataResult<Object> baseDataResult, boolean fromCache) {
                ToastUtils.show(baseDataResult.getMsg());
                loadData(clientType, keyType, true);
            }

            @Override
            public void onFailure(BaseDataResult<Object> baseDataResult) {
                ToastUtils.show("删除失败");
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ToastUtils.show("删除错误");
            }
        };
        ApiClient.getInstance().deleteCloudKeysByIds(ja.toString(), deleteKeysResponse);
    }

    /**
     * 重命名，并同步本地模板
     */
    private void renameKey(final String packName, final String templateId, final String templateMd5, final String newName) {
        // The old md5 goes to the server, and the local template is found by that old md5 and
        // updated with the returned new md5, modify time and id.
        ResponseCallback<BaseDataResult<CloudKeyNewMd5Bean>> renameResponse = new ResponseCallback<BaseDataResult<CloudKeyNewMd5Bean>>() {
            @Override
            public void onSuccess(BaseDataResult<CloudKeyNewMd5Bean> baseDataResult, boolean fromCache) {
                ToastUtils.show(baseDataResult.getMsg());
                CloudKeyNewMd5Bean data = baseDataResult.getData();
                // Without returned data the local template is left unchanged, but the list is
                // still reloaded.
                if (data != null) {
                    keyMappingManager.renameLocalTemplate(packName, templateMd5, newName, data.getNewMd5(), data.getModifyTime(), data.getTemplateId());
                }
                loadData(clientType, keyType, true);
            }

            @Override
            public void onFailure(BaseDataResult<CloudKeyNewMd5Bean> baseDataResult) {
                ToastUtils.show("重命名失败");
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ToastUtils.show("重命名错误");
            }
        };
        ApiClient.getInstance().renameCloudKey(templateId, templateMd5, newName, renameResponse);
    }

    /**
     * 重命名
     */
    private void renameTemplate(final String templateId, final String newName) {
        // Server-only rename used for client types other than 1; a success reloads the current
        // tab.
        ResponseCallback<BaseDataResult<Object>> renameTemplateResponse = new ResponseCallback<BaseDataResult<Object>>() {
            @Override
            public void onSuccess(BaseDataResult<Object> baseDataResult, boolean fromCache) {
                ToastUtils.show(baseDataResult.getMsg());
                loadData(clientType, keyType, true);
            }

            @Override
            public void onFailure(BaseDataResult<Object> baseDataResult) {
                ToastUtils.show("重命名失败");
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                ToastUtils.show("重命名错误");
            }
        };
        ApiClient.getInstance().renameCloudTemplate(templateId, newName, renameTemplateResponse);
    }

    /**
     * 下载并返回结果、发布或直接在app内预览
     *
     * @param forResult 是否是返回结果
     * @param toPublish 为发布
     */
    private void openTemplate(final CloudKeyBean item, final boolean forResult, final boolean toPublish) {
        // Keyed by id and md5, so a template whose md5 has changed is fetched again.
        final String cacheKey = item.getTemplateId() + "_" + item.getTemplateMd5();
        String cacheJson = templateJsonCache.get(cacheKey);
        //当前没有返回或者发布，可以缓存
        if (cacheJson != null && !forResult && !toPublish) {
            // keyType 2 opens the keyboard viewer, and any other key type opens the handler
            // viewer.
            if (keyType == 2) {
                LoginNavigator.openLookKeyboardPage(getContext(), cacheJson, "", item.getTemplateName());
            } else {
                LoginNavigator.openLookHandlerPage(getContext(), cacheJson, "", item.getTemplateName());
            }
            return;
        }
        // The visible loading view marks a request in flight, so further taps are ignored until a
        // callback hides it.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        ResponseCallback<BaseDataResult<ItemData<KeyMappingData>>> openTemplateResponse = new ResponseCallback<BaseDataResult<ItemData<KeyMappingData>>>() {
            @Override
            public void onSuccess(BaseDataResult<ItemData<KeyMappingData>> keyMappingItemDataBaseDataResult, boolean fromCache) {
                loadingView.setVisibility(View.GONE);
                try {
                    // A null result or rows value throws here and is caught below, which shows a
                    // parse-failure toast.
                    KeyMappingData data = keyMappingItemDataBaseDataResult.getData().getRows();
                    if (forResult) {
                        Intent result = new Intent();
                        // The caller receives both the mapping data as Gson JSON and the bean
                        // itself.
                        result.putExtra("mapping_data", new Gson().toJson(data));
                        result.putExtra("cloud_data", item);
                        getActivity().setResult(8200, result);
                        getActivity().finish();
                    } else if (toPublish) {
                        CommunityPublishKeyPostActivity.start(getActivity(), new Gson().toJson(data), item);
                    } else {
                        CustomKeyTemplate tb = new CustomKeyTemplate();
                        tb.setGameId(data.getGameId());
                        tb.setImage(data.getIcon());
                        tb.setGameName(data.getGameName());
                        tb.setPackageName(data.getPackName());
                        tb.setTemplateName(item.getTemplateName());
                        // A preview uses only the first joystick template; an empty list throws
                        // and is caught below.
                        tb.setKeyTemplate(((KeyMappingData.JoystickTemplate) data.getJoystickTemplateList().get(0)).getKeyTemplate());
                        String json = new Gson().toJson(tb);
                        // Only previews are cached, under the id and md5 key built above.
                        templateJsonCache.put(cacheKey, json);
                        if (keyType == 2) {
                            LoginNavigator.openLookKeyboardPage(getContext(), json, "", item.getTemplateName());
                        } else {
                            LoginNavigator.openLookHandlerPage(getContext(), json, "", item.getTemplateName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("数据解析失败");
                }
            }

            @Override
            public void onFailure(BaseDataResult<ItemData<KeyMappingData>> keyMappingItemDataBaseDataResult) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.show("数据请求失败");
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                loadingView.setVisibility(View.GONE);
                ToastUtils.show("数据请求错误");
            }

            @Override
            public void onError(String errorMsg, int errorCode) {
                super.onError(errorMsg, errorCode);
            }
        };
        ApiClient.getInstance().getCloudKeyDetail(item.getTemplateId(), item.getTemplateMd5(), openTemplateResponse);
    }

    //显示列表
    private void showList(final List<CloudKeyBean> data) {
        // A null list leaves cloudKeys empty and leads to the empty state. In forResult mode only
        // the user's own rows (isSelf == 1) are kept.
        cloudKeys.clear();
        if (data != null) {
            if (forResult) {
                for (CloudKeyBean item : data) {
                    if (item.getIsSelf() == 1) {
                        cloudKeys.add(item);
                    }
                }
            } else {
                cloudKeys.addAll(data);
            }
        }
        //创建字符位置
        buildLetterIndex();
        //显示内容
        adapter.setData(cloudKeys);
        // View state 0 shows the list, and state 3 shows the empty view; the letter bar is only
        // visible with rows.
        if (cloudKeys.size() > 0) {
            letterView.setVisibility(View.VISIBLE);
            stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            //显示空界面
            letterView.setVisibility(View.GONE);
            stateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            // The empty view's widgets are looked up once, with addButton acting as the marker. If
            // state 3 has no view yet, the lookup is tried again on the next empty list.
            if (addButton == null) {
                //初始化空界面
                View emptyView = stateView.getView(MultiStateView.VIEW_STATE_EMPTY);
                if (emptyView != null) {
                    addButton = emptyView.findViewById(R.id.cloud_key_add);
                    addButton.setOnClickListener(this);
                    emptyText = emptyView.findViewById(R.id.cloud_key_empty_text);
                    emptyLinear = emptyView.findViewById(R.id.cloud_key_empty_linear);
                }
            }
            if (emptyText != null && emptyLinear != null) {
                // Only client type 1 shows the add area; other client types show a different
                // message with the add area hidden.
                if (clientType == 1) {
                    emptyText.setText(getString(R.string.cloud_key_empty));
                    emptyLinear.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setText(getString(R.string.cloud_key_empty1));
                    emptyLinear.setVisibility(View.GONE);
                }
            }
        }
        // Stops the refresh spinner on every path, including cached data and client types other
        // than 1.
        swipeLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    //设置管理模式
    private void setManageMode(boolean manageMode) {
        // Checks are cleared even when the mode does not change. The button text, delete bar and
        // row rebinding are updated only on an actual change.
        setAllChecked(false);
        if (this.manageMode != manageMode) {
            this.manageMode = manageMode;
            manageButton.setText(this.manageMode ? R.string.cloud_key_manage_exit : R.string.cloud_key_manage);
            deleteLinear.setVisibility(this.manageMode ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    //所有item是否选择
    private void setAllChecked(boolean allChecked) {
        // Sets every bean's flag and makes checkedCount either the list size or zero, then updates
        // the check-all image and the count text to match.
        for (CloudKeyBean item : cloudKeys) {
            item.setChecked(allChecked);
        }
        if (allChecked) {
            checkedCount = cloudKeys.size();
        } else {
            checkedCount = 0;
        }
        checkAllImg.setSelected(allChecked);
        selectedCountText.setText(String.format(getResources().getString(R.string.cloud_key_text1), "" + checkedCount));
    }

    //创建字母
    private void buildLetterIndex() {
        // Maps each acronym to the first index of its run. For example, A, A, B gives A→0 and B→2.
        // If a letter comes back later, as in A, B, A, the later run wins, giving A→2.
        letterPositions.clear();
        for (int i = 0; i < cloudKeys.size(); i++) {
            String letter = cloudKeys.get(i).getAcronym();
            if (i == 0) {
                letterPositions.put(letter, i);
            } else if (!(letter.equals(cloudKeys.get(i - 1).getAcronym()))) {
                letterPositions.put(letter, i);
            }
        }
    }
}
