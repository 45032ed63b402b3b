// Stand-in for PiracyChecker: the app stores an install may come from.
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY
}
