/*
 * An event carrying a package name string given to its constructor; the class has no getter for
 * it.
 */
package com.dortabex.center.business.otto;

public class PackageInstallEvent {
    private String packageName;

    public PackageInstallEvent(String packageName) {
        this.packageName = packageName;
    }
}
