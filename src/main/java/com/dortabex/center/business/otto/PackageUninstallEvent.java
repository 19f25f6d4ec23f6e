/*
 * An event carrying the package name passed at construction, read back unchanged through
 * getPackageName().
 */
package com.dortabex.center.business.otto;

public class PackageUninstallEvent {
    private String packageName;

    public PackageUninstallEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
