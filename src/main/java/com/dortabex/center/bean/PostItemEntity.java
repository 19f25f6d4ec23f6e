package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;
import java.util.List;

/**
 * 社区帖子列表项 (bbsIndex / bbsPostList / bbsFollowPostList rows)
 */
public class PostItemEntity extends CommonItemType {
    private String postId;
    private String postName;
    private String desc;
    private String postUrl;
    private int postType;
    private String regionId;
    private String regionName;
    private String topicsId;
    private String topicsName;
    private boolean isTopic;
    private String video;
    private String videoImg;
    private VideoImgSize videoImgSize;
    private List<String> img;
    private User user;
    private List<SignImg> signImg;
    private String hotTotal;
    private String commentNum;
    private String lastModifyTime;
    private String keyClientType;
    private String keyType;
    private String modelName;
    private String isSelf;
    private int collectionsStatus;
    private boolean showBottomLine;
    private List<UnifyBannerBean> communityFollowUserBannerData;
    private int index;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getTopicsId() {
        return topicsId;
    }

    public void setTopicsId(String topicsId) {
        this.topicsId = topicsId;
    }

    public String getTopicsName() {
        return topicsName;
    }

    public void setTopicsName(String topicsName) {
        this.topicsName = topicsName;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setTopic(boolean isTopic) {
        this.isTopic = isTopic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public VideoImgSize getVideoImgSize() {
        return videoImgSize;
    }

    public void setVideoImgSize(VideoImgSize videoImgSize) {
        this.videoImgSize = videoImgSize;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<SignImg> getSignImg() {
        return signImg;
    }

    public void setSignImg(List<SignImg> signImg) {
        this.signImg = signImg;
    }

    public String getHotTotal() {
        return hotTotal;
    }

    public void setHotTotal(String hotTotal) {
        this.hotTotal = hotTotal;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getKeyClientType() {
        return keyClientType;
    }

    public void setKeyClientType(String keyClientType) {
        this.keyClientType = keyClientType;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public int getCollectionsStatus() {
        return collectionsStatus;
    }

    public void setCollectionsStatus(int collectionsStatus) {
        this.collectionsStatus = collectionsStatus;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public List<UnifyBannerBean> getCommunityFollowUserBannerData() {
        return communityFollowUserBannerData;
    }

    public void setCommunityFollowUserBannerData(List<UnifyBannerBean> communityFollowUserBannerData) {
        this.communityFollowUserBannerData = communityFollowUserBannerData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public static class User {
        private String id;
        private String nickname;
        private String portrait;
        private String userUrl;
        private String isCreator;
        private String trophyImg;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public void setUserUrl(String userUrl) {
            this.userUrl = userUrl;
        }

        public String getIsCreator() {
            return isCreator;
        }

        public void setIsCreator(String isCreator) {
            this.isCreator = isCreator;
        }

        public String getTrophyImg() {
            return trophyImg;
        }

        public void setTrophyImg(String trophyImg) {
            this.trophyImg = trophyImg;
        }
    }

    public static class SignImg {
        private int signType;
        private String img;

        public int getSignType() {
            return signType;
        }

        public void setSignType(int signType) {
            this.signType = signType;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    public static class VideoImgSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
