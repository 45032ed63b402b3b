// Stand-in for the Cast Companion Library: the cast notification service; with no cast device it is never started.
package com.google.android.libraries.cast.companionlibrary.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VideoCastNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
