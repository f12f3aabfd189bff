// Stand-in for the HMS push service base class (com.huawei.hms.push.HmsMessageService, not
// served). No push server is reachable from here, so nothing delivers messages or tokens on its
// own; whoever has a message or a token hands it to onMessageReceived / onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
