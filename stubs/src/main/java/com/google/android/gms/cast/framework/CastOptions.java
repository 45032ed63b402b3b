// Stand-in for the Cast framework's CastOptions: the receiver application id.
package com.google.android.gms.cast.framework;

public class CastOptions {
    /**
     * No getter: nothing reads this id, unlike the library's getReceiverApplicationId.
     */
    private final String mReceiverApplicationId;

    private CastOptions(String receiverApplicationId) {
        mReceiverApplicationId = receiverApplicationId;
    }

    public static class Builder {
        private String mReceiverApplicationId;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            mReceiverApplicationId = receiverApplicationId;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(mReceiverApplicationId);
        }
    }
}
