package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.SelectRegionTopicBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommReloadEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖: title, text and pictures, placed in a region or under a topic picked through
 * SelectRegionActivity, then published (or, for an existing post, saved) on the server. Title and
 * text are both required.
 */
public class CommunityPublishPostActivity extends BaseImmersiveFragmentActivity {
    protected static final int REQUEST_SELECT_REGION = 1;
    protected static final int REQUEST_PICK_IMAGE = 2;

    protected EditText titleEdit;
    protected EditText contentEdit;
    protected TextView regionText;
    protected LinearLayout imageLayout;
    protected final List<String> images = new ArrayList<>();
    protected String regionId;
    protected String regionImg;
    protected String regionName;
    protected String topicsId;
    protected String topicsName;
    protected String activeId;
    protected String videoUrl;
    protected String videoCover;
    protected String postId;
    protected boolean isEdit;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CommunityPublishPostActivity.class));
    }

    public static void launchWithTopic(Context context, String regionId, String regionImg, String regionName, String topicsId, String topicsName) {
        context.startActivity(withPlace(new Intent(context, CommunityPublishPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName));
    }

    public static void launchWithActive(Context context, String regionId, String regionImg, String regionName, String topicsId, String topicsName, String activeId) {
        Intent intent = withPlace(new Intent(context, CommunityPublishPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName);
        intent.putExtra("activeId", activeId);
        context.startActivity(intent);
    }

    /** Edits an existing post (isEdit) with its stored fields. */
    public static void start(Context context, String title, String content, String videoUrl, String videoCover, String regionId, String regionImg,
                             String regionName, String topicsId, String topicsName, String postId, boolean isEdit) {
        Intent intent = withPlace(new Intent(context, CommunityPublishPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName);
        putPost(intent, title, content, videoUrl, videoCover, postId, isEdit);
        context.startActivity(intent);
    }

    /** From an activity page: publishes under the activity's topic (picture and name). */
    public static void start(Context context, String regionId, String regionName, String topicsId, String topicImg, String topicsName, String activeId) {
        Intent intent = withPlace(new Intent(context, CommunityPublishPostActivity.class), regionId, topicImg, regionName, topicsId, topicsName);
        intent.putExtra("activeId", activeId);
        context.startActivity(intent);
    }

    protected static Intent withPlace(Intent intent, String regionId, String regionImg, String regionName, String topicsId, String topicsName) {
        intent.putExtra("regionId", regionId);
        intent.putExtra("regionImg", regionImg);
        intent.putExtra("regionName", regionName);
        intent.putExtra("topicsId", topicsId);
        intent.putExtra("topicsName", topicsName);
        return intent;
    }

    protected static void putPost(Intent intent, String title, String content, String videoUrl, String videoCover, String postId, boolean isEdit) {
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoCover", videoCover);
        intent.putExtra("postId", postId);
        intent.putExtra("isEdit", isEdit);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_community_publish_post;
    }

    @Override
    protected void bindViews() {
        Intent intent = getIntent();
        regionId = emptyToNull(intent.getStringExtra("regionId"));
        regionImg = intent.getStringExtra("regionImg");
        regionName = intent.getStringExtra("regionName");
        topicsId = emptyToNull(intent.getStringExtra("topicsId"));
        topicsName = intent.getStringExtra("topicsName");
        activeId = intent.getStringExtra("activeId");
        videoUrl = intent.getStringExtra("videoUrl");
        videoCover = intent.getStringExtra("videoCover");
        postId = intent.getStringExtra("postId");
        isEdit = intent.getBooleanExtra("isEdit", false);

        findViewAttachOnclick(R.id.comment_back);
        findViewAttachOnclick(R.id.tv_publish);
        findViewAttachOnclick(R.id.layout_select_region);
        findViewAttachOnclick(R.id.iv_add_image);
        titleEdit = findView(R.id.et_title);
        contentEdit = findView(R.id.et_content);
        regionText = findView(R.id.tv_region_name);
        imageLayout = findView(R.id.layout_images);
        TextView barTitle = findView(R.id.bar_title);
        barTitle.setText(isEdit ? R.string.publish_edit_title : getPublishTitleRes());
        titleEdit.setText(intent.getStringExtra("title"));
        contentEdit.setText(intent.getStringExtra("content"));
        showPlace();
    }

    protected int getPublishTitleRes() {
        return R.string.publish_post_title;
    }

    /** "1" a plain post, "2" a key-mapping post. */
    protected String getPostType() {
        return "1";
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value) ? null : value;
    }

    private void showPlace() {
        if (!TextUtils.isEmpty(topicsId)) {
            regionText.setText("#" + topicsName + "#");
        } else if (!TextUtils.isEmpty(regionId)) {
            regionText.setText(regionName);
        } else {
            regionText.setText(R.string.publish_select_region);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_back) {
            finish();
        } else if (id == R.id.layout_select_region) {
            startActivityForResult(new Intent(this, SelectRegionActivity.class), REQUEST_SELECT_REGION);
        } else if (id == R.id.iv_add_image) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, getString(R.string.publish_add_image)), REQUEST_PICK_IMAGE);
        } else if (id == R.id.tv_publish) {
            publish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT_REGION) {
            SelectRegionTopicBean bean = (SelectRegionTopicBean) data.getSerializableExtra("selectRegionTopicBean");
            if (bean != null) {
                regionId = emptyToNull(bean.getRegionId());
                regionName = bean.getRegionName();
                regionImg = bean.getRegionImg();
                topicsId = emptyToNull(bean.getTopicsId());
                topicsName = bean.getTopicsName();
                showPlace();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            Uri uri = data.getData();
            if (uri != null) {
                addImage(uri.toString());
            }
        }
    }

    protected void addImage(final String path) {
        images.add(path);
        final View item = LayoutInflater.from(this).inflate(R.layout.item_publish_image, imageLayout, false);
        ImageLoader.load((ImageView) item.findViewById(R.id.iv_image), path, R.mipmap.category_default);
        item.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.remove(path);
                imageLayout.removeView(item);
            }
        });
        imageLayout.addView(item);
    }

    /** Extra fields of a key-mapping post; none for a plain post. */
    protected String getKeyMapJson() {
        return "";
    }

    protected String getKeyJson() {
        return "";
    }

    private void publish() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.publish_empty_hint);
            return;
        }
        if (TextUtils.isEmpty(regionId) && TextUtils.isEmpty(topicsId)) {
            ToastUtils.show(R.string.publish_select_region);
            return;
        }
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        String encoded = Base64.encodeToString(content.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        LoadingDialog.show(this, getString(R.string.sending));
        ApiClient.getInstance().publishPost(account, isEdit ? postId : "", getPostType(), title, encoded, nullToEmpty(regionId), nullToEmpty(topicsId),
                TextUtils.join(",", images), nullToEmpty(videoUrl), nullToEmpty(videoCover), nullToEmpty(activeId), getKeyMapJson(), getKeyJson(),
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, boolean isCache) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(result.getMsg());
                        BusProvider.post(new CommReloadEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(result.getMsg());
                    }
                });
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
