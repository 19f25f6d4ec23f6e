package com.dortabex.center.ui.inject;

/**
 * Sends the sight convert switch to the mapping service.
 */
public class SightConvertInjector {

    private static SightConvertInjector instance;

    private boolean converted;

    public static synchronized SightConvertInjector getInstance() {
        if (instance == null) {
            instance = new SightConvertInjector();
        }
        return instance;
    }

    /** Flips the sight convert; animate says whether the overlay animates the switch. */
    public void convert(boolean animate) {
        converted = !converted;
        DebugInjector.getInstance().sendCommand("sightConvert#" + (converted ? 1 : 0));
    }
}
