package com.foxykeep.datadroid.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity receiving request results by request type.
 */
public abstract class DataActivity extends Activity {

    public abstract void onRequestFinishedError(int requestType, Bundle data);

    public abstract void onRequestFinishedSuccess(int requestType, Bundle data);
}
