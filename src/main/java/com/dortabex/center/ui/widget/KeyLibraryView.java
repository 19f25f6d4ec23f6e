/*
 * Builds a key library panel: it inflates a pager whose pages (routine keys, team combination
 * keys, virtual keys) depend on the connection mode detected at construction, fills the routine
 * and virtual pages with grids of generated key images, and forwards every key touch, button click
 * and save action to a KeyLibraryCallback. The constructor order matters: detectDeviceType sets
 * deviceType before initViews and initPager read it, and the callback is stored first so the bind
 * calls made during construction reach it. setTeamMode writes the shared global
 * AppState.maxHandleCount. The offset getters sum the positions of nested containers and are
 * meaningful only after layout has run.
 */
package com.dortabex.center.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.KeyData;
import com.dortabex.center.bean.KeyVirtualData;
import com.dortabex.center.ui.adapter.TabPagerAdapter;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.KeyConstants;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * KeyLibraryView - 按键库模块。
 *
 * 功能包括：
 * - 按键库视图（普通按键、组合按键、虚拟按键）
 * - 组合按键选择和显示
 * - 按键绑定和触摸交互
 * - 组合模式切换（体育/常规）
 * - 按键库显示/隐藏切换
 */
public class KeyLibraryView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    // ==================== 组合模式常量 ====================
    private static final int TEAM_MODE_SPORTS = 1;
    /**
     * Team mode values are passed to onTeamModeChanged, and setTeamMode stores them in
     * AppState.maxHandleCount as 1 for sports and 2 for normal.
     */
    private static final int TEAM_MODE_NORMAL = 2;

    // ==================== 设备类型常量 ====================
    private static final int DEVICE_TYPE_JOYSTICK_NOR = 1;
    /**
     * detectDeviceType sets deviceType to one of these four values. VIRTUAL and JOYSTICK_DIR
     * change which pager pages exist, SINGLE can hide the team keys, and JOYSTICK_NOR is the
     * fallback that shows all three pages.
     */
    private static final int DEVICE_TYPE_SINGLE = 2;
    private static final int DEVICE_TYPE_JOYSTICK_DIR = 3;
    private static final int DEVICE_TYPE_VIRTUAL = 4;

    // ==================== 视图引用 ====================
    private NoScrollViewPager viewPager;
    /**
     * This is first looked up on the root view during initViews, then reassigned from
     * routineLayout in addRoutineKeyViews, which runs later, so the routineLayout lookup is the
     * value callers get.
     */
    private NoScrollView singleScrollView;
    private NoScrollView teamScrollView;

    /**
     * The two switch views and libRootView toggle against each other: closing hides libRootView
     * and shows the open switch, and opening reverses both.
     */
    private View openSwitchView;
    private View closeSwitchView;
    private View routineTab;
    private View teamTab;
    private View virtualTab;
    private View routineLayout;
    private View teamLayoutView;
    private View virtualLayout;
    private RelativeLayout libRootView;
    private LinearLayout viewPagerP1;
    private TextView teamModeText;
    private TagLayout tagLayout;
    private RelativeLayout nativeLayout;
    private LinearLayout lineLayout;
    private RelativeLayout teamLayout;
    private ImageView teamSportsImg;
    private ImageView teamNomlImg;
    private LinearLayout teamSports;
    private LinearLayout teamNoml;
    private TextView deleteTeamView;
    private TextView addTeamView;
    private TextView teamText;

    // 组合按键视图
    public ImageView teamL1A, teamL1B, teamL1X, teamL1Y;
    /**
     * The sixteen team key views form rows L1, L2, R1 and R2 with columns A, B, X and Y. Each view
     * carries its Integer keycode as a tag and uses this view as its touch listener.
     */
    public ImageView teamL2A, teamL2B, teamL2X, teamL2Y;
    public ImageView teamR1A, teamR1B, teamR1X, teamR1Y;
    public ImageView teamR2A, teamR2B, teamR2X, teamR2Y;

    // ==================== Pager 相关 ====================
    private PagerAdapter pagerAdapter;
    /**
     * The list order fixes the pager indexes the tab handlers use. In VIRTUAL mode index 0 is the
     * virtual page, and in JOYSTICK_DIR mode there is no index 2.
     */
    private ArrayList<View> pages;

    // ==================== 数据相关 ====================
    private int deviceType;
    /**
     * When true, save-and-apply goes to onSaveAs(true) instead of onSaveTemplate, and the flag is
     * also passed to onSaveAs and onCancel.
     */
    private boolean createKeyTem;
    private String templateName;
    /**
     * Built by detectDeviceType as AppState.deviceId followed by a suffix naming the detected
     * mode.
     */
    private String configPathPrefix;
    private List<KeyData> keyDataList;

    // 虚拟按键数据初始化
    private int[] virtualKeyImages = KeyConstants.VIRTUAL_KEY_IMAGES;
    private String[] virtualKeyNames = KeyConstants.VIRTUAL_KEY_NAMES;
    private int[] virtualKeyValues = KeyConstants.VIRTUAL_KEY_VALUES;
    private List<KeyVirtualData> virtualKeys = new ArrayList<>();

    // 坐标偏移量
    private int offsetLeft;
    private int offsetTop;
    private int newTeamKeyOffsetLeft;
    private int newTeamKeyOffsetTop;
    private int nativeTeamKeyOffsetTop;

    // 回调接口
    private KeyLibraryCallback callback;

    /**
     * 构造函数
     */
    public KeyLibraryView(Context context, List<KeyData> keyDataList, KeyLibraryCallback callback) {
        // A null callback is accepted, but then no bind calls happen during construction, because
        // each one is guarded.
        this(context, null, keyDataList, callback);
    }

    public KeyLibraryView(Context context, AttributeSet attrs, List<KeyData> keyDataList, KeyLibraryCallback callback) {
        this(context, attrs, 0, keyDataList, callback);
    }

    public KeyLibraryView(Context context, AttributeSet attrs, int defStyleAttr, List<KeyData> keyDataList, KeyLibraryCallback callback) {
        // The order is required: detectDeviceType must come first because initViews, initTeamViews
        // and initPager branch on deviceType, and loadVirtualKeys must run before initViews, which
        // builds views from virtualKeys.
        super(context, attrs, defStyleAttr);
        this.keyDataList = keyDataList;
        this.callback = callback;
        detectDeviceType();
        loadVirtualKeys();
        initViews();
        initPager();
    }

    /**
     * 按键库回调接口
     */
    public interface KeyLibraryCallback {
        /**
         * 清除按键
         */
        void onClearKeys();

        /**
         * 组合模式改变
         */
        void onTeamModeChanged(int mode);

        /**
         * 绑定组合按键视图
         */
        void bindTeamKey(int keycode, ImageView view);

        /**
         * 绑定虚拟按键视图
         */
        void bindVirtualKey(int keycode, VirtualImageView view);

        /**
         * 保存并应用
         */
        void onSaveTemplate(String templateName);

        /**
         * 另存为
         */
        void onSaveAs(boolean isCreatKey);

        /**
         * 按键触摸事件
         */
        boolean onKeyTouch(View v, MotionEvent event);

        /**
         * 添加组合
         */
        void onAddTeam();

        /**
         * 绑定普通按键视图
         */
        void bindRoutineKey(int keycode, ImageView view);

        /**
         * 取消
         */
        void onCancel(boolean isCreatKey);

        /**
         * 删除组合
         */
        void onDeleteTeam();

        /**
         * 显示注入说明
         */
        void onShowInjectDesc();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the main layout with this view as its parent, so findViewById on this finds the
        // tabs, buttons and pager.
        inflater.inflate(R.layout.key_library, this);

        viewPager = findViewById(R.id.noScrollViewPager);
        viewPager.setNoScroll(true);
        // A limit of 3 covers the largest page set, so the adapter keeps every page alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        // 初始化各页面布局
        routineLayout = inflater.inflate(R.layout.key_library_nom_layout, null);
        teamLayoutView = inflater.inflate(R.layout.key_library_zuhe_layout, null);
        virtualLayout = inflater.inflate(R.layout.key_library_virtual_layout, null);
        singleScrollView = findViewById(R.id.single_scrollview);

        // 初始化组合按键视图
        initTeamViews();

        // Tab切换
        routineTab = findViewById(R.id.routine_key_tab);
        // The routine page is always at index 0 in every mode that shows its tab.
        routineTab.setOnClickListener(v -> {
            selectRoutineTab();
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        });
        teamTab = findViewById(R.id.team_key_tab);
        teamTab.setOnClickListener(v -> {
            selectTeamTab();
            // VIRTUAL mode has no team page, so in that mode only the tab selection state changes.
            if (viewPager != null && deviceType != DEVICE_TYPE_VIRTUAL) {
                viewPager.setCurrentItem(1);
            }
        });
        virtualTab = findViewById(R.id.virtual_key_tab);
        virtualTab.setOnClickListener(v -> {
            selectVirtualTab();
            // JOYSTICK_DIR has no virtual page, so no page change happens. In VIRTUAL mode the
            // virtual page is the only page, at index 0; otherwise it is at index 2.
            if (viewPager != null && deviceType != DEVICE_TYPE_JOYSTICK_DIR) {
                if (deviceType == DEVICE_TYPE_VIRTUAL) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        // 底部操作按钮
        findViewById(R.id.save_as_layout).setOnClickListener(v -> {
            if (callback != null) {
                callback.onSaveAs(createKeyTem);
            }
        });

        findViewById(R.id.clear_layout).setOnClickListener(v -> {
            if (callback != null) {
                callback.onClearKeys();
            }
        });

        findViewById(R.id.ll_cacel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(createKeyTem);
            }
        });

        // templateName stays null until setTemplateName is called, so saving an existing template
        // before that passes null to onSaveTemplate.
        findViewById(R.id.save_and_apply_layout).setOnClickListener(v -> {
            LogUtils.log("XXXXXv",createKeyTem+"");
            if(createKeyTem){
                if (callback != null) {
                    callback.onSaveAs(true);
                }

            }else{
                if (callback != null) {
                    callback.onSaveTemplate(templateName);
                }
            }

        });

        libRootView = findViewById(R.id.lib_root_view);
        viewPagerP1 = findViewById(R.id.viewPager_p1);

        // 显示/隐藏键库按钮
        closeSwitchView = findViewById(R.id.display_swich_close);
        // openSwitchView is assigned a few lines below, after this listener is created. That is
        // not a problem because the lambda reads the field only when clicked, after construction
        // has finished.
        closeSwitchView.setOnClickListener(v -> {
            libRootView.setVisibility(View.GONE);
            openSwitchView.setVisibility(View.VISIBLE);

        });
        //恢复界面
        openSwitchView = findViewById(R.id.display_swich_open_keylib);
        openSwitchView.setOnClickListener(v -> {
            libRootView.setVisibility(View.VISIBLE);
            openSwitchView.setVisibility(View.GONE);
        });
        //保证点击libRootView视图，不触发底层视图
        libRootView.setOnClickListener(v -> {

        });

        // 注入说明
        findViewById(R.id.inject_desc_image).setOnClickListener(v -> {
            if (callback != null) {
                callback.onShowInjectDesc();
            }
        });

        // 初始化按键库视图
        addRoutineKeyViews();
        addVirtualKeyViews();
    }

    /**
     * 选择普通按键Tab
     */
    private void selectRoutineTab() {
        // The three select methods only set the selected state of the tabs, keeping exactly one
        // selected. Page switching is done by the click listeners.
        routineTab.setSelected(true);
        teamTab.setSelected(false);
        virtualTab.setSelected(false);
    }

    /**
     * 选择组合按键Tab
     */
    private void selectTeamTab() {
        routineTab.setSelected(false);
        teamTab.setSelected(true);
        virtualTab.setSelected(false);
    }

    /**
     * 选择虚拟按键Tab
     */
    private void selectVirtualTab() {
        routineTab.setSelected(false);
        teamTab.setSelected(false);
        virtualTab.setSelected(true);
    }

    /**
     * 隐藏普通按键和组合按键Tab，只显示虚拟按键Tab
     */
    private void showVirtualTabOnly() {
        // Used for VIRTUAL mode, where the pager holds only the virtual page.
        routineTab.setVisibility(GONE);
        teamTab.setVisibility(GONE);
        virtualTab.setVisibility(VISIBLE);
    }

    /**
     * 显示普通按键和组合按键Tab，隐藏虚拟按键Tab
     */
    private void showRoutineAndTeamTabs() {
        routineTab.setVisibility(VISIBLE);
        teamTab.setVisibility(VISIBLE);
        virtualTab.setVisibility(GONE);
    }

    /**
     * 显示所有Tab
     */
    private void showAllTabs() {
        routineTab.setVisibility(VISIBLE);
        teamTab.setVisibility(VISIBLE);
        virtualTab.setVisibility(VISIBLE);
    }

    /**
     * 初始化组合按键页面视图
     */
    private void initTeamViews() {
        // All lookups go through teamLayoutView because that page is not yet attached to this
        // view.
        teamModeText = teamLayoutView.findViewById(R.id.teammode_tv);
        tagLayout = teamLayoutView.findViewById(R.id.tag_layout);
        nativeLayout = teamLayoutView.findViewById(R.id.native_layout);
        lineLayout = teamLayoutView.findViewById(R.id.line_layout);
        teamSports = teamLayoutView.findViewById(R.id.team_sports);
        teamSports.setOnClickListener(this);
        teamText = teamLayoutView.findViewById(R.id.team_tv);
        teamScrollView = teamLayoutView.findViewById(R.id.scroll);
        teamNoml = teamLayoutView.findViewById(R.id.team_noml);
        teamNoml.setOnClickListener(this);
        addTeamView = teamLayoutView.findViewById(R.id.add_team);
        addTeamView.setOnClickListener(this);
        deleteTeamView = teamLayoutView.findViewById(R.id.delect_team);
        deleteTeamView.setOnClickListener(this);
        teamSportsImg = teamLayoutView.findViewById(R.id.team_sports_img);
        teamLayout = teamLayoutView.findViewById(R.id.team_layout);
        teamNomlImg = teamLayoutView.findViewById(R.id.team_noml_img);

        // 组合按键绑定
        teamL1A = findAndBindView(R.id.team_l1_a, this, 2135, teamLayoutView);
        teamL1B = findAndBindView(R.id.team_l1_b, this, 2132, teamLayoutView);
        teamL1X = findAndBindView(R.id.team_l1_x, this, 2133, teamLayoutView);
        teamL1Y = findAndBindView(R.id.team_l1_y, this, 2130, teamLayoutView);

        teamL2A = findAndBindView(R.id.team_l2_a, this, 3150, teamLayoutView);
        teamL2B = findAndBindView(R.id.team_l2_b, this, 3149, teamLayoutView);
        teamL2X = findAndBindView(R.id.team_l2_x, this, 3148, teamLayoutView);
        teamL2Y = findAndBindView(R.id.team_l2_y, this, 3147, teamLayoutView);

        teamR1A = findAndBindView(R.id.team_r1_a, this, 4211, teamLayoutView);
        teamR1B = findAndBindView(R.id.team_r1_b, this, 4208, teamLayoutView);
        teamR1X = findAndBindView(R.id.team_r1_x, this, 4209, teamLayoutView);
        teamR1Y = findAndBindView(R.id.team_r1_y, this, 4214, teamLayoutView);

        teamR2A = findAndBindView(R.id.team_r2_a, this, 5264, teamLayoutView);
        teamR2B = findAndBindView(R.id.team_r2_b, this, 5267, teamLayoutView);
        teamR2X = findAndBindView(R.id.team_r2_x, this, 5266, teamLayoutView);
        teamR2Y = findAndBindView(R.id.team_r2_y, this, 5269, teamLayoutView);

        // Backgrounds are applied before the visibility check, so hidden keys still get them.
        applyTeamKeyBackgrounds();
        // Re-applies the stored global mode to the radio images. A stored value of 1 selects
        // sports; any other value, including 0, selects normal and rewrites
        // AppState.maxHandleCount to 2.
        setTeamMode(AppState.maxHandleCount);

        // In SINGLE mode without team key support, all sixteen keys are hidden and never bound,
        // although their touch listeners and tags were already set by findAndBindView.
        if (deviceType == DEVICE_TYPE_SINGLE && !ConnectionUtils.isTeamKeySupported()) {
            teamL1A.setVisibility(GONE);
            teamL1B.setVisibility(GONE);
            teamL1X.setVisibility(GONE);
            teamL1Y.setVisibility(GONE);
            teamL2A.setVisibility(GONE);
            teamL2B.setVisibility(GONE);
            teamL2X.setVisibility(GONE);
            teamL2Y.setVisibility(GONE);
            teamR1A.setVisibility(GONE);
            teamR1X.setVisibility(GONE);
            teamR1B.setVisibility(GONE);
            teamR1Y.setVisibility(GONE);
            teamR2A.setVisibility(GONE);
            teamR2B.setVisibility(GONE);
            teamR2X.setVisibility(GONE);
            teamR2Y.setVisibility(GONE);
        } else {
            // This binding happens only once, during construction. A callback set later through
            // setKeyLibraryCallBack does not receive these calls.
            if (callback != null) {
                callback.bindTeamKey(2135, teamL1A);
                callback.bindTeamKey(2132, teamL1B);
                callback.bindTeamKey(2133, teamL1X);
                callback.bindTeamKey(2130, teamL1Y);
                callback.bindTeamKey(3150, teamL2A);
                callback.bindTeamKey(3149, teamL2B);
                callback.bindTeamKey(3148, teamL2X);
                callback.bindTeamKey(3147, teamL2Y);
                callback.bindTeamKey(4211, teamR1A);
                callback.bindTeamKey(4208, teamR1B);
                callback.bindTeamKey(4209, teamR1X);
                callback.bindTeamKey(4214, teamR1Y);
                callback.bindTeamKey(5264, teamR2A);
                callback.bindTeamKey(5267, teamR2B);
                callback.bindTeamKey(5266, teamR2X);
                callback.bindTeamKey(5269, teamR2Y);
            }
        }
    }

    /**
     * 初始化Pager
     */
    private void initPager() {
        pages = new ArrayList<>();
        String[] titles;

        // Page titles are passed to TabPagerAdapter with the same length and order as pages.
        LogUtils.log("deviceType----", "deviceType : " + deviceType);

        // VIRTUAL mode gets a single virtual page; JOYSTICK_DIR gets routine and team pages; every
        // other mode gets all three pages in order.
        if (deviceType == DEVICE_TYPE_VIRTUAL) {
            titles = new String[]{
                    ResUtils.getString(R.string.key_virtual)
            };
            pages.add(virtualLayout);
            // 只显示虚拟按键Tab
            showVirtualTabOnly();
        } else if (deviceType == DEVICE_TYPE_JOYSTICK_DIR) {
            titles = new String[]{
                    ResUtils.getString(R.string.key_routine),
                    ResUtils.getString(R.string.key_team)
            };
            pages.add(routineLayout);
            pages.add(teamLayoutView);
            // 只显示普通按键和组合按键Tab
            showRoutineAndTeamTabs();
        } else {
            titles = new String[]{
                    ResUtils.getString(R.string.key_routine),
                    ResUtils.getString(R.string.key_team),
                    ResUtils.getString(R.string.key_virtual)
            };
            pages.add(routineLayout);
            pages.add(teamLayoutView);
            pages.add(virtualLayout);
            // 其他设备类型：显示所有Tab
            showAllTabs();
        }

        pagerAdapter = new TabPagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on page 0, but no tab is marked selected here; tab selection state
        // changes only when a tab is clicked.
        viewPager.setCurrentItem(0);
    }

    /**
     * 检测设备类型
     */
    private void detectDeviceType() {
        // The checks run in order, so if several ConnectionUtils modes report true, virtual wins,
        // then single, then joystick direction.
        if (ConnectionUtils.isVirtualMode()) {
            deviceType = DEVICE_TYPE_VIRTUAL;
            configPathPrefix = AppState.deviceId + "VIRTUAL";
        } else if (ConnectionUtils.isSingleMode()) {
            deviceType = DEVICE_TYPE_SINGLE;
            configPathPrefix = AppState.deviceId + "SINGLE";
        } else if (ConnectionUtils.isJoystickDirMode()) {
            deviceType = DEVICE_TYPE_JOYSTICK_DIR;
            configPathPrefix = AppState.deviceId + "JOYSTICK_DIR";
        } else {
            deviceType = DEVICE_TYPE_JOYSTICK_NOR;
            configPathPrefix = AppState.deviceId + "JOYSTICK_NOR";
        }
    }

    /**
     * 加载虚拟按键数据
     */
    private void loadVirtualKeys() {
        // Clearing first keeps a repeated call from adding duplicate entries.
        virtualKeys.clear();
        for (int i = 0; i < 10; i++) {
            // The index offset takes the last ten array entries. For example, with 14 images, i
            // running from 0 to 9 gives indexes 4 to 13. The images array needs at least ten
            // entries, and the names array needs at least as many entries as the images array, or
            // the lookup throws.
            int imageIndex = virtualKeyImages.length + i - 10;
            KeyVirtualData data = new KeyVirtualData(
                    virtualKeyImages[imageIndex],
                    virtualKeyNames[imageIndex],
                    ResourceUtils.getKeyCode("v" + (i + 1))
            );
            virtualKeys.add(data);
        }
    }

    /**
     * 添加虚拟按键视图
     */
    private void addVirtualKeyViews() {
        RelativeLayout keyLibraryLayout = virtualLayout.findViewById(R.id.key_virtual_library);

        // The same four dimensions are used for the routine grid. px133 sets the row spacing (top
        // margin) and px124 sets the column spacing (left margin).
        int keyWidth = getContext().getResources().getDimensionPixelSize(R.dimen.px94);
        int keyHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px93);
        int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px133);
        int verticalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px124);

        for (int i = 0; i < virtualKeys.size(); i++) {
            KeyVirtualData keyData = virtualKeys.get(i);
            // The virtual grid has five columns. For example, i = 7 gives column 2 and row 1, so
            // the top margin is 1 × px133 and the left margin is 2 × px124.
            int col = i % 5;
            int row = i / 5;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
            params.topMargin = row * horizontalMargin;
            params.leftMargin = col * verticalMargin;

            VirtualImageView imageView = new VirtualImageView(getContext());
            imageView.setImageResource(keyData.imgRes);
            imageView.setOnTouchListener(this);
            // The tag holds the virtual keycode, in the same way the routine and team keys carry
            // theirs.
            imageView.setTag(keyData.virtualKeycode);
            keyLibraryLayout.addView(imageView, params);

            if (callback != null) {
                callback.bindVirtualKey(keyData.virtualKeycode, imageView);
            }
        }
    }

    public boolean isKeyLibraryHidden() {
        return libRootView != null && openSwitchView.getVisibility() == View.VISIBLE;
    }
    /**
     * 添加普通按键视图
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addRoutineKeyViews() {
        // Reassigns the field with the scroll view found inside the routine page.
        singleScrollView = routineLayout.findViewById(R.id.single_scrollview);
        RelativeLayout keyLibraryLayout = routineLayout.findViewById(R.id.key_library);

        int keyWidth = getContext().getResources().getDimensionPixelSize(R.dimen.px94);
        int keyHeight = getContext().getResources().getDimensionPixelSize(R.dimen.px93);
        int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px133);
        int verticalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.px124);

        // keyDataList must not be null; an empty list simply adds no keys.
        for (int i = 0; i < keyDataList.size(); i++) {
            KeyData data = keyDataList.get(i);
            // The routine grid has six columns. For example, i = 13 gives column 1 and row 2, so
            // the top margin is 2 × px133 and the left margin is 1 × px124.
            int col = i % 6;
            int row = i / 6;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
            params.topMargin = row * horizontalMargin;
            params.leftMargin = col * verticalMargin;

            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(data.imgRes);
            imageView.setOnTouchListener(this);
            imageView.setTag(data.keycode);
            keyLibraryLayout.addView(imageView, params);

            if (callback != null) {
                callback.bindRoutineKey(data.keycode, imageView);
            }
        }
    }

    /**
     * 按键触摸事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every key touch goes to onKeyTouch, which decides whether the event is consumed. With no
        // callback, the method returns true, so touches are still consumed.
        if (callback != null) {
            return callback.onKeyTouch(v, event);
        }
        return true;
    }

    /**
     * Replacing the callback affects later touches, clicks and saves, but does not repeat the bind
     * calls already made during construction.
     */
    public void setKeyLibraryCallBack(KeyLibraryCallback keyLibraryCallBack) {
        this.callback = keyLibraryCallBack;
    }

    /**
     * 非AX1设备时应用组合按键背景
     */
    private void applyTeamKeyBackgrounds() {
        // The backgrounds are set only when deviceName is known and does not contain "AX1". If
        // deviceName is null or contains it, the layout's own backgrounds stay.
        if (AppState.deviceName != null && !AppState.deviceName.contains("AX1")) {
            teamL1A.setBackgroundResource(R.mipmap.team_lb_a);
            teamL1B.setBackgroundResource(R.mipmap.team_lb_b);
            teamL1X.setBackgroundResource(R.mipmap.team_lb_x);
            teamL1Y.setBackgroundResource(R.mipmap.team_lb_y);
            teamL2A.setBackgroundResource(R.mipmap.team_lt_a);
            teamL2B.setBackgroundResource(R.mipmap.team_lt_b);
            teamL2X.setBackgroundResource(R.mipmap.team_lt_x);
            teamL2Y.setBackgroundResource(R.mipmap.team_lt_y);
            teamR1A.setBackgroundResource(R.mipmap.team_rb_a);
            teamR1B.setBackgroundResource(R.mipmap.team_rb_b);
            teamR1X.setBackgroundResource(R.mipmap.team_rb_x);
            teamR1Y.setBackgroundResource(R.mipmap.team_rb_y);
            teamR2A.setBackgroundResource(R.mipmap.team_rt_a);
            teamR2B.setBackgroundResource(R.mipmap.team_rt_b);
            teamR2X.setBackgroundResource(R.mipmap.team_rt_x);
            teamR2Y.setBackgroundResource(R.mipmap.team_rt_y);
        }
    }

    /**
     * 组合按键页面点击处理
     */
    @Override
    public void onClick(View v) {
        // Without a callback, none of these clicks has any effect, including the mode radio
        // images, because setTeamMode is called inside the null check.
        int viewId = v.getId();
        if (viewId == R.id.add_team) {
            if (callback != null) {
                callback.onAddTeam();
            }
        } else if (viewId == R.id.delect_team) {
            if (callback != null) {
                callback.onDeleteTeam();
            }
        } else if (viewId == R.id.team_noml) {
            if (callback != null) {
                // setTeamMode runs first, so AppState.maxHandleCount already holds the new value
                // when onTeamModeChanged is called.
                setTeamMode(TEAM_MODE_NORMAL);
                callback.onTeamModeChanged(TEAM_MODE_NORMAL);
            }
        } else if (viewId == R.id.team_sports) {
            if (callback != null) {
                setTeamMode(TEAM_MODE_SPORTS);
                callback.onTeamModeChanged(TEAM_MODE_SPORTS);
            }
        }
    }

    /**
     * 泛型视图查找和绑定方法
     */
    public <V> V findAndBindView(@IdRes int viewId, View.OnTouchListener listener, Integer keycode, View parent) {
        // The cast to V is unchecked, so a type that does not match the caller's variable fails
        // with a ClassCastException at the caller. An id that is missing under parent fails when
        // setOnTouchListener is called.
        View view = parent.findViewById(viewId);
        view.setOnTouchListener(listener);
        view.setTag(keycode);
        return (V) view;
    }

    /**
     * 设置组合模式
     *
     * @param teamMode 1: 体育模式，其他: 常规模式
     */
    public void setTeamMode(int teamMode) {
        // Both branches set the two radio images and the global handle count together, so the
        // images always match AppState.maxHandleCount after a call.
        if (teamMode == TEAM_MODE_SPORTS) {
            teamSportsImg.setImageResource(R.mipmap.chosen);
            teamNomlImg.setImageResource(R.mipmap.choose);
            AppState.maxHandleCount = 1;
        } else {
            AppState.maxHandleCount = 2;
            teamSportsImg.setImageResource(R.mipmap.choose);
            teamNomlImg.setImageResource(R.mipmap.chosen);
        }
    }

    /**
     * 设置标签布局可见性
     */
    public void setTagLayoutVisibility(int visibility) {
        // The tag, line and team layout accessors all act on views inside the team page.
        tagLayout.setVisibility(visibility);
    }

    /**
     * 移除组合标签
     */
    public void removeTeamTag(TeamView view) {
        tagLayout.removeView(view);
    }

    /**
     * 设置组合标签数据
     */
    public void setTeamTags(List<TeamView> views) {
        // Hands the list to TagLayout.setData, which decides how the tag views are laid out.
        tagLayout.setData(views);
    }

    /**
     * 清除所有组合标签
     */
    public void clearTeamTags() {
        // Removes every child of the tag layout, including views added through setTeamTags.
        tagLayout.removeAllViews();
    }

    /**
     * 设置线条布局可见性
     */
    public void setLineLayoutVisibility(int visibility) {
        lineLayout.setVisibility(visibility);
    }

    /**
     * 获取线条布局可见性
     */
    public boolean isLineLayoutVisible() {
        // Returns false for both INVISIBLE and GONE.
        return lineLayout.getVisibility() == VISIBLE;
    }

    /**
     * 获取单手柄滚动视图
     */
    public NoScrollView getSingleScrollview() {
        return singleScrollView;
    }

    /**
     * 获取组合手柄滚动视图
     */
    public NoScrollView getNoscrollview() {
        return teamScrollView;
    }

    /**
     * 获取组合布局
     */
    public RelativeLayout getTeamLayout() {
        return teamLayout;
    }

    /**
     * 获取偏移量
     */
    public int getOffsetLeft() {
        // getLeft is relative to each view's parent, so adding the three nested containers gives
        // the pager page's left edge in this view's coordinates. For example, 40 + 10 + 0 gives
        // 50. Before layout these values are 0.
        offsetLeft = libRootView.getLeft() + viewPager.getLeft() + viewPagerP1.getLeft();
        return offsetLeft;
    }

    public int getOffsetTop() {
        offsetTop = libRootView.getTop() + viewPager.getTop() + viewPagerP1.getTop();
        return offsetTop;
    }

    /**
     * 获取新组合按键偏移量
     */
    public int getNewTeamKeyOffsetLeft() {
        // Adds the tag layout's own left position, which is relative to its parent inside the team
        // page, on top of the page offset.
        newTeamKeyOffsetLeft = libRootView.getLeft() + viewPager.getLeft() + viewPagerP1.getLeft() + tagLayout.getLeft();
        return newTeamKeyOffsetLeft;
    }

    public int getNewTeamKeyOffsetTop() {
        // Same sum as getOffsetTop, plus the tag layout's top position within its parent.
        newTeamKeyOffsetTop = libRootView.getTop() + viewPager.getTop() + viewPagerP1.getTop() + tagLayout.getTop();
         return newTeamKeyOffsetTop;
    }

    public int getNativeTeamKeyOffsetTop() {
        // Same as the method above, but measured to the native layout instead of the tag layout.
        nativeTeamKeyOffsetTop = libRootView.getTop() + viewPager.getTop() + viewPagerP1.getTop() + nativeLayout.getTop();
        return nativeTeamKeyOffsetTop;
    }

    public void setCreatKeyTem(boolean creatKeyTem) {
        LogUtils.log("XXXXXv", "creatKeyTem" + creatKeyTem);
        // Controls which callback save-and-apply uses and is passed to onSaveAs and onCancel.
        this.createKeyTem = creatKeyTem;
        LogUtils.log("XXXXXv", "isCreatKeyTem" + createKeyTem);

    }

    /**
     * 模拟点击切换标签
     */
    public void clickAllTabs() {
        // performClick runs each tab's listener even when that tab is hidden, so every available
        // page becomes current once. The sequence ends with the routine tab selected and page 0
        // shown; in VIRTUAL mode that is the virtual page, while the hidden routine tab is the one
        // marked selected.
        routineTab.performClick();
        teamTab.performClick();
        virtualTab.performClick();
        routineTab.performClick();
    }


    public void setTemplateName(String templateName) {
        // Read only by the save-and-apply button when createKeyTem is false.
        this.templateName = templateName;
    }
}
