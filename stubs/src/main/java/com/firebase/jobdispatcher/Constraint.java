// Stand-in for Firebase JobDispatcher: the conditions a job waits for.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
