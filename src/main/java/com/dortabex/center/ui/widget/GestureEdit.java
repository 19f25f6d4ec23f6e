/*
 * Edits the timing of a recorded gesture sequence: one row per gesture shows its interval, and the
 * first row shows the overall start delay from gestureProp. A row's interval callback records
 * selectedIndex and opens the time editor with a seek bar, minus and plus buttons, and an optional
 * popup window for typing a value. The OK button writes the seek-bar value back into either
 * gestureProp or the gesture list, depending on selectedIndex, then rebuilds the rows. A row's
 * gesture callback lays a GestureFunView over the editor until it finishes. The enclosing editor
 * learns of the final close or confirm through GestureEditListener, and DebugInjector's editing
 * flag is set while a value is being edited and cleared on close or OK.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.GestureHelper;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.widget.seekbar.BubbleSeekBar;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.DeviceUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class GestureEdit extends FrameLayout implements View.OnClickListener {

    private EditText editText;
    private BubbleSeekBar timeSeekBar;
    private TextView preTimeText;
    private TextView minButton;
    private TextView addButton;
    private RelativeLayout preTimeLayout;
    private RelativeLayout editTimeLayout;
    private Button closeButton;
    private Button okButton;
    private Button editAllButton;
    private LinearLayout potionLayout;
    private GestureFunView funView;
    private TextView inputText;
    private InputTimeView inputTimeView;
    private WindowManager windowManager;
    private List<GestureHelper> gestures;
    /**
     * Target of the next OK in the time editor: -1 until a row or "edit all" is chosen, -2 for
     * all, 0 for the start delay, above 0 for that gesture's interval.
     */
    private int selectedIndex = -1;
    private View btnArea;
    private GestureEditListener listener;
    private KeyMappingData.GestureProp gestureProp;
    /**
     * True only when ConnectionUtils reports no connection and the editor is not read-only; passed
     * to every row view.
     */
    private boolean showOverlay;
    /**
     * Only feeds showOverlay; this class applies no other read-only rule.
     */
    private boolean readOnly;

    public GestureEdit(Context context, List<GestureHelper> list, KeyMappingData.GestureProp gestureProp, boolean readOnly) {
        this(context, null, list, gestureProp, readOnly);
    }

    public GestureEdit(Context context, AttributeSet attributeSet, List<GestureHelper> list, KeyMappingData.GestureProp gestureProp, boolean readOnly) {
        this(context, attributeSet, 0, list, gestureProp, readOnly);
    }

    /**
     * setupView must run before buildPotionViews, because the rows need potionLayout and
     * showOverlay, which setupView fills in.
     */
    public GestureEdit(Context context, AttributeSet attributeSet, int defStyleAttr, List<GestureHelper> gestureHelpers, KeyMappingData.GestureProp gestureProp, boolean readOnly) {
        super(context, attributeSet, defStyleAttr);
        this.gestures = gestureHelpers;
        this.gestureProp = gestureProp;
        this.readOnly = readOnly;
        setupView();
        buildPotionViews();
    }

    protected void setupView() {
        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(getContext()).inflate(R.layout.gesture_edit_view, this);
        bindViews();
        // Computed once at construction, so a later change in connection state does not change the
        // rows until the editor is rebuilt.
        this.showOverlay = !ConnectionUtils.isConnected() && !this.readOnly;
    }

    /**
     * Does nothing for a null or empty gesture list, so the row area stays empty.
     */
    private void buildPotionViews() {
        if (this.gestures != null && !this.gestures.isEmpty()) {
            for (int i = 0; i < this.gestures.size(); i++) {
                // Row 0 shows gestureProp's start delay instead of its own interval, so the delay
                // and gesture 0 share one row; later rows show each gesture's interval.
                GestureSinglePotionView gestureSinglePotionView = new GestureSinglePotionView(getContext(), i, i == 0 ? this.gestureProp.getGestureDelay() : gestures.get(i).getInterval(), this.showOverlay);
                gestureSinglePotionView.setOnGestureSingleEditLister(new GestureSinglePotionView.OnGestureSingleEditListener() {
                    @Override
                    public void onEditInterval(long interval, int index) {
                        // Stores the row index before showing the editor so that OK later knows
                        // which value to overwrite.
                        GestureEdit.this.selectedIndex = index;
                        GestureEdit.this.showTimeEditor(interval);
                        // Hides the free text field and shows the read-only value plus the
                        // tap-to-type link instead.
                        GestureEdit.this.editText.setVisibility(View.GONE);
                        GestureEdit.this.preTimeText.setVisibility(View.VISIBLE);
                        GestureEdit.this.inputText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEditGesture(int selectIndex) {
                        GestureEdit.this.showGestureFun(selectIndex);
                    }
                });
                this.potionLayout.addView(gestureSinglePotionView);
            }
        }
    }

    private void bindViews() {
        this.preTimeText = (TextView) findViewById(R.id.pre_time);
        this.timeSeekBar = (BubbleSeekBar) findViewById(R.id.time_seekbar);
        this.minButton = (TextView) findViewById(R.id.tv_min);
        this.addButton = (TextView) findViewById(R.id.tv_add);
        this.preTimeLayout = (RelativeLayout) findViewById(R.id.pre_time_layout);
        this.editTimeLayout = (RelativeLayout) findViewById(R.id.edit_time_layout);
        this.potionLayout = (LinearLayout) findViewById(R.id.potion_layout);
        this.btnArea = findViewById(R.id.include_btn);
        this.closeButton = (Button) findViewById(R.id.btn_close);
        this.okButton = (Button) findViewById(R.id.dialog_ok);
        this.editAllButton = (Button) findViewById(R.id.btn_edit_all);
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to px35 square
        // first or it would not draw at the intended size.
        Drawable drawable = getResources().getDrawable(R.drawable.btn_select1);
        drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.px35), getResources().getDimensionPixelOffset(R.dimen.px35));
        this.editAllButton.setCompoundDrawables(drawable, null, null, null);
        this.closeButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.minButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.editAllButton.setOnClickListener(this);
        // Only the first callback is used: each progress change is mirrored as an integer into
        // both preTimeText and editText.
        this.timeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            public void onProgressChanged(int i, float f) {
                preTimeText.setText(i + "");
                editText.setText(i + "");
            }

            public void onProgressActionUp(int i, float f) {
            }

            public void onProgressFinally(int i, float f) {
            }
        });
        this.editText = (EditText) findViewById(R.id.editText);
        // Clicking or touching the text field marks DebugInjector as editing; the touch listener
        // returns false so the field still gets focus and its keyboard.
        this.editText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                DebugInjector.getInstance().setEditing(true);
            }
        });
        this.editText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DebugInjector.getInstance().setEditing(true);
                return false;
            }
        });
        this.inputText = (TextView) findViewById(R.id.input_text);
        // Opens the typing popup; the string argument is not used by showInputTimeView.
        this.inputText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                GestureEdit.this.showInputTimeView("");
            }
        });
    }

    /**
     * Shows the typing popup as its own window through WindowManager, separate from this view's
     * hierarchy; it is created only when none is showing.
     */
    private void showInputTimeView(String str) {
        if (this.inputTimeView == null) {
            try {
                this.inputTimeView = new InputTimeView(getContext());
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.TRANSPARENT;
                // Pick an overlay window type the device allows.
                if (AppState.isApi26OrAbove) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    }
                } else if (Build.VERSION.SDK_INT <= 23) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                } else if (AppInfoUtils.getBrand().contains("vivo") || DeviceUtils.isRestrictedRom()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                // The view is added before its listener is set; if addView throws, the catch below
                // runs and no listener is attached.
                this.windowManager.addView(this.inputTimeView, layoutParams);
                this.inputTimeView.setYesOnclickListener(new InputTimeView.OnYesClickListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            // Values above 600000 show a toast and return early, so the popup
                            // stays open for a new entry; an empty entry simply closes it.
                            if (Integer.parseInt(text) > 600000) {
                                ToastUtils.show("时间间隔最大值为600000ms");
                                return;
                            } else {
                                preTimeText.setText(text);
                                timeSeekBar.setProgress((float) Integer.parseInt(text));
                            }
                        }
                        // Reached after a valid value or an empty entry; both close the popup.
                        hideInputTimeView();
                    }

                    @Override
                    public void onCancel() {
                        hideInputTimeView();
                    }
                });
            } catch (Throwable th) {
                // A popup that reached the window is removed; one that was never added is only
                // dropped.
                if (this.inputTimeView != null && this.inputTimeView.getParent() != null) {
                    hideInputTimeView();
                } else {
                    this.inputTimeView = null;
                }
            }
        }
    }

    /**
     * Can be called safely when nothing is showing, because of the null check.
     */
    public void hideInputTimeView() {
        if (this.inputTimeView != null) {
            this.windowManager.removeView(this.inputTimeView);
            // Clearing the field lets the next showInputTimeView create and add a new popup.
            this.inputTimeView = null;
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_all:
                // -2 selects every gesture; the editor starts at 500 whatever the current values
                // are.
                this.selectedIndex = -2;
                showTimeEditor(500L);
                return;
            case R.id.tv_min:
                // Steps down by 1, never below 0.
                this.timeSeekBar.setProgress(this.timeSeekBar.getProgress() - 1 >= 0 ? this.timeSeekBar.getProgress() - 1 : 0);
                return;
            case R.id.tv_add:
                // Steps up by 1, never above 5000; a value typed in the popup can go higher, up to
                // 600000.
                this.timeSeekBar.setProgress(this.timeSeekBar.getProgress() + 1 <= 5000 ? this.timeSeekBar.getProgress() + 1 : 5000);
                return;
            case R.id.btn_close:
                DebugInjector.getInstance().setEditing(false);
                // In the row list view, close cancels the whole editor; in the time editor, it
                // only returns to the row list and discards the seek-bar value.
                if (this.preTimeLayout.getVisibility() == 0 && this.listener != null) {
                    this.listener.onCancel();
                }
                // This check runs after the one above, so one press moves from the time editor
                // back to the row list, never straight out.
                if (this.editTimeLayout.getVisibility() == 0) {
                    this.editTimeLayout.setVisibility(View.GONE);
                    this.preTimeLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.dialog_ok:
                DebugInjector.getInstance().setEditing(false);
                // In the row list view, OK confirms the whole editor through the listener; the row
                // values were already written by earlier OK presses in the time editor.
                if (this.preTimeLayout.getVisibility() == 0 && this.listener != null) {
                    this.listener.onConfirm();
                }
                if (this.editTimeLayout.getVisibility() == 0) {
                    this.editTimeLayout.setVisibility(View.GONE);
                    this.preTimeLayout.setVisibility(View.VISIBLE);
                    // Example: selectedIndex 3 with progress 250 sets gestures[3] to 250;
                    // selectedIndex -2 sets the start delay and every interval to 250.
                    long progress = (long) this.timeSeekBar.getProgress();
                    // -2 edits every interval, 0 the initial delay, any other index one interval.
                    if (this.selectedIndex > 0) {
                        this.gestures.get(this.selectedIndex).setInterval(progress);
                    } else if (this.selectedIndex == -2) {
                        this.gestureProp.setGestureDelay(progress);
                        for (int i = 0; i < this.gestures.size(); i++) {
                            this.gestures.get(i).setInterval(progress);
                        }
                    } else if (this.selectedIndex == 0) {
                        this.gestureProp.setGestureDelay(progress);
                    }
                    // Rows are rebuilt from scratch so each shows the value just saved.
                    this.potionLayout.removeAllViews();
                    buildPotionViews();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Moving the seek bar first fires its listener, so preTimeText and editText already show the
     * value when the editor appears.
     */
    private void showTimeEditor(long interval) {
        this.timeSeekBar.setProgress((float) interval);
        this.editTimeLayout.setVisibility(View.VISIBLE);
        this.preTimeLayout.setVisibility(View.GONE);
        // Marks editing so DebugInjector knows a value is being changed; close and OK clear the
        // flag.
        DebugInjector.getInstance().setEditing(true);
    }

    /**
     * The index chosen in a row selects from gestureProp.getGestureList(), not from the gestures
     * list used for intervals.
     */
    private void showGestureFun(int i) {
        this.preTimeLayout.setVisibility(View.GONE);
        this.btnArea.setVisibility(View.GONE);
        // The overlay view takes over the screen; the row list and buttons are hidden until it
        // finishes.
        this.funView = new GestureFunView(getContext(), i, (KeyMappingData.NewGesture) this.gestureProp.getGestureList().get(i), new GestureFunView.GestureFunListener() {
            @Override
            public void onFinish() {
                // On finish, the overlay removes itself and the row list and buttons are shown
                // again, so funView is not reused.
                GestureEdit.this.removeView(GestureEdit.this.funView);
                GestureEdit.this.preTimeLayout.setVisibility(View.VISIBLE);
                GestureEdit.this.btnArea.setVisibility(View.VISIBLE);
            }
        });
        addView(this.funView);
    }

    public void setonGestureEditLister(GestureEditListener gestureEditListener) {
        this.listener = gestureEditListener;
    }

    /**
     * Consuming every touch stops taps on empty parts of the editor from reaching views
     * underneath.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    public interface GestureEditListener {
        void onCancel();

        void onConfirm();
    }
}
