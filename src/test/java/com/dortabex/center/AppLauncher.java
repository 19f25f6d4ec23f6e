package com.dortabex.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.application.UrlConfig;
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
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdevices.DeviceStandIns;
import stubdevices.MappingServicePeer;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the backend stand-in and plays the steps it
 * is given, printing the screen after each one. Run it as the README says:
 * -Dactivity=ui.activity.MainActivity -Dextras="key=value,..." -Dsteps="click:id;type:id=text;
 * row:listId=N;back;wait:ms;png:file.png" -Ddevices=pad,c2,keyboard (the device stand-ins to turn on)
 * -Dmapping=on|adb -DpairingCode=NNNNNN (the mapping service on the phone, see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private StubServer server;
    private int toastsSeen;
    private Dialog lastDialog;
    /** The activity that was on top when the dialog first showed. */
    private Activity dialogOwner;

    @Test
    public void launch() throws Exception {
        server = new StubServer();
        server.start();
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.initUrlsForEnv();
        DeviceStandIns.installFromSetting(System.getProperty("devices", ""));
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
                String value = extra.substring(eq + 1);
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
        }
        intent.putExtras(extras);
        if (!args.isEmpty()) {
            intent.putExtra("args", args);
        }
        requestCodes.add(-1);
        start(intent);
        settle(500);
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            play(step);
            settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 300);
            print(step);
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void play(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                find(arg).performClick();
                break;
            case "type": {
                int eq = arg.indexOf('=');
                ((EditText) find(arg.substring(0, eq))).setText(arg.substring(eq + 1));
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
            case "broadcast":
                top().getApplicationContext().sendBroadcast(new Intent(arg));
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

    /** Looks the id up in the showing dialog first, then in the top activity. */
    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", "com.dortabex.center");
        if (id == 0) {
            id = top().getResources().getIdentifier(idName, "id", "android");
        }
        View view = null;
        if (dialogShowing()) {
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
        stack.add(controller);
        controller.setup();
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
        long end = System.currentTimeMillis() + millis;
        do {
            // The app's clock moves with the wait, so its delayed posts and timeouts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        allowPendingPermissions();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                requestCodes.add(next.requestCode);
                start(next.intent);
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                int resultCode = shadowOf(top).getResultCode();
                Intent data = shadowOf(top).getResultIntent();
                done.pause().stop().destroy();
                if (requestCode >= 0) {
                    deliverResult(top(), requestCode, resultCode, data);
                }
                stack.get(stack.size() - 1).resume();
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != lastDialog && dialog != null) {
            lastDialog = dialog;
            dialogOwner = top();
        }
    }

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

    /** Draws the top activity, and the showing dialog centred over it. */
    private void savePng(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogShowing()) {
            View dialogDecor = lastDialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("png: " + file);
    }
}
