// Stand-in for Firebase JobDispatcher: a job description; nothing here schedules it (the code schedules through WorkManager).
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {

    /**
     * Every setter here drops its argument and build returns an empty Job with no checks; in
     * Firebase JobDispatcher the builder keeps the values and build validates them.
     */
    public static class Builder {

        public Builder setService(Class<? extends JobService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Job build() {
            return new Job();
        }
    }
}
