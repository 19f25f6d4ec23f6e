/*
 * Keeps at most one rename overlay on screen through a process-wide singleton. show() builds a
 * HandleRenameView and picks a window type from AppState and the OS level. It then attaches the
 * view full-screen through the WindowManager and forwards a confirmed name to the caller.
 * dismiss() removes the view and clears the reference, so a later show() can build a new one.
 */
package com.dortabex.center.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.dortabex.center.application.AppState;
import com.dortabex.center.ui.widget.HandleRenameView;

public class HandleRenameViewManager {

    private static HandleRenameViewManager instance;

    private HandleRenameView renameView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Context context;

    private HandleRenameViewManager(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
    }

    /**
     * Only the first context passed is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static HandleRenameViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HandleRenameViewManager.class) {
                if (instance == null) {
                    instance = new HandleRenameViewManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Opens with the switch off.
     */
    public void show(String handleName, final ResultCallback callback) {
        show(handleName, false, callback);
    }

    public void show(String handleName, boolean isOpenSwitch, final ResultCallback callback) {
        // While a view is already shown, further calls do nothing, so a new name or callback is
        // ignored until dismiss() runs.
        if (renameView == null) {
            try {
                renameView = new HandleRenameView(context, handleName, isOpenSwitch);
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.TRANSPARENT;
                WindowParamsUtils.applyDefaultFlags(layoutParams);
                // In overlay mode, Android O and later use TYPE_APPLICATION_OVERLAY and earlier
                // versions use TYPE_PRIORITY_PHONE. Otherwise, above Android M a manufacturer
                // match or a restricted ROM gets TYPE_PRIORITY_PHONE and other devices get
                // TYPE_PHONE, while M and lower get TYPE_PRIORITY_PHONE.
                if (AppState.useOverlayWindow) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    }else{
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }
                }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    if (AppInfoUtils.getManufacturer().contains("vivo") || DeviceUtils.isRestrictedRom()) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                }else{
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                windowManager.addView(renameView, layoutParams);

                renameView.setYesOnclickListener(new HandleRenameView.OnYesClickListener() {
                    @Override
                    public void onConfirm(String onclickStr) {
                        // Confirming only reports the name; the overlay stays until onClose fires
                        // or dismiss() is called.
                        if (null != callback) {
                            callback.onRenamed(onclickStr);
                        }
                    }

                    @Override
                    public void onClose() {
                        dismiss();
                    }
                });

            } catch (Throwable t) {
                // Any failure while building or attaching the view is kept from the caller; an
                // attached view goes to dismiss(), otherwise the reference is just cleared.
                if (renameView != null && renameView.getParent() != null) {
                    dismiss();
                } else {
                    renameView = null;
                }
            }
        }
    }

    /**
     * With nothing shown this does nothing, so repeated calls are harmless.
     */
    public void dismiss() {
        if (renameView != null) {
            windowManager.removeView(renameView);
            renameView = null;
        }
    }

    public interface ResultCallback {
        void onRenamed(String handleName);
    }

}
