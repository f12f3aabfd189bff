// Stand-in for the Xiaowei push client (com.xiaowei.push.BizPush, a native library, not served).
// It would keep a connection to a push server on another machine, which is not allowed here:
// start answers "not started" (-1 / false) and opens no connection; stop ends nothing and
// answers 0. No registration or push callback is ever made on the receiver.
package com.xiaowei.push;

public class BizPush {

    /** Error code of start: the push client is not available. */
    public static final int NOT_STARTED = -1;

    private BizPush() {
    }

    public static int start(int version, int type, String uid, String logPath, Object receiver,
            String serverIp, int serverPort, String systemId, String tiken, String cacert) {
        return NOT_STARTED;
    }

    public static boolean start(int version, int type, String uid, String logPath, Object receiver,
            String serverIp, int serverPort, String appId, String appKey) {
        return false;
    }

    public static int stop() {
        return 0;
    }
}
