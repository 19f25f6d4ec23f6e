package com.dortabex.center.application;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dortabex.center.business.activate.ActivityStackManager;
import com.dortabex.center.receiver.BlueToothChangeReceiver;
import com.dortabex.center.receiver.NetworkChangeReceiver;
import com.dortabex.center.receiver.NetworkReceiver;
import com.dortabex.center.receiver.PackageChangeReceiver;
import com.dortabex.center.receiver.USBReceiver;
import com.dortabex.center.ui.push.PushHelper;
import com.dortabex.center.utils.AppInfoUtils;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds the app context, the main-thread handler, a background executor and the
 * few lists the screens share (activity stack, dialog queue, queued tips).
 */
public class ZApplication extends Application {

    private static ZApplication instance;
    public static Context appContext;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Activities opened from the activity page, finished together when it closes. */
    public static List<Activity> activityList = new ArrayList<>();

    /** Dialogs waiting to be shown one after another; currentDialog is the one on screen. */
    public static Queue<Dialog> dialogQueue = new LinkedList<>();
    public static Dialog currentDialog;

    /** Score tips ("title#score#type") received by push while the main screen could not show them. */
    public static List<String> pendingScoreMessages = new ArrayList<>();
    /** Floating widget tips ("name#id#distance") shown by the main screen after it starts. */
    public static List<String> pendingWidgetTips = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        UrlConfig.initUrlsForEnv();
        AppState.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppState.screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Startup pieces (push, managers, receivers registered at runtime) are started below.
        LitePal.initialize(this);
        String channel = AppInfoUtils.getChannel(this);
        PushHelper.preInit(this, channel);
        PushHelper.init(this, channel);
        JPushInterface.init(this);
        // Connectivity, package, Bluetooth and USB broadcasts reach the receivers registered here.
        IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangeReceiver(), connectivity);
        registerReceiver(new NetworkReceiver(), connectivity);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new PackageChangeReceiver(), packages);
        IntentFilter bluetooth = new IntentFilter();
        bluetooth.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        bluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetooth.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        bluetooth.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        // The GATT disconnect action is the app's own broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new BlueToothChangeReceiver(), bluetooth, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new BlueToothChangeReceiver(), bluetooth);
        }
        IntentFilter usb = new IntentFilter();
        usb.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usb.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usb.addAction("android.hardware.usb.action.USB_STATE");
        registerReceiver(new USBReceiver(), usb);
    }

    public static ZApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getTopActivity() {
        return ActivityStackManager.getInstance().getTopActivity();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** Runs at once when called on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
