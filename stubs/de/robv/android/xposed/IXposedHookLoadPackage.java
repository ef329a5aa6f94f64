/*
 * Stand-in for the Xposed framework API, which no registry serves: the entry point that the
 * framework calls for each package it loads. Only the members the module calls are here.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
