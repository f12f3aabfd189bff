// Stand-in for an HMS push message (com.huawei.hms.push.RemoteMessage, not served): the data
// payload of one push.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
