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
    private String versionname;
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

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getBannerName() {
            return bannerName;
        }

        public void setBannerName(String bannerName) {
            this.bannerName = bannerName;
        }

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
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

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getGamesize() {
        return gamesize;
    }

    public void setGamesize(String gamesize) {
        this.gamesize = gamesize;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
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

    public void setCloudflag(int cloudflag) {
        this.cloudflag = cloudflag;
    }

    public String getBbsRegion() {
        return bbsRegion;
    }

    public void setBbsRegion(String bbsRegion) {
        this.bbsRegion = bbsRegion;
    }

    public String getBbsRegionId() {
        return bbsRegionId;
    }

    public void setBbsRegionId(String bbsRegionId) {
        this.bbsRegionId = bbsRegionId;
    }

    public String getBbsRegionName() {
        return bbsRegionName;
    }

    public void setBbsRegionName(String bbsRegionName) {
        this.bbsRegionName = bbsRegionName;
    }

    public int getIsShelves() {
        return isShelves;
    }

    public void setIsShelves(int isShelves) {
        this.isShelves = isShelves;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGiftflag() {
        return giftflag;
    }

    public void setGiftflag(String giftflag) {
        this.giftflag = giftflag;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public String getIsShowChangeBtn() {
        return isShowChangeBtn;
    }

    public void setIsShowChangeBtn(String isShowChangeBtn) {
        this.isShowChangeBtn = isShowChangeBtn;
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

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }
}
