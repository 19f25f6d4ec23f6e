package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 个人主页列表行: 帖子/回复/收藏/浏览历史/点赞; selectStatus 0 非编辑, 1 编辑未选, 2 已选
 */
public class PersonalHomePageEntity extends CommonItemType {
    private String id;
    private String postId;
    private String title;
    private String content;
    private String replyContent;
    private String image;
    private String nickName;
    private String portrait;
    private String createTime;
    private String updateTime;
    private int likeNum;
    private int replyNum;
    private int viewNum;
    private int selectStatus;
    private boolean show;
    private boolean reply;
    private PersonalHomepageUserInfoBean personalHomepageUserInfoBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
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
