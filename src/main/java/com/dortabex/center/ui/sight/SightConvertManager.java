package com.dortabex.center.ui.sight;

/**
 * The overlay's side of the sight convert switch: whether the sight is converted and whether the
 * last switch was animated. SightConvertInjector sends the switch to the mapping service.
 */
public class SightConvertManager {

    private static SightConvertManager instance;

    private boolean converted;
    private boolean animated;

    public static synchronized SightConvertManager getInstance() {
        if (instance == null) {
            instance = new SightConvertManager();
        }
        return instance;
    }

    public void convert(boolean animate) {
        converted = !converted;
        animated = animate;
    }
}
