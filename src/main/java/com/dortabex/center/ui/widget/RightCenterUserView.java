/*
 * Inflates the rights-center user header. setData fills the avatar, name, level and score from a
 * user bean, or resets them to a logged-out state when the bean is null.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.RightsCenterUserBean;
import com.dortabex.center.utils.ImageLoader;

/**
 * 权益中心顶部的用户信息: avatar, name, level and score; "未登录" without data
 */
public class RightCenterUserView extends LinearLayout {

    private ImageView avatarImage;
    private TextView nameText;
    private TextView levelText;
    private TextView scoreText;

    public RightCenterUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rights_center_user_view, this);
        avatarImage = (ImageView) findViewById(R.id.iv_rights_avatar);
        nameText = (TextView) findViewById(R.id.tv_rights_name);
        levelText = (TextView) findViewById(R.id.tv_rights_level);
        scoreText = (TextView) findViewById(R.id.tv_rights_score);
    }

    /**
     * A null bean shows the unlogin icon and blanks the level and score. Without this, values from
     * a previously bound user would stay on screen.
     */
    public void setData(RightsCenterUserBean bean) {
        if (bean == null) {
            avatarImage.setImageResource(R.mipmap.icon_unlogin);
            nameText.setText("未登录");
            levelText.setText("");
            scoreText.setText("");
            return;
        }
        // The portrait URL is handed to ImageLoader together with the same unlogin icon that the
        // null branch shows.
        ImageLoader.load(avatarImage, bean.getPortrait(), R.mipmap.icon_unlogin);
        nameText.setText(bean.getNickName());
        levelText.setText(bean.getLevelName());
        // The score gets a fixed prefix. For example, a score of 120 shows "积分 120".
        scoreText.setText("积分 " + bean.getScore());
    }
}
