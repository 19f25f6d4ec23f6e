/*
 * One class serves each list kind of the profile page, so the same row type holds post fields,
 * reply fields and the owner's profile. Server data has getters only. selectStatus, show, reply
 * and the profile reference have setters that let the list change a row after it is loaded.
 * Nothing here enforces which fields are filled for which list kind.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 个人主页列表行: 帖子/回复/收藏/浏览历史/点赞; selectStatus 0 非编辑, 1 编辑未选, 2 已选
 */
public class PersonalHomePageEntity extends CommonItemType {
    private String id;
    private String postId;
    private String postUrl;
    private String title;
    private String content;
    /**
     * replyContent is kept apart from content, so one row can hold both a reply and the post text
     * it belongs to.
     */
    private String replyContent;
    private String nickName;
    private String createTime;
    private String updateTime;
    private int likeNum;
    private int replyNum;
    private int viewNum;
    /**
     * Defaults to 0, the non-editing state. No range check keeps it to 0, 1 or 2.
     */
    private int selectStatus;
    /**
     * show and reply are false until their setters are called.
     */
    private boolean show;
    private boolean reply;
    /**
     * Stored by reference, not copied, so a profile updated in place through notifyData is seen by
     * every row holding this same object.
     */
    private PersonalHomepageUserInfoBean personalHomepageUserInfoBean;

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public PersonalHomepageUserInfoBean getPersonalHomepageUserInfoBean() {
        return personalHomepageUserInfoBean;
    }

    public void setPersonalHomepageUserInfoBean(PersonalHomepageUserInfoBean personalHomepageUserInfoBean) {
        this.personalHomepageUserInfoBean = personalHomepageUserInfoBean;
    }
}
