/*
 * Supplies the version-history entries shown to the user, hard-coded in the app.
 * getVersionInfoBeans picks the personal or enterprise history by AppUtils.isPersonalVersion() and
 * fills a fresh list with it. Each entry carries a title, a release-time string and multi-line
 * content. Entries are added newest first, so index 0 is the latest release, and a new release
 * means a new block at the top of the matching method.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;

import java.util.ArrayList;
import java.util.List;

public class VersionInfoUtil {
    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public static List<VersionInfoBean> getVersionInfoBeans() {
        List<VersionInfoBean> versionInfoBeans = new ArrayList<>();

        // Exactly one of the two histories is returned; they are never merged.
        if (AppUtils.isPersonalVersion()) {
            addPersonalVersionInfo(versionInfoBeans);
        } else {
            addEnterpriseVersionInfo(versionInfoBeans);
        }

        return versionInfoBeans;
    }

    /**
     * Adds six entries. The time field is a ready-formatted string, not a parsed date, so nothing
     * sorts them: order depends only on the order of the add calls.
     */
    private static void addPersonalVersionInfo(List<VersionInfoBean> versionInfoBeans) {
        VersionInfoBean personal = new VersionInfoBean();
        personal.setTitle("v3.3.5主要更新");
        personal.setTime("2022年05月13日");
        // Content holds one change per line, separated by "\n", and each line starts with a '·'
        // bullet.
        personal.setContent("·支持实况四分屏。\n·优化登录注册界面。\n·修复若干bug。");
        versionInfoBeans.add(personal);

        // Each entry needs a new bean because the list keeps the reference; changing the old
        // object would overwrite the entry already added.
        personal = new VersionInfoBean();
        personal.setTitle("v3.3.4主要更新");
        personal.setTime("2022年05月10日");
        personal.setContent("·支持录像下载。\n·支持远程重置SDC密码。\n·支持客流统计。\n·优化分享功能。\n·修复若干bug。");
        versionInfoBeans.add(personal);

        personal = new VersionInfoBean();
        personal.setTitle("v3.3.3主要更新");
        personal.setTime("2022年04月15日");
        personal.setContent("·支持E系列设备音量可调。\n·支持E系列设备恢复出厂设置操作。\n·支持E系列设备一键隐私遮挡。\n·支持E系列存储模式设置。\n·智能任务配置界面优化。\n·二维码识别率优化。\n·实况视频网络质量展示。\n·修复一些bug。");
        versionInfoBeans.add(personal);

        personal = new VersionInfoBean();
        personal.setTitle("v3.2.6主要更新");
        personal.setTime("2022年03月09日");
        personal.setContent("·修复若干bug。");
        versionInfoBeans.add(personal);

        personal = new VersionInfoBean();
        personal.setTitle("v3.2.5主要更新");
        personal.setTime("2022年02月28日");
        personal.setContent("·消息性能优化。\n·消息展示优化。");
        versionInfoBeans.add(personal);

        personal = new VersionInfoBean();
        personal.setTitle("v3.2.3主要更新");
        personal.setTime("2022年02月15日");
        personal.setContent("·增加E系列设备配置功能。\n·增加部分智能功能和相关配置。\n·优化实况播放体验。\n·交互界面风格改版。\n·修复若干bug。");
        versionInfoBeans.add(personal);
    }

    /**
     * Adds seven entries, with the same field formats and newest-first order as the personal list.
     */
    private static void addEnterpriseVersionInfo(List<VersionInfoBean> versionInfoBeans) {
        VersionInfoBean enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.4.3主要更新");
        enterpriseInfo.setTime("2022年07月01日");
        enterpriseInfo.setContent("·修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.4.2主要更新");
        enterpriseInfo.setTime("2022年06月15日");
        enterpriseInfo.setContent("·支持实况四分屏。\n·修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.4.0主要更新");
        enterpriseInfo.setTime("2022年05月18日");
        enterpriseInfo.setContent("·支持远程重置SDC密码。\n·支持自动切换清晰度。\n·支持展示实况网络质量。\n·支持修改国标点位名称。\n·支持录像下载。\n·支持消息推送。\n·支持系统消息。\n·支持告警消息订阅。\n·优化登录注册。\n·修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.2.0主要更新");
        enterpriseInfo.setTime("2022年01月13日");
        enterpriseInfo.setContent("·增加消息订阅功能。\n·优化性能体验，修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.1.0主要更新");
        enterpriseInfo.setTime("2021年12月27日");
        enterpriseInfo.setContent("·增加SDC密码设置。\n·优化性能，修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.0.8主要更新");
        enterpriseInfo.setTime("2021年09月30日");
        enterpriseInfo.setContent("·新增设备升级功能，修复若干bug。");
        versionInfoBeans.add(enterpriseInfo);

        enterpriseInfo = new VersionInfoBean();
        enterpriseInfo.setTitle("v3.0.2主要更新");
        enterpriseInfo.setTime("2021年07月30日");
        enterpriseInfo.setContent("·APP全新改版。\n·新增发现模块。\n·个人版和企业版账号统一。\n·集成好望个人版和企业版功能。");
        versionInfoBeans.add(enterpriseInfo);
    }
}
