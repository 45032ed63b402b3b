// Stand-in for Firebase JobDispatcher: how long a scheduled job lives.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;
}
