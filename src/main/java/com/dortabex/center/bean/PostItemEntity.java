/*
 * One feed row holds a post's content, media, author, labels and counters. Server data has getters
 * only, and the single setter, for communityFollowUserBannerData, lets a banner list be attached
 * to a row after loading. Three static nested classes hold the author, each sign label and the
 * video cover size. keyClientType and keyType are Strings here, unlike the int fields of
 * KeyPositionLibraryPageBean, so the same values are compared in different ways.
 */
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
    /**
     * postType is an int here, while PostDetailBean keeps its postType as a String.
     */
    private int postType;
    private String regionId;
    private String regionName;
    private String topicsId;
    private String topicsName;
    /**
     * Defaults to false; it has no setter, and isTopic() simply reads it.
     */
    private boolean isTopic;
    private String video;
    private String videoImg;
    /**
     * getVideoImgSize returns this field as held, so callers must check it for null before reading
     * width or height.
     */
    private VideoImgSize videoImgSize;
    private List<String> img;
    private User user;
    private List<SignImg> signImg;
    /**
     * hotTotal and commentNum are Strings, so they must be parsed before any comparison or sum.
     */
    private String hotTotal;
    private String commentNum;
    private String lastModifyTime;
    private String keyClientType;
    private String keyType;
    private String modelName;
    /**
     * isSelf is a String here, while PersonalHomepageUserInfoBean keeps isSelf as an int.
     */
    private String isSelf;
    /**
     * Reads 0 when no value is set.
     */
    private int collectionsStatus;
    /**
     * showBottomLine has only a getter, so it stays false unless the field itself is filled.
     */
    private boolean showBottomLine;
    private List<UnifyBannerBean> communityFollowUserBannerData;
    /**
     * index has only a getter, unlike KeyPositionSquareBean, which also has setIndex.
     */
    private int index;

    public String getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getDesc() {
        return desc;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public int getPostType() {
        return postType;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTopicsId() {
        return topicsId;
    }

    public String getTopicsName() {
        return topicsName;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public VideoImgSize getVideoImgSize() {
        return videoImgSize;
    }

    public List<String> getImg() {
        return img;
    }

    public User getUser() {
        return user;
    }

    public List<SignImg> getSignImg() {
        return signImg;
    }

    public String getHotTotal() {
        return hotTotal;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getKeyClientType() {
        return keyClientType;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getModelName() {
        return modelName;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public int getCollectionsStatus() {
        return collectionsStatus;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public List<UnifyBannerBean> getCommunityFollowUserBannerData() {
        return communityFollowUserBannerData;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setCommunityFollowUserBannerData(List<UnifyBannerBean> communityFollowUserBannerData) {
        this.communityFollowUserBannerData = communityFollowUserBannerData;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The author's fields have getters only. isCreator is a String, not a boolean.
     */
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

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public String getIsCreator() {
            return isCreator;
        }

        public String getTrophyImg() {
            return trophyImg;
        }
    }

    /**
     * Holds a single int, signType, for each label in the signImg list.
     */
    public static class SignImg {
        private int signType;

        public int getSignType() {
            return signType;
        }
    }

    /**
     * width and height are ints that are 0 when not filled, so a ratio computed from them needs a
     * check for a zero height.
     */
    public static class VideoImgSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
