// Stand-in for Firebase JobDispatcher: the job a JobService runs, with its extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final Bundle mExtras;

    public JobParameters(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
