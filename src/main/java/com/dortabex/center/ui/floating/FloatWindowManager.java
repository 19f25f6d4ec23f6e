package com.dortabex.center.ui.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.MaotouPoint;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.inject.SightConvertInjector;
import com.dortabex.center.ui.sight.SightConvertManager;
import com.dortabex.center.ui.widget.ActionPoint;
import com.dortabex.center.ui.widget.CirView;
import com.dortabex.center.ui.widget.MaotouToolController;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.DeviceUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.WindowParamsUtils;

/**
 * Singleton owning the overlay windows: the action point, the circular drop area, the toolbar and
 * the count badge. Their positions are reported through DebugInjector.
 */
public class FloatWindowManager {

    private Context appContext = ZApplication.getContext();

    public WindowManager.LayoutParams circleParams;
    public CirView circleView;

    private long lastClickTime;

    /**
     * These fields take ZApplication's context as it is when INSTANCE is built at class load.
     */
    private WindowManager windowManager = (WindowManager) ZApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    public ActionPoint actionPoint;
    public WindowManager.LayoutParams pointParams;
    private WindowManager.LayoutParams toolParams;

    private MaotouToolController toolController;
    private TextView countText;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    private FloatWindowManager() {
    }

    public int getDimen(int id) {
        return appContext.getResources().getDimensionPixelSize(id);
    }

    /**
     * Nothing is shown when no device is bound or when "whitepotion" is false; dropping the point
     * on the circle sets it to false. An existing point is only made visible again, and it is
     * moved back to its start position only when coming from the center while hidden.
     */
    public void showActionPoint(boolean isFromCenter) {
        LogUtils.debug("troubleshooting-log","1");
        try {
            if (!AppState.isDeviceBound) {
                return;
            }
            LogUtils.debug("troubleshooting-log","2");
            if (!PreferenceHelper.getInstance().getBoolean("whitepotion", true)) {
                LogUtils.debug("troubleshooting-log","3");
                return;
            }
            int start_x, start_y;
            // A saved 0 means nothing saved, so a point saved at exactly x=0 or y=0 goes back to
            // the default.
            if (ActionPointPosition.getSavedX() != 0) {
                start_x = ActionPointPosition.getSavedX();
            } else {
                start_x = getDimen(R.dimen.px1600);
            }
            if (ActionPointPosition.getSavedY() != 0) {
                start_y = ActionPointPosition.getSavedY();
            } else {
                // A negative y, allowed by FLAG_LAYOUT_NO_LIMITS, places the point partly above
                // the top edge.
                start_y = - getDimen(R.dimen.px92);
            }
            if (actionPoint != null) {
                LogUtils.debug("troubleshooting-log","4");
                if(isFromCenter && actionPoint.getVisibility() == View.INVISIBLE) {
                    LogUtils.debug("troubleshooting-log","5");
                    moveActionPoint(start_x ,start_y);
                }
                LogUtils.debug("troubleshooting-log","6");
                actionPoint.setVisibility(View.VISIBLE);
                return;
            }
            LogUtils.debug("troubleshooting-log","7");
            windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            pointParams = new WindowManager.LayoutParams();

            WindowParamsUtils.applyDefaultFlags(pointParams);

            pointParams.x = start_x;
            pointParams.y = start_y;
            pointParams.width = getDimen(R.dimen.px150);
            pointParams.height = getDimen(R.dimen.px150);
            pointParams.gravity = Gravity.LEFT | Gravity.TOP;


            // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY. Below M, or on models
            // containing "vivo X21", TYPE_PRIORITY_PHONE is used.
            if(AppState.isApi26OrAbove){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    pointParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    pointParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    //定义是否是vivo X21 手机   vivo x21 特殊处理
                    String model = AppInfoUtils.getPhoneModel();
                    if(model.contains("vivo X21")){
                        pointParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }else {
                        pointParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } else {
                    pointParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }

            // Not focusable, so key and back events go to the app underneath.
            pointParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
            ;

            pointParams.format = PixelFormat.TRANSPARENT;
            if (actionPoint == null) {
                LogUtils.debug("troubleshooting-log","8");
                actionPoint = new ActionPoint(appContext);
            }
            // The circle window is added before the point, so the point, added later, sits above
            // it.
            if (!actionPoint.isShown()) {
                LogUtils.debug("troubleshooting-log","9");
                // 设置圈圈按钮
                setupActionPointListener();
                // 显示屏幕周边
                showCircle(windowManager);
                windowManager.addView(actionPoint, pointParams);
            } else {
                LogUtils.debug("troubleshooting-log","10");
                windowManager.updateViewLayout(actionPoint, pointParams);
            }
            // Waits 500 ms for layout before reading the on-screen location to report.
            ZApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("troubleshooting-log","11");
                    int[] location = new int[2];
                    actionPoint.getLocationOnScreen(location);
                    reportPoint(location[0], location[1], pointParams.width, pointParams.height);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("troubleshooting-log","12");
            // Cleared so the next call builds the point from scratch. A failure here is reported
            // as a missing overlay permission.
            actionPoint = null;
            ToastUtils.show(ResUtils.getString(R.string.no_permission_window));
        }

    }

    private void setupActionPointListener() {
        actionPoint.setOnActionPointListener(new ActionPoint.OnActionPointListener() {

            @Override
            public void onMove(float x, float y) {
                if (circleView != null) {
                    // 显示透明区域
                    circleView.setVisibility(View.VISIBLE);

                    // 屏幕周边按钮x轴位置
                    int[] circleViewXLocation = new int[2];
                    circleView.getLocationOnScreen(circleViewXLocation);

                    // YCir is the circle window's top edge, not its center, so the hit test is
                    // made against the top middle of the circle.
                    int XCir = circleViewXLocation[0] + circleView.getWidth() / 2;
                    // 屏幕周边按钮y轴位置
                    int YCir = circleViewXLocation[1];
                    // 屏幕周边按钮的半径
                    int radiusCircle = circleView.getWidth() / 2 - getDimen(R.dimen.px25);

                    // 按钮位置
                    int[] hideAreaLocation = new int[2];
                    actionPoint.getLocationOnScreen(hideAreaLocation);
                    // hideAreaView的中心点
                    int XHideArea = hideAreaLocation[0] + actionPoint.getWidth() / 2;
                    int YHideArea = hideAreaLocation[1] + actionPoint.getHeight() / 2;


                    // hideAreaView的半径
                    int radiusHideAreaView = actionPoint.getWidth() / 2;

                    if (isInCircle(XCir, YCir, XHideArea, YHideArea, radiusCircle, radiusHideAreaView)) {
                        // 如果在透明区域
                        circleView.areaView.setBackgroundResource(R.mipmap.hide_are_select);

                    } else {
                        circleView.setAreaSelected(false);
                    }
                }
            }

            @Override
            public void onRelease(float x, float y) {
                if (circleView != null) {
                    // 手指释放
                    // 屏幕周边按钮x轴位置
                    int[] circleViewXLocation = new int[2];
                    circleView.getLocationOnScreen(circleViewXLocation);

                    int XCir = circleViewXLocation[0] + circleView.getWidth() / 2;
                    // 屏幕周边按钮y轴位置
                    int YCir = circleViewXLocation[1];
                    // 屏幕周边按钮的半径
                    int radiusCircle = circleView.getWidth() / 2 - getDimen(R.dimen.px25);

                    // 按钮位置
                    int[] hideAreaLocation = new int[2];
                    actionPoint.getLocationOnScreen(hideAreaLocation);
                    // hideAreaView的中心点
                    int XHideArea = hideAreaLocation[0] + actionPoint.getWidth() / 2;
                    int YHideArea = hideAreaLocation[1] + actionPoint.getHeight() / 2;


                    // hideAreaView的半径
                    int radiusHideAreaView = actionPoint.getWidth() / 2;

                    // A drop on the circle hides the point and toolbar and stores "whitepotion"
                    // false. It then reports an all-zero rect. Any other drop reports the new
                    // position after layout.
                    if (isInCircle(XCir, YCir, XHideArea, YHideArea, radiusCircle, radiusHideAreaView)) {
                        // 如果在透明区域需要隐藏小白点和透明区域
                        // 显示动画，然后隐藏
                        circleView.setAreaSelected(true);
                        hideCircle();
                        PreferenceHelper.getInstance().putBoolean("whitepotion", false);
                        circleView.setOnCirAnimationListener(new CirView.OnCirAnimationListener() {
                            @Override
                            public void onAnimationEnd() {
                                circleView.setVisibility(View.INVISIBLE);
                            }
                        });
                        reportPoint(0, 0, 0, 0);
                    } else {
                        // 如果不在透明区域：隐藏透明区域并上报小白点位置
                        circleView.setAreaSelected(false);

                        circleView.setVisibility(View.INVISIBLE);
                        ZApplication.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int[] location = new int[2];
                                actionPoint.getLocationOnScreen(location);
                                reportPoint(location[0], location[1], pointParams.width, pointParams.height);
                            }
                        }, 500);
                    }

                }
            }
        });
    }

    // 小球点透明黑色区域或者手机屏幕边框按钮在否有交集，没有交集返回false,如果有交集返回true
    private boolean isInCircle(int circleX, int circleY, int circleXR, int circleYR, int radiusCircle, int radiusHideAreaView) {
        // 计算两个圆的各圆心坐标距离
        double distance = Math.sqrt(Math.pow((circleX - circleXR), 2) + Math.pow((circleY - circleYR), 2));

        // 两个圆的半径之和
        double sumRadius = radiusCircle + radiusHideAreaView;

        // 当两个圆的圆心距离小于等于半径之和说明在区域内
        return distance <= sumRadius;
    }

    // 添加透明圆形区域（初始隐藏）
    public void showCircle(WindowManager windowManager) {
        // Created only once. It is added invisible and shown only while the point is dragged.
        try {
            if (circleView != null) {
                return;
            }
            circleParams = new WindowManager.LayoutParams();
            WindowParamsUtils.applyDefaultFlags(circleParams);
            circleParams.x = ScreenUtils.getScreenSize(false)[0] / 2 - getDimen(R.dimen.px150);
            circleParams.y = - getDimen(R.dimen.px20);
            circleParams.width = getDimen(R.dimen.px450);
            circleParams.height = getDimen(R.dimen.px450);
            circleParams.gravity = Gravity.LEFT | Gravity.TOP;
            if(AppState.isApi26OrAbove){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    circleParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    circleParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    circleParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    circleParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }
            circleParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
            ;

            circleParams.format = PixelFormat.TRANSPARENT;
            circleView = new CirView(appContext);
            circleView.setVisibility(View.INVISIBLE);
            windowManager.addView(circleView, circleParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so a later call retries adding the window.
            circleView = null;
            ToastUtils.show(ResUtils.getString(R.string.no_permission_window));
        }

    }

    /**
     * x is clamped to at least 50; y is not clamped. Nothing happens before the point exists.
     */
    public void moveActionPoint(float x, float y) {
        if (actionPoint != null) {
            if (x < 50.0f) {
                x = 50.0f;
            }
            pointParams.x = (int) x;
            pointParams.y = (int) y;
            windowManager.updateViewLayout(actionPoint, pointParams);
        }
    }

    /**
     * Removes the toolbar and hides the point; the circle itself is hidden by its animation-end
     * listener.
     */
    public void hideCircle() {
        ZApplication.post(new Runnable() {
            @Override
            public void run() {
                hideToolbar();
                if (actionPoint != null) {
                    actionPoint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Any existing toolbar is removed first, so at most one toolbar window is attached, and a new
     * controller is built each time.
     */
    public void showToolbar() {
        try {
            hideActionPoint();
            hideToolbar();
            DebugInjector.getInstance().onToolbarShow();
            windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            toolController = new MaotouToolController(appContext, AppState.deviceId);
            toolParams = new WindowManager.LayoutParams();
            toolParams.width = appContext.getResources().getDimensionPixelSize(R.dimen.px1200);
            toolParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            if(AppState.isApi26OrAbove){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    toolParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else {
                    toolParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    //定义是否是vivo手机
                    String brand = AppInfoUtils.getBrand();
                    if (brand.contains("vivo") || DeviceUtils.isRestrictedRom()) {
                        toolParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }else {
                        toolParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } else {
                    toolParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
            }
            toolParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            toolParams.format = PixelFormat.TRANSPARENT;
            windowManager.addView(toolController, toolParams);
            // After 600 ms, reports the toolbar's location with AppState.gestureStartY as the
            // height, not the view's own height.
            ZApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toolController != null) {
                        int[] location = new int[2];
                        toolController.getLocationOnScreen(location);
                        reportPoint(location[0], location[1], toolParams.width, AppState.gestureStartY);
                    }
                }
            }, 600);
        } catch (Exception e) {
            toolController = null;
            LogUtils.error(e.toString());
            e.printStackTrace();
            ToastUtils.show(ResUtils.getString(R.string.no_permission_window));
        }

    }

    /**
     * Repeat calls are harmless, since the field is cleared after removal.
     */
    public void hideToolbar() {
        if (toolController != null) {
            windowManager.removeView(toolController);
            toolController = null;
        }
    }

    private void hideActionPoint() {
        if (actionPoint != null) {
            actionPoint.setVisibility(View.INVISIBLE);
        }
    }

    private void reportPoint(int x, int y, int width, int height) {
        MaotouPoint maotouPoint = new MaotouPoint(x, y, width, height);
        // Sent as "MaotouPoint#" followed by JSON. A rect of all zeros is sent when the point is
        // dismissed.
        DebugInjector.getInstance().sendCommand("MaotouPoint#" + new Gson().toJson(maotouPoint));
    }

    /**
     * The badge window is created once and then reused. Example: gestureStartX 2400 and
     * gestureStartY 1080 give x = 1200 − 540 − dp_45 and y = 216.
     */
    public void showCountText(int total, final boolean animate) {
        try {
            windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (countText == null) {
                countText = new TextView(appContext);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = appContext.getResources().getDimensionPixelSize(R.dimen.px100);
                params.height = appContext.getResources().getDimensionPixelSize(R.dimen.px100);
                params.x = AppState.gestureStartX / 2 - AppState.gestureStartY / 2 - appContext.getResources().getDimensionPixelSize(R.dimen.dp_45);
                params.y = AppState.gestureStartY / 5;
                params.gravity = Gravity.LEFT | Gravity.TOP;
                countText.setBackgroundResource(R.drawable.sight_convert_bg);
                countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimensionPixelSize(R.dimen.px60));
                countText.setTextColor(Color.WHITE);
                countText.setGravity(Gravity.CENTER);
                if(AppState.isApi26OrAbove){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }else {
                        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }
                }else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        //定义是否是vivo手机
                        String brand = AppInfoUtils.getBrand();
                        if (brand.contains("vivo") || DeviceUtils.isRestrictedRom()) {
                            params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                        }else {
                            params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        }
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }
                }
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.format = PixelFormat.TRANSPARENT;
                windowManager.addView(countText, params);
            }
            countText.setText(total + "");
            countText.setVisibility(View.VISIBLE);

            // Replaced on every call, so the latest animate flag is used.
            countText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Clicks less than 200 ms after the previous one are dropped.
                    if (currentTime - lastClickTime < 200) {
                        return;
                    }
                    lastClickTime = currentTime;
                    SightConvertManager.getInstance().convert(animate);
                    SightConvertInjector.getInstance().convert(animate);
                }
            });
        } catch (Exception e) {
            countText = null;
            LogUtils.error(e.toString());
            e.printStackTrace();
            ToastUtils.show(ResUtils.getString(R.string.no_permission_window));
        }
    }

    public void hideCountText() {
        // Only hidden; the window stays attached and is reused by showCountText.
        if (countText != null) countText.setVisibility(View.GONE);
    }
}
