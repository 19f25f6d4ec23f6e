package com.dortabex.center.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game as the game lists, the device page and the collection show it. The same bean carries the
 * device page's banner header (viewType 1 with bannerList).
 */
public class GameInfoList extends CollectItemType {

    private String gameid;
    private String gamename;
    private String iconpath;
    private String packname;
    private String gamesize;
    private String synopsis;
    private String typename;
    private String downloadurl;
    private String datatype = "1";
    private boolean isLocalGame;
    private int injectmode;
    private int cloudflag;
    private String bbsRegion;
    private String bbsRegionId;
    private String bbsRegionName;
    private int isShelves;
    private String signature;
    private String giftflag;
    private String gameTime;
    private int viewType;
    private List<BannerBean> bannerList;
    private String isShowChangeBtn;
    private long launchTime;
    private long instanllTime;
    private boolean showBottomLine = true;
    private boolean lastItem;

    /**
     * A banner of the device page's header row.
     */
    public static class BannerBean implements Serializable {
        private String imgUrl;
        private String bannerName;
        private String actionType;
        private String action;
        private String memo;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBannerName() {
            return bannerName;
        }

        public String getActionType() {
            return actionType;
        }

        public String getAction() {
            return action;
        }

        public String getMemo() {
            return memo;
        }
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getGamesize() {
        return gamesize;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTypename() {
        return typename;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public boolean isLocalGame() {
        return isLocalGame;
    }

    public void setLocalGame(boolean localGame) {
        isLocalGame = localGame;
    }

    public int getInjectmode() {
        return injectmode;
    }

    public void setInjectmode(int injectmode) {
        this.injectmode = injectmode;
    }

    public int getCloudflag() {
        return cloudflag;
    }

    public String getBbsRegion() {
        return bbsRegion;
    }

    public String getBbsRegionId() {
        return bbsRegionId;
    }

    public String getBbsRegionName() {
        return bbsRegionName;
    }

    public int getIsShelves() {
        return isShelves;
    }

    public String getSignature() {
        return signature;
    }

    public String getGiftflag() {
        return giftflag;
    }

    public String getGameTime() {
        return gameTime;
    }

    public int getViewType() {
        return viewType;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public String getIsShowChangeBtn() {
        return isShowChangeBtn;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public long getInstanllTime() {
        return instanllTime;
    }

    public void setInstanllTime(long instanllTime) {
        this.instanllTime = instanllTime;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}
