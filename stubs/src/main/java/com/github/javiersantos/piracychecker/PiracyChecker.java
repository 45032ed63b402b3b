// Stand-in for PiracyChecker (a licence check): it only collects its settings; it has no start, so it can pass nothing (the code never starts it).
package com.github.javiersantos.piracychecker;

import android.app.Activity;

import com.github.javiersantos.piracychecker.enums.InstallerID;

public class PiracyChecker {

    public PiracyChecker(Activity activity) {
    }

    public PiracyChecker enableSigningCertificate(String signature) {
        return this;
    }

    public PiracyChecker enableInstallerId(InstallerID installerId) {
        return this;
    }

    public PiracyChecker enableDebugCheck() {
        return this;
    }

    public PiracyChecker enableUnauthorizedAppsCheck() {
        return this;
    }

    public void destroy() {
    }
}
