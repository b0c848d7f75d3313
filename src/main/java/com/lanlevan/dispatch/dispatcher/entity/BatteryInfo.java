package com.lanlevan.dispatch.dispatcher.entity;

/**
 * @Desc: 电池信息
 */
public class BatteryInfo {
    /**
     * 电池状态
     */
    public BatteryStateEnum state;

    /**
     * 电池电量
     */
    public int level;
}
