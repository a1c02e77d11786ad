package com.fenvetix.platform.device.entity;

/**
 * 一小时的活动记录。分为A,B表。
 * A表 ： 第	1-2字节	步数 uint16
 * 第	3-4字节    距离 uint16
 * 第	5-6字节	卡路里 uint16
 * 第	7-8字节	保留字段
 *
 * B表	第   1字节  运动时间（分钟）	uint8
 * 第 	2字节	运动，待机，睡眠标记	uint8
 */
public class SportsRecord$SportsRecordHourItem {

    private int steps;

    public final int getSteps() {
        return steps;
    }

    public final void setSteps(int value) {
        steps = value;
    }

    private int calories;

    public final int getCalories() {
        return calories;
    }

    public final void setCalories(int value) {
        calories = value;
    }

    private int sportMinutes;

    public final int getSportMinutes() {
        return sportMinutes;
    }

    public final void setSportMinutes(int value) {
        sportMinutes = value;
    }

    private int distance;

    public final int getDistance() {
        return distance;
    }

    public final void setDistance(int value) {
        distance = value;
    }

    private int auxiliaryA;

    public final int getAuxiliaryA() {
        return auxiliaryA;
    }

    public final void setAuxiliaryA(int value) {
        auxiliaryA = value;
    }

    private int auxiliaryB;

    public final int getAuxiliaryB() {
        return auxiliaryB;
    }

    public final void setAuxiliaryB(int value) {
        auxiliaryB = value;
    }
}
