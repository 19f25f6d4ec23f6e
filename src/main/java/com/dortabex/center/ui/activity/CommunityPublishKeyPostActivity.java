package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dortabex.center.R;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 发键位帖: the post editor for a key-mapping post; the mapping travels as JSON with the post.
 */
public class CommunityPublishKeyPostActivity extends CommunityPublishPostActivity {
    private String keyMapJson;
    private String keyJson;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CommunityPublishKeyPostActivity.class));
    }

    public static void launchWithTopic(Context context, String regionId, String regionImg, String regionName, String topicsId, String topicsName) {
        context.startActivity(withPlace(new Intent(context, CommunityPublishKeyPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName));
    }

    public static void launchWithActive(Context context, String regionId, String regionImg, String regionName, String topicsId, String topicsName, String activeId) {
        Intent intent = withPlace(new Intent(context, CommunityPublishKeyPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName);
        intent.putExtra("activeId", activeId);
        context.startActivity(intent);
    }

    /** Edits an existing key post; note the cover comes before the video url here. */
    public static void start(Context context, String title, String content, String videoCover, String videoUrl, String regionId, String regionImg,
                             String regionName, String topicsId, String topicsName, String keyMapJson, String keyJson, String postId, boolean isEdit) {
        Intent intent = withPlace(new Intent(context, CommunityPublishKeyPostActivity.class), regionId, regionImg, regionName, topicsId, topicsName);
        putPost(intent, title, content, videoUrl, videoCover, postId, isEdit);
        intent.putExtra("keyMapJson", keyMapJson);
        intent.putExtra("keyJson", keyJson);
        context.startActivity(intent);
    }

    /** Publishes a cloud key template: its mapping JSON and the template itself. */
    public static void start(Context context, String keyJson, Serializable template) {
        Intent intent = new Intent(context, CommunityPublishKeyPostActivity.class);
        intent.putExtra("keyJson", keyJson);
        intent.putExtra("cloud_data", template);
        context.startActivity(intent);
    }

    @Override
    protected void bindViews() {
        keyMapJson = getIntent().getStringExtra("keyMapJson");
        keyJson = getIntent().getStringExtra("keyJson");
        Serializable template = getIntent().getSerializableExtra("cloud_data");
        if (keyMapJson == null && template != null) {
            keyMapJson = new Gson().toJson(template);
        }
        super.bindViews();
        TextView keyText = findView(R.id.tv_key_info);
        keyText.setVisibility(TextUtils.isEmpty(keyJson) && TextUtils.isEmpty(keyMapJson) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    protected int getPublishTitleRes() {
        return R.string.publish_key_post_title;
    }

    @Override
    protected String getPostType() {
        return "2";
    }

    @Override
    protected String getKeyMapJson() {
        return keyMapJson == null ? "" : keyMapJson;
    }

    @Override
    protected String getKeyJson() {
        return keyJson == null ? "" : keyJson;
    }
}
