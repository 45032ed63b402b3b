// Stand-in for the Cast framework's SessionProvider: a kind of cast session an app may add.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
