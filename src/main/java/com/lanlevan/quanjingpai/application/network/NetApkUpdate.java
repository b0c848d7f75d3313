package com.lanlevan.quanjingpai.application.network;

/**
 *	APK更新数据
 */
public class NetApkUpdate{
}
