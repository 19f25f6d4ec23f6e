/*
 * Nests a game's mappings as a tree. The game sits at the top with a list of JoystickTemplate
 * entries, each holding one KeyTemplate with its key lists and rockers. Each NormalKey holds
 * MultiFunctionKey entries, and their mode-specific parts hang off them: CopyNormalKey,
 * RockerRelateProp, SlideScreenProp, FpsShoot and GestureProp. Every class here implements
 * Serializable, so the whole tree can be written out in one piece, and any field not filled stays
 * null or zero. Setters store the references they are given, so a tree can be edited in place and
 * every holder sees the change.
 */
package com.dortabex.center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One game's key mappings as the backend and the mapping service keep them: the game and its
 * joystick templates, each holding keys, rockers and their on-screen positions.
 */
public class KeyMappingData implements Serializable {
    private String gameId;
    private String gameName;
    private String packName;
    private String icon;
    /**
     * Null until filled; setJoystickTemplateList replaces the whole list reference rather than
     * merging into it.
     */
    private List<JoystickTemplate> joystickTemplateList;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackName() {
        return packName;
    }

    public String getIcon() {
        return icon;
    }

    public List<JoystickTemplate> getJoystickTemplateList() {
        return joystickTemplateList;
    }

    public void setJoystickTemplateList(List<JoystickTemplate> joystickTemplateList) {
        this.joystickTemplateList = joystickTemplateList;
    }

    /**
     * One named template of the game. templateId, templateName, modifyTime and keyTemplate all
     * have setters, so a template can be created or renamed in code and given a new layout.
     */
    public static class JoystickTemplate implements Serializable {
        private String templateId;
        private String templateName;
        private long modifyTime;
        private KeyTemplate keyTemplate;

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public KeyTemplate getKeyTemplate() {
            return keyTemplate;
        }

        public void setKeyTemplate(KeyTemplate keyTemplate) {
            this.keyTemplate = keyTemplate;
        }
    }

    /**
     * The layout of one template: normal keys, virtual keys and rockers, each list null until set.
     * normalKeyList and virtualKeyList share the NormalKey type, so a key is read the same way
     * from either list.
     */
    public static class KeyTemplate implements Serializable {
        /**
         * The accessors keep a lower-case x and y (getxScale, setxScale, getyScale, setyScale), so
         * callers must use those exact names.
         */
        private float xScale;
        private float yScale;
        private boolean recommendTemplate;
        private List<NormalKey> normalKeyList;
        /**
         * Has a getter but no setter, so this list is only filled as a whole and never replaced
         * through this class.
         */
        private List<NormalKey> virtualKeyList;
        private List<Rocker> rockerList;

        public float getxScale() {
            return xScale;
        }

        public void setxScale(float xScale) {
            this.xScale = xScale;
        }

        public float getyScale() {
            return yScale;
        }

        public void setyScale(float yScale) {
            this.yScale = yScale;
        }

        public void setRecommendTemplate(boolean recommendTemplate) {
            this.recommendTemplate = recommendTemplate;
        }

        public List<NormalKey> getNormalKeyList() {
            return normalKeyList;
        }

        public void setNormalKeyList(List<NormalKey> normalKeyList) {
            this.normalKeyList = normalKeyList;
        }

        public List<NormalKey> getVirtualKeyList() {
            return virtualKeyList;
        }

        public List<Rocker> getRockerList() {
            return rockerList;
        }

        public void setRockerList(List<Rocker> rockerList) {
            this.rockerList = rockerList;
        }
    }

    /**
     * A mapped key: keyName names it and multiFunctionKeyList holds its MultiFunctionKey entries.
     * That list can be replaced through setMultiFunctionKeyList.
     */
    public static class NormalKey implements Serializable {
        private String keyName;
        private int keyCode;
        private List<MultiFunctionKey> multiFunctionKeyList;

        public String getKeyName() {
            return keyName;
        }

        public List<MultiFunctionKey> getMultiFunctionKeyList() {
            return multiFunctionKeyList;
        }

        public void setMultiFunctionKeyList(List<MultiFunctionKey> multiFunctionKeyList) {
            this.multiFunctionKeyList = multiFunctionKeyList;
        }
    }

    /**
     * One behaviour of a key. keyMode and position have setters, and the five optional parts are
     * separate fields, each null until set, so a reader must check before using one.
     */
    public static class MultiFunctionKey implements Serializable {
        private int keyMode;
        private Position position;
        /**
         * Has a getter only, so its values are changed through the setters of the returned
         * CopyNormalKey.
         */
        private CopyNormalKey copyNormalKey;
        private RockerRelateProp relateProp;
        private SlideScreenProp slideScreenProp;
        private FpsShoot fpsShoot;
        private GestureProp gestureProp;
        /**
         * A float, stored and returned exactly as given, so a value such as 0.5 is kept without
         * rounding.
         */
        private float longClickTime;

        public int getKeyMode() {
            return keyMode;
        }

        public void setKeyMode(int keyMode) {
            this.keyMode = keyMode;
        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public CopyNormalKey getCopyNormalKey() {
            return copyNormalKey;
        }

        public RockerRelateProp getRelateProp() {
            return relateProp;
        }

        public void setRelateProp(RockerRelateProp relateProp) {
            this.relateProp = relateProp;
        }

        public SlideScreenProp getSlideScreenProp() {
            return slideScreenProp;
        }

        public void setSlideScreenProp(SlideScreenProp slideScreenProp) {
            this.slideScreenProp = slideScreenProp;
        }

        public FpsShoot getFpsShoot() {
            return fpsShoot;
        }

        public float getLongClickTime() {
            return longClickTime;
        }

        public void setLongClickTime(float longClickTime) {
            this.longClickTime = longClickTime;
        }
    }

    /**
     * A second key entry with its own mode, position, long-press time and slide settings, shaped
     * like a smaller MultiFunctionKey.
     */
    public static class CopyNormalKey implements Serializable {
        private int keyMode;
        private Position position;
        private float longClickTime;
        private SlideScreenProp slideScreenProp;

        public int getKeyMode() {
            return keyMode;
        }

        public void setKeyMode(int keyMode) {
            this.keyMode = keyMode;
        }

        public Position getPosition() {
            return position;
        }

        public float getLongClickTime() {
            return longClickTime;
        }

        public void setLongClickTime(float longClickTime) {
            this.longClickTime = longClickTime;
        }
    }

    /**
     * A point as two floats. setX and setY change it in place, so every holder of the same
     * Position sees the move.
     */
    public static class Position implements Serializable {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Rocker link settings as ints. Only rockerSize has a setter here; the other values are read
     * as filled.
     */
    public static class RockerRelateProp implements Serializable {
        private int relateJostick;
        private int rockerSize;
        private int screenRange;
        private int sensitivity;
        private int time;

        public int getRelateJostick() {
            return relateJostick;
        }

        public int getRockerSize() {
            return rockerSize;
        }

        public void setRockerSize(int rockerSize) {
            this.rockerSize = rockerSize;
        }

        public int getScreenRange() {
            return screenRange;
        }

        public int getSensitivity() {
            return sensitivity;
        }

        public int getTime() {
            return time;
        }
    }

    /**
     * Holds the same five ints as RockerRelateProp plus borderRelease, and here every field has a
     * setter, so a slide setup can be built entirely in code.
     */
    public static class SlideScreenProp implements Serializable {
        private int relateJostick;
        private int rockerSize;
        private int screenRange;
        private int sensitivity;
        private int time;
        private int borderRelease;

        public int getRelateJostick() {
            return relateJostick;
        }

        public void setRelateJostick(int relateJostick) {
            this.relateJostick = relateJostick;
        }

        public int getRockerSize() {
            return rockerSize;
        }

        public void setRockerSize(int rockerSize) {
            this.rockerSize = rockerSize;
        }

        public int getScreenRange() {
            return screenRange;
        }

        public void setScreenRange(int screenRange) {
            this.screenRange = screenRange;
        }

        public int getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(int sensitivity) {
            this.sensitivity = sensitivity;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getBorderRelease() {
            return borderRelease;
        }

        public void setBorderRelease(int borderRelease) {
            this.borderRelease = borderRelease;
        }
    }

    /**
     * switchKeys is a list of arrays, so each entry groups several FpsSwitchKey values. An entry's
     * array length is whatever was filled, and no length is checked here.
     */
    public static class FpsShoot implements Serializable {
        private List<FpsSwitchKey[]> switchKeys;

        public List<FpsSwitchKey[]> getSwitchKeys() {
            return switchKeys;
        }
    }

    /**
     * Pairs a sign string with a Position. Both are read-only here, so a move goes through the
     * Position's own setters.
     */
    public static class FpsSwitchKey implements Serializable {
        private String sign;
        private Position position;

        public String getSign() {
            return sign;
        }

        public Position getPosition() {
            return position;
        }
    }

    /**
     * A rocker placed by position. setPosition swaps in a whole new Position object, while editing
     * the returned one moves it in place.
     */
    public static class Rocker implements Serializable {
        private int rockerType;
        private Position position;

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }
    }

    /**
     * A gesture sequence: gestureDelay as a long and the list of NewGesture steps, both settable.
     */
    public static class GestureProp implements Serializable {
        private long gestureDelay;
        private List<NewGesture> gestureList;

        public long getGestureDelay() {
            return gestureDelay;
        }

        public void setGestureDelay(long gestureDelay) {
            this.gestureDelay = gestureDelay;
        }

        public List<NewGesture> getGestureList() {
            return gestureList;
        }

        public void setGestureList(List<NewGesture> gestureList) {
            this.gestureList = gestureList;
        }
    }

    /**
     * One gesture step: type, linked joystick, opposite and rocker size as ints, and posList2 as
     * its track of GesturePoint entries, each with x, y and a time.
     */
    public static class NewGesture implements Serializable {
        private int type;
        private int relateJostick;
        private int opposite;
        private int rockerSize;
        /**
         * setPosList2 stores the list reference, and nothing here sorts it, so the points keep the
         * order and times they were given.
         */
        private List<GesturePoint> posList2;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRelateJostick() {
            return relateJostick;
        }

        public void setRelateJostick(int relateJostick) {
            this.relateJostick = relateJostick;
        }

        public int getOpposite() {
            return opposite;
        }

        public void setOpposite(int opposite) {
            this.opposite = opposite;
        }

        public int getRockerSize() {
            return rockerSize;
        }

        public void setRockerSize(int rockerSize) {
            this.rockerSize = rockerSize;
        }

        public List<GesturePoint> getPosList2() {
            return posList2;
        }

        public void setPosList2(List<GesturePoint> posList2) {
            this.posList2 = posList2;
        }
    }
}
