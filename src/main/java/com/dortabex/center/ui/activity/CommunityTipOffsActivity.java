/*
 * Shows a report dialog over the current screen where the user picks at most one of four reason
 * tags and submits it for one item. operationId and an optional type come from the launch intent.
 * selectTag keeps the four tags mutually exclusive through their selected state and text color.
 * The ok button reads whichever tag is selected and passes it, with operationId and type, to
 * ApiClient.submitTipOff. Tapping the outer layout or the close button dismisses the dialog
 * without sending anything.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * 举报界面
 */

public class CommunityTipOffsActivity extends BaseFragmentActivity {
    /**
     * Selection lives only in each view's isSelected flag. These four views are the state shared
     * by selectTag and the ok handler.
     */
    private TextView tag1,tag2,tag3,tag4;
    private String operationId;
    /**
     * Kept as the raw string extra and converted to an int only when the report is submitted.
     */
    private String type;

    /**
     * Sends no type, so the submit falls back to type 1.
     */
    public static void launch(Context context, String operationId) {
        Intent intent = new Intent(context, CommunityTipOffsActivity.class);
        intent.putExtra("operationId", operationId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_alpha_in, R.anim.pop_alpha_out);
        }
    }

    public static void launchWithType(Context context, String operationId,String type) {
        Intent intent = new Intent(context, CommunityTipOffsActivity.class);
        intent.putExtra("operationId", operationId);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_alpha_in, R.anim.pop_alpha_out);
        }
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
        // The theme has to be set before the layout is inflated, which is why it is set in this
        // hook.
        setTheme(R.style.shareDialogStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tip_offs;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        readIntentExtras();
        // The outer layout closes the dialog on any tap that lands outside the panel.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On Android, setting even a null click listener makes the panel clickable. Taps on it are
        // therefore consumed and never reach the outer layout, which would close the dialog.
        findViewById(R.id.bg_layout).setOnClickListener(null);
        tag1 = findView(R.id.tag1);
        // Every tag starts unselected, so submitting without a choice sends an empty tag.
        tag1.setSelected(false);
        tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag(tag1);
            }
        });
        tag2 = findView(R.id.tag2);
        tag2.setSelected(false);
        tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag(tag2);
            }
        });
        tag3 = findView(R.id.tag3);
        tag3.setSelected(false);
        tag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag(tag3);
            }
        });
        tag4 = findView(R.id.tag4);
        tag4.setSelected(false);
        tag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag(tag4);
            }
        });
        LinearLayout close = findView(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView ok = findView(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag="";
                // Checks the tags in order from 1 to 4. selectTag keeps at most one selected, so
                // the first match is the only one. With none selected, tag stays "".
                if(tag1.isSelected()){
                    tag=tag1.getText().toString();
                }else if(tag2.isSelected()){
                    tag=tag2.getText().toString();
                }else if(tag3.isSelected()){
                    tag=tag3.getText().toString();
                }else if(tag4.isSelected()){
                    tag=tag4.getText().toString();
                }
                // A type of "3" is sent as 3, and an empty or missing type is sent as 1. A
                // non-numeric type makes Integer.valueOf throw NumberFormatException before any
                // request is sent.
                ApiClient.getInstance().submitTipOff(operationId,tag, TextUtils.isEmpty(type)?1:Integer.valueOf(type),new ResponseCallback<BaseRowResult<List<Object>>>(){

                    @Override
                    public void onSuccess(BaseRowResult<List<Object>> response, boolean isCache) {
                        ToastUtils.show(response.getMsg());
                        // Only a successful submit closes the screen. On failure the screen stays
                        // open and a message is shown.
                        finish();
                    }

                    @Override
                    public void onFailure(BaseRowResult<List<Object>> response) {
                        // Handles a null response and falls back to a fixed failure text when no
                        // message is given.
                        String msg = response == null ? null : response.getMsg();
                        ToastUtils.show(TextUtils.isEmpty(msg) ? "举报失败" : msg);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        // A transport error shows the network-check message and leaves the dialog
                        // open.
                        ToastUtils.show(R.string.check_network);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resets all four tags to the default color first, then marks the tapped one in the highlight
     * color, unless it was the selected one, which is left unselected.
     */
    private void selectTag(TextView textView){
        // Read before the reset below, which clears every flag. Without it, every tap would count
        // as a new selection.
        boolean wasSelected = textView.isSelected();
        tag1.setSelected(false);
        tag2.setSelected(false);
        tag3.setSelected(false);
        tag4.setSelected(false);
        tag1.setTextColor(getResources().getColor(R.color.color_252525));
        tag2.setTextColor(getResources().getColor(R.color.color_252525));
        tag3.setTextColor(getResources().getColor(R.color.color_252525));
        tag4.setTextColor(getResources().getColor(R.color.color_252525));
        if(wasSelected){
            textView.setSelected(false);
            textView.setTextColor(getResources().getColor(R.color.color_252525));
        }else {
            textView.setSelected(true);
            textView.setTextColor(getResources().getColor(R.color.color_e6002d));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, operationId and type stay null.
        if (intent == null) {
            return;
        }
        operationId = intent.getStringExtra("operationId");
        type=intent.getStringExtra("type");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
