/*
 * Static lookup tables that map integer codes from playback, recording, intercom and connection
 * states to Chinese descriptions for log output. They are filled once when the class loads, are
 * public and remain mutable. A code that is not present returns null from get.
 */
package com.huawei.holosens.utils.log;

import java.util.HashMap;
import java.util.Map;

public class PlayLogUtil {

    /**
     * Event type codes 0 to 6, covering playback, record queries, time and file position, record
     * events and intercom.
     */
    public static final Map<Integer, String> eventsMap = new HashMap<>();
    /**
     * Playback status codes 0 to 9, from no status and connected through decode results to
     * playback end and normal disconnect.
     */
    public static final Map<Integer, String> playStatusMap = new HashMap<>();
    /**
     * Record status codes 0 to 8.
     */
    public static final Map<Integer, String> recordStatusMap = new HashMap<>();
    /**
     * Intercom status codes 0 to 4.
     */
    public static final Map<Integer, String> interComStatusMap = new HashMap<>();
    /**
     * Connection helper states, keyed in hex.
     */
    public static final Map<Integer, String> helperMap = new HashMap<>();

    static {
        eventsMap.put(0, "播放事件");
        eventsMap.put(1, "录像日期列表查询");
        eventsMap.put(2, "录像查询");
        eventsMap.put(3, "播放时间点");
        eventsMap.put(4, "播放文件位置");
        eventsMap.put(5, "录像事件");
        eventsMap.put(6, "语音对讲事件");

        playStatusMap.put(0, "无状态");
        playStatusMap.put(1, "已连接");
        playStatusMap.put(2, "连接失败");
        playStatusMap.put(3, "连接限制（p2p连接时，设备连接达到上线了）");
        playStatusMap.put(4, "连接中断（网络异常或服务中断）");
        playStatusMap.put(5, "正在缓冲");
        playStatusMap.put(6, "解码失败");
        playStatusMap.put(7, "解码成功");
        playStatusMap.put(8, "回放结束");
        playStatusMap.put(9, "连接断开（连接正常结束）");

        // 0-无状态、1-开始录像、2-创建录像文件成功、3-创建录像文件失败、4-关闭录像文件成功、5-关闭录像文件失败、6-写入失败、7-存储空间不足、8-关闭录像
        recordStatusMap.put(0, "无状态");
        recordStatusMap.put(1, "开始录像");
        recordStatusMap.put(2, "创建录像文件成功");
        recordStatusMap.put(3, "创建录像文件失败");
        recordStatusMap.put(4, "关闭录像文件成功");
        recordStatusMap.put(5, "关闭录像文件失败");
        recordStatusMap.put(6, "写入失败");
        recordStatusMap.put(7, "存储空间不足");
        recordStatusMap.put(8, "关闭录像");

        interComStatusMap.put(0, "无状态");
        interComStatusMap.put(1, "开始对讲成功");
        interComStatusMap.put(2, "开始对讲失败");
        interComStatusMap.put(3, "对讲中断");
        interComStatusMap.put(4, "对讲结束");

        // The keys are 1, 0x10, 0x20 to 0x25 and 0x27. 0x23, which is 35 in decimal, means
        // connected once an I-frame arrives. A lookup of 0x26 returns null.
        helperMap.put(1, "默认静止状态");
        helperMap.put(0x10, " (16)准备连接");
        helperMap.put(0x20, "连接中 ： 开始连接");
        helperMap.put(0x21, "缓冲中 ： 连接成功");
        helperMap.put(0x22, "缓冲中... ");
        helperMap.put(0x23, "已连接 ： I帧过来了");
        helperMap.put(0x24, "连接失败 : 连接失败");
        helperMap.put(0x25, "断开连接 : 主动断开连接");
        // 暂无0x26
        helperMap.put(0x27, "回放结束");
    }
}
