// Stand-in for Firebase JobDispatcher: builds job descriptions; the code schedules its work through WorkManager instead.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }
}
