package com.dortabex.center;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortabex.center.iwifiadbtest.NativeUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdevices.DeviceStandIns;
import stubdevices.MappingServicePeer;
import stubdevices.WirelessDebuggingPeer;
import stubserver.AccountActions;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the backend stand-in and plays the steps it
 * is given, printing the screen after each one. Run it as the README says:
 * -Dactivity=ui.activity.MainActivity -Dextras="key=value,..." -Dsteps="click:id;type:id=text;
 * row:listId=N;back;wait:ms;png:file.png;..." -Ddevices=pad,c2,keyboard (the device stand-ins to turn on)
 * -Dmapping=on|adb -DpairingCode=NNNNNN (the mapping service on the phone) -Dview=widget class
 * (a control shown alone on a plain screen) -Daccount=account:password (signed in first)
 * -Dgranted=permission,... (allowed in an earlier run); the README
 * lists every step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowArchiveInputStream.class,
        instrumentedPackages = "no.nordicsemi.android.dfu.internal")
public class AppLauncher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private StubServer server;
    private WirelessDebuggingPeer wirelessDebugging;
    private int toastsSeen;
    private Dialog lastDialog;
    /** The activity that was on top when the dialog first showed. */
    private Activity dialogOwner;
    private PopupWindow lastPopup;
    private Activity popupOwner;
    private Intent launchIntent;
    /** The last request handed to another app, which a pick: step answers. */
    private ShadowActivity.IntentForResult otherAppRequest;
    private Activity otherAppRequester;

    @Test
    public void launch() throws Exception {
        // A wrap_content window (a dialog) gets the size its views measured, as the phone's window manager gives it.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        server = TestServer.start();
        DeviceStandIns.installFromSetting(System.getProperty("devices", ""));
        // Permissions the user allowed in an earlier run (e.g. location through the device tab's 授权定位).
        for (String permission : System.getProperty("granted", "").split(",")) {
            if (!permission.isEmpty()) {
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                        permission.contains(".") ? permission : "android.permission." + permission);
            }
        }
        // A phone's clock has run a while before the app starts; the app's click guards count on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The mapping service the phone's adbd starts: "on" from the start, "adb" once pairing
        // with the code the phone shows (-DpairingCode) has switched adbd to TCP.
        MappingServicePeer mapping = new MappingServicePeer("1.0");
        if ("on".equals(System.getProperty("mapping"))) {
            mapping.start();
        } else if ("adb".equals(System.getProperty("mapping"))) {
            NativeUtils.adbdPairingCode = System.getProperty("pairingCode", "");
            mapping.startOnTcpip();
            wirelessDebugging = new WirelessDebuggingPeer();
            wirelessDebugging.start(org.robolectric.RuntimeEnvironment.getApplication());
        }
        String name = System.getProperty("activity", "ui.activity.MainActivity");
        Intent intent = new Intent();
        intent.setClassName("com.dortabex.center", name.startsWith("com.") ? name : "com.dortabex.center." + name);
        Bundle extras = new Bundle();
        Bundle args = new Bundle();
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                String key = extra.substring(0, eq);
                Bundle target = key.startsWith("args.") ? args : extras;
                key = key.startsWith("args.") ? key.substring(5) : key;
                put(target, key, extra.substring(eq + 1));
            }
        }
        intent.putExtras(extras);
        if (!args.isEmpty()) {
            intent.putExtra("args", args);
        }
        requestCodes.add(-1);
        launchIntent = intent;
        String account = System.getProperty("account");
        if (account != null) {
            // Signs in on the app's sign-in page first, as the user would.
            start(new Intent().setClassName("com.dortabex.center", "com.dortabex.center.ui.activity.SubActivity")
                    .putExtra("fragment_type", 4098));
            settle(500);
            int colon = account.indexOf(':');
            playAll("type:et_login_account=" + account.substring(0, colon) + ";type:et_login_pwd="
                    + account.substring(colon + 1) + ";click:btn_login;wait:1000");
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            rootResultShown = false;
        }
        if (System.getProperty("view") != null) {
            hostView(System.getProperty("view"));
        } else {
            start(intent);
        }
        settle(500);
        print("start");
        playAll(System.getProperty("steps", ""));
    }

    private void playAll(String steps) throws Exception {
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            play(step);
            settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 300);
            print(step);
        }
    }

    /** A value as -Dextras gives it: a number, true/false, or a string (in single quotes to keep it one). */
    private static void put(Bundle target, String key, String value) {
        if (value.startsWith("'") && value.endsWith("'") && value.length() > 1) {
            target.putString(key, value.substring(1, value.length() - 1));
        } else if (value.matches("-?\\d+")) {
            target.putInt(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            target.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            target.putString(key, value);
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (wirelessDebugging != null) {
            wirelessDebugging.stop();
        }
    }

    private void play(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                press(find(arg), arg);
                break;
            case "type": {
                int eq = arg.indexOf('=');
                String idName = arg.substring(0, eq);
                EditText edit = (EditText) (idName.equals("*") ? findView(null, EditText.class) : find(idName));
                // $code: the last verification code the backend stand-in sent in this run.
                edit.setText(arg.substring(eq + 1).replace("$code", String.valueOf(AccountActions.lastCode)));
                break;
            }
            case "tap": {
                View view = findView(arg, null);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                press(view, arg);
                break;
            }
            case "touch": {
                // A finger down and up on the middle of the first view of that class (e.g. the
                // in-game point, which has no id or text).
                View view = findView(null, Class.forName(appClass(arg)).asSubclass(View.class));
                long now = android.os.SystemClock.uptimeMillis();
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                            view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
                break;
            }
            case "page": {
                // page:<pager id>=<n>: swipes the pager (or the one inside the view) n pages on and taps the page shown.
                int eq = arg.indexOf('=');
                View found = find(arg.substring(0, eq));
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                        (found instanceof android.support.v4.view.ViewPager ? found
                                : search(found, null, android.support.v4.view.ViewPager.class));
                pager.setCurrentItem(pager.getCurrentItem() + Integer.parseInt(arg.substring(eq + 1)), false);
                settle(100);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                        press(pager.getChildAt(i), arg);
                    }
                }
                break;
            }
            case "row": {
                int eq = arg.indexOf('=');
                View list = find(arg.substring(0, eq));
                int row = Integer.parseInt(arg.substring(eq + 1));
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    recycler.scrollToPosition(row);
                    settle(100);
                    recycler.findViewHolderForAdapterPosition(row).itemView.performClick();
                } else {
                    AbsListView absList = (AbsListView) list;
                    absList.performItemClick(absList.getChildAt(row - absList.getFirstVisiblePosition()), row,
                            absList.getItemIdAtPosition(row));
                }
                break;
            }
            case "back":
                if (popupShowing()) {
                    // An outside-touchable popup goes on the back key.
                    lastPopup.dismiss();
                    break;
                }
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialogShowing()) {
                        lastDialog.dispatchKeyEvent(key);
                    } else {
                        top().dispatchKeyEvent(key);
                    }
                }
                break;
            case "jpush": {
                // jpush:opened|received|message=<the push's extras JSON>
                int eq = arg.indexOf('=');
                String kind = arg.substring(0, eq);
                String action = kind.equals("opened") ? JPushInterface.ACTION_NOTIFICATION_OPENED
                        : kind.equals("received") ? JPushInterface.ACTION_NOTIFICATION_RECEIVED
                        : JPushInterface.ACTION_MESSAGE_RECEIVED;
                JPushInterface.deliver(top().getApplicationContext(), action, arg.substring(eq + 1));
                break;
            }
            case "umeng": {
                // umeng:app|custom=<extras JSON>: the user taps a Umeng push opening the app or a custom action.
                int eq = arg.indexOf('=');
                com.umeng.message.entity.UMessage message = new com.umeng.message.entity.UMessage();
                message.after_open = arg.substring(0, eq).equals("custom") ? "go_custom" : "go_app";
                message.extra = new com.google.gson.Gson().fromJson(arg.substring(eq + 1),
                        new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() { }.getType());
                com.umeng.message.PushAgent.getInstance(top()).notificationClicked(message);
                break;
            }
            case "broadcast": {
                // broadcast:<action>|key=value,...: with the extras the system sends with it.
                String[] parts = arg.split("\\|", 2);
                Intent broadcast = new Intent(parts[0]);
                Bundle extras = new Bundle();
                for (String extra : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                    put(extras, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
                top().getApplicationContext().sendBroadcast(broadcast.putExtras(extras));
                break;
            }
            case "setting": {
                // A system setting the user flips, e.g. adb_enabled=1 (apps read some of them
                // through Secure and some through Global).
                int eq = arg.indexOf('=');
                int value = Integer.parseInt(arg.substring(eq + 1));
                Settings.Global.putInt(top().getContentResolver(), arg.substring(0, eq), value);
                Settings.Secure.putInt(top().getContentResolver(), arg.substring(0, eq), value);
                backFromSystemSettings();
                break;
            }
            case "overlay":
                ShadowSettings.setCanDrawOverlays(arg.equals("on"));
                backFromSystemSettings();
                break;
            case "bluetooth":
                if (arg.equals("on")) {
                    BluetoothAdapter.getDefaultAdapter().enable();
                } else {
                    BluetoothAdapter.getDefaultAdapter().disable();
                    DeviceStandIns.bluetoothOff();
                }
                backFromSystemSettings();
                break;
            case "gatt":
                // gatt:off, the pads' GATT links drop while they stay connected as input devices.
                DeviceStandIns.gattOff();
                break;
            case "network": {
                // network:wifi|mobile|none, and the system's connectivity broadcast.
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                        top().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo info = arg.equals("none") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED,
                        arg.equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE,
                        0, true, android.net.NetworkInfo.State.CONNECTED);
                shadowOf(manager).setActiveNetworkInfo(info);
                top().getApplicationContext().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "reply":
                replyToNotification(arg);
                break;
            case "picture": {
                // A picture taken earlier: the file is copied into the phone's pictures folder.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File source = new File(arg);
                Files.copy(source.toPath(), new File(dir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                break;
            }
            case "js": {
                // js:<bridge>.<method>=<arg>|<arg>: the page's script calls the app's JS bridge.
                int eq = arg.indexOf('=');
                String call = eq < 0 ? arg : arg.substring(0, eq);
                String[] values = eq < 0 ? new String[0] : arg.substring(eq + 1).split("\\|", -1);
                android.webkit.WebView web = (android.webkit.WebView) findView(null, android.webkit.WebView.class);
                Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(call.substring(call.indexOf('.') + 1))
                            && method.getParameterTypes().length == values.length) {
                        Object[] params = new Object[values.length];
                        for (int i = 0; i < values.length; i++) {
                            Class<?> type = method.getParameterTypes()[i];
                            params[i] = type == int.class ? (Object) Integer.parseInt(values[i])
                                    : type == boolean.class ? (Object) Boolean.parseBoolean(values[i]) : values[i];
                        }
                        Object answer = method.invoke(bridge, params);
                        if (method.getReturnType() != void.class) {
                            System.out.println("js returned: " + answer);
                        }
                    }
                }
                break;
            }
            case "pick":
                // The other app (gallery, file picker) returns the chosen file.
                deliverResult(otherAppRequester, otherAppRequest.requestCode, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(new File(arg).getAbsoluteFile())));
                break;
            case "install": {
                // Another app on the phone (e.g. com.tencent.mobileqq for sharing to QQ).
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = arg;
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = arg;
                shadowOf(top().getPackageManager()).installPackage(info);
                top().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                        android.net.Uri.fromParts("package", arg, null)));
                break;
            }
            case "relaunch":
                // The user leaves the app and starts it again from the launcher icon.
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                    done.get().finish();
                    done.pause().stop().destroy();
                }
                requestCodes.clear();
                requestCodes.add(-1);
                lastDialog = null;
                lastPopup = null;
                start(launchIntent);
                break;
            case "wait":
                break;
            case "png":
                savePng(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A press as the user makes it: a disabled view can't be pressed. */
    private void press(View view, String name) {
        if (view.isEnabled()) {
            view.performClick();
        } else {
            System.out.println(name + " is disabled");
        }
    }

    private static String appClass(String name) {
        return name.startsWith("com.") ? name : "com.dortabex.center." + name;
    }

    /** The app's overlay windows (shown over other apps), as the window manager holds them. */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                top().getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (((android.view.WindowManager.LayoutParams) view.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    /** The user flipped it in the system settings and comes back: the top activity stops and resumes. */
    private void backFromSystemSettings() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
    }

    /** Looks the id up in the showing dialog first, then in the top activity. */
    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", "com.dortabex.center");
        if (id == 0) {
            id = top().getResources().getIdentifier(idName, "id", "android");
        }
        View view = null;
        if (popupShowing()) {
            view = lastPopup.getContentView().findViewById(id);
        }
        if (view == null && dialogShowing()) {
            view = lastDialog.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            view = top().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    /**
     * The first visible view with this text (or, with a null text, of this type): in the showing
     * popup, then the dialog, then the top activity.
     */
    private View findView(String text, Class<? extends View> type) {
        List<View> roots = new ArrayList<>();
        if (popupShowing()) {
            roots.add(lastPopup.getContentView());
        }
        if (dialogShowing()) {
            roots.add(lastDialog.getWindow().getDecorView());
        }
        roots.addAll(overlays());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found = search(root, text, type);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + (text != null ? text : type.getSimpleName()) + " on "
                + top().getClass().getSimpleName());
    }

    private View search(View view, String text, Class<? extends View> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text != null ? view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())
                && text.equals(((TextView) view).getText().toString()) : type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last popup window, while it shows over the top activity. */
    private boolean popupShowing() {
        return lastPopup != null && lastPopup.isShowing() && popupOwner == top();
    }

    /** The last dialog, while it shows over the top activity. */
    private boolean dialogShowing() {
        return lastDialog != null && lastDialog.isShowing() && lastDialog.getWindow() != null
                && dialogOwner == top();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(controller);
        controller.setup();
    }

    /**
     * A control shown alone on a plain screen in the app's theme, built from its (Context) or
     * (Activity) constructor, with a listener that prints each call on each of its listener and
     * callback setters, as its host would hand it one. FloatWindowManager shows the in-game point
     * over the plain screen, in landscape, as the game's host does once a pad is bound.
     */
    private void hostView(String name) throws Exception {
        Class<?> type = Class.forName(appClass(name));
        if (type == com.dortabex.center.ui.floating.FloatWindowManager.class) {
            // A game runs in landscape: the point's start position is a landscape coordinate.
            org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        }
        if ("on".equals(System.getProperty("mapping"))) {
            // The app's main screen connected to the running mapping service before the game came up (onResume).
            com.dortabex.center.ui.inject.DebugInjector.getInstance().refresh();
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        stack.add(controller);
        Activity host = controller.get();
        host.setTheme(R.style.AppTheme);
        controller.create();
        if (type == com.dortabex.center.ui.floating.FloatWindowManager.class) {
            controller.start().resume().visible();
            com.dortabex.center.application.AppState.isDeviceBound = true;
            com.dortabex.center.ui.floating.FloatWindowManager.getInstance().showActionPoint(true);
            return;
        }
        View view;
        try {
            view = (View) type.getConstructor(android.content.Context.class).newInstance(host);
        } catch (NoSuchMethodException e) {
            view = (View) type.getConstructor(Activity.class).newInstance(host);
        }
        for (Method setter : type.getMethods()) {
            Class<?>[] params = setter.getParameterTypes();
            if (setter.getName().matches("set\\w*(Listener|Callback)") && params.length == 1 && params[0].isInterface()) {
                setter.invoke(view, java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), params,
                        (proxy, method, callArgs) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.getName().equals("equals") ? proxy == callArgs[0]
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : params[0].getSimpleName();
                            }
                            System.out.println(params[0].getSimpleName() + "." + method.getName()
                                    + java.util.Arrays.toString(callArgs == null ? new Object[0] : callArgs));
                            return method.getReturnType() == boolean.class ? (Object) false : null;
                        }));
            }
        }
        host.setContentView(view);
        controller.start().resume().visible();
    }

    /** Types the text into the reply field of the newest notification that has one, and sends it. */
    private void replyToNotification(String text) throws Exception {
        NotificationManager manager = (NotificationManager) top().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        for (int n = notifications.size() - 1; n >= 0; n--) {
            Notification.Action[] actions = notifications.get(n).actions;
            for (int a = 0; actions != null && a < actions.length; a++) {
                RemoteInput[] inputs = actions[a].getRemoteInputs();
                if (inputs == null || inputs.length == 0) {
                    continue;
                }
                Intent intent = new Intent(shadowOf(actions[a].actionIntent).getSavedIntent());
                Bundle results = new Bundle();
                results.putCharSequence(inputs[0].getResultKey(), text);
                RemoteInput.addResultsToIntent(inputs, intent, results);
                // The system starts the reply's service; an IntentService handles it on its worker.
                android.app.Service service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent)
                        .create().get();
                Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
                return;
            }
        }
        throw new IllegalStateException("no notification with a reply field");
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while background requests answer, then follows started and finished activities. */
    private void settle(long millis) throws InterruptedException {
        long left = millis;
        do {
            // The app's clock moves by the whole wait, so its delayed posts and timeouts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
            left -= 20;
            runStartedServices();
            drawFrame();
            Thread.sleep(20);
        } while (left > 0);
        allowPendingPermissions();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(top.getPackageName()))) {
                // Handed to another app (share targets, browser, settings, a game): shown, not followed.
                // The system's permission dialog is answered by allowPendingPermissions.
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                    otherAppRequest = next;
                    otherAppRequester = top;
                    System.out.println("to another app: " + next.intent + (next.intent.getExtras() != null
                            ? " " + next.intent.getExtras() : ""));
                }
                changed = true;
            } else if (next != null && Intent.ACTION_MAIN.equals(next.intent.getAction())
                    && next.intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                // The app's launch intent while it runs brings its task to the front, as its icon does.
                changed = true;
            } else if (next != null && runningSingleTask(next.intent) >= 0) {
                // A singleTask activity that runs already gets the intent in onNewIntent; those above it go.
                int index = runningSingleTask(next.intent);
                while (stack.size() > index + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    requestCodes.remove(requestCodes.size() - 1);
                }
                ActivityController<? extends Activity> running = stack.get(index);
                if (running.get() == top) {
                    running.pause().newIntent(next.intent).resume();
                } else {
                    running.restart().newIntent(next.intent).resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            } else if (next != null) {
                requestCodes.add(next.requestCode);
                start(next.intent);
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            } else if (top.isFinishing() && stack.size() == 1 && !rootResultShown) {
                rootResultShown = true;
                Intent data = shadowOf(top).getResultIntent();
                System.out.println("result: " + shadowOf(top).getResultCode()
                        + (data != null && data.getExtras() != null ? " " + data.getExtras() : ""));
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                int resultCode = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                done.pause().stop().destroy();
                if (requestCode >= 0) {
                    deliverResult(top(), requestCode, resultCode, data);
                }
                stack.get(stack.size() - 1).restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            }
        }
        finishPageLoad();
        PopupWindow popup = shadowOf(top().getApplication()).getLatestPopupWindow();
        if (popup != lastPopup && popup != null) {
            lastPopup = popup;
            popupOwner = top();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != lastDialog && dialog != null) {
            lastDialog = dialog;
            dialogOwner = top();
        }
    }

    private Bitmap frame;

    /** Draws the top screen when it changed, as the phone's frames do: what animates as it is drawn (cross-fades) moves on. */
    private void drawFrame() {
        View decor = top().getWindow().getDecorView();
        if (decor.isDirty() && decor.getWidth() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /** Where in the stack a running instance of the intent's activity is, if the manifest makes it singleTask; else -1. */
    private int runningSingleTask(Intent intent) {
        try {
            if (top().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                        return i;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return -1;
    }

    private int serviceStarts;

    /** The app's own services that it asked to start (e.g. the DFU service) start and run, as the system runs them. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.dortabex.center")) {
                try {
                    Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(android.app.Service.class), intent).create().startCommand(0, ++serviceStarts);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private String finishedPage;

    /** A web page the top activity loads has arrived: its WebViewClient hears that it finished. */
    private void finishPageLoad() {
        android.webkit.WebView web = (android.webkit.WebView) search(top().getWindow().getDecorView(), null,
                android.webkit.WebView.class);
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url != null && url.startsWith("http") && !url.equals(finishedPage) && shadowOf(web).getWebViewClient() != null) {
            finishedPage = url;
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean rootResultShown;
    private ShadowActivity.PermissionsRequest lastPermissionRequest;

    /** The user's "allow" on the system permission dialog: grants what the top activity asked for. */
    private void allowPendingPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request != null && request != lastPermissionRequest) {
            lastPermissionRequest = request;
            shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder();
        out.append("==== after ").append(step).append('\n');
        Activity top = top();
        out.append("activity: ").append(top.getClass().getName()).append(top.isFinishing() ? " (finishing)" : "").append('\n');
        dump(top.getWindow().getDecorView(), out, "  ");
        if (dialogShowing()) {
            out.append("dialog: ").append(lastDialog.getClass().getName()).append('\n');
            dump(lastDialog.getWindow().getDecorView(), out, "  ");
        }
        if (popupShowing()) {
            out.append("popup:\n");
            dump(lastPopup.getContentView(), out, "  ");
        }
        for (View overlay : overlays()) {
            if (overlay.getVisibility() == View.VISIBLE) {
                out.append("overlay: ").append(overlay.getClass().getSimpleName()).append('\n');
                dump(overlay, out, "  ");
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = ShadowToast.shownToastCount();
        }
        System.out.print(out);
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            // The page and the last script the app ran in it (its answers to the page).
            android.webkit.WebView web = (android.webkit.WebView) view;
            String script = shadowOf(web).getLastEvaluatedJavascript();
            out.append(indent).append("web: ").append(shadowOf(web).getLastLoadedUrl())
                    .append(script != null ? " script: " + script : "").append('\n');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() > 0) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException ignored) {
                    id = String.valueOf(view.getId());
                }
            }
            out.append(indent).append(id.isEmpty() ? "" : "[" + id + "] ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent);
            }
        }
    }

    /** Draws the top activity, and the showing dialog centred over it (at the bottom if its window asks so). */
    private void savePng(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View overlay : overlays()) {
            if (overlay.getVisibility() == View.VISIBLE) {
                // Over the app's screen, where its window parameters place it.
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) overlay.getLayoutParams();
                canvas.save();
                canvas.translate(params.x, params.y);
                overlay.draw(canvas);
                canvas.restore();
            }
        }
        if (dialogShowing()) {
            View dialogDecor = lastDialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            boolean bottom = (lastDialog.getWindow().getAttributes().gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM;
            canvas.translate((width - dialogDecor.getWidth()) / 2f, bottom ? height - dialogDecor.getHeight() : (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        } else if (popupShowing()) {
            // A sheet at the bottom of the screen, as the app's popups show.
            View content = lastPopup.getContentView().getRootView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate(0, height - content.getHeight());
            content.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + file);
    }
}
