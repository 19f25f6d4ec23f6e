/*
 * An event carrying the url string given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class ObtainedThemeEvent {
    private String url;

    public ObtainedThemeEvent(String url) {
        this.url = url;
    }
}
