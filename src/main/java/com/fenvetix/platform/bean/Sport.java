package com.fenvetix.platform.bean;

/**
 * 一段时间的运动数据 (表 lkl_sport_original / lkl_sport_day 的一行): 步行、跑步的步数、距离、时长和热量
 */
public class Sport {

    private String userId;
    private String terminalId;
    private String date;
    private int time;
    private int walkCount;
    private double walkDistance;
    private int walkTime;
    private int runCount;
    private double runDistance;
    private int runTime;
    private double calorie;
    private int realCount;
    private boolean upload;
    private boolean analysis;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getTerminalId() {
        return terminalId;
    }

    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final int getTime() {
        return time;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final int getWalkCount() {
        return walkCount;
    }

    public final void setWalkCount(int walkCount) {
        this.walkCount = walkCount;
    }

    public final double getWalkDistance() {
        return walkDistance;
    }

    public final void setWalkDistance(double walkDistance) {
        this.walkDistance = walkDistance;
    }

    public final int getWalkTime() {
        return walkTime;
    }

    public final void setWalkTime(int walkTime) {
        this.walkTime = walkTime;
    }

    public final int getRunCount() {
        return runCount;
    }

    public final void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public final double getRunDistance() {
        return runDistance;
    }

    public final void setRunDistance(double runDistance) {
        this.runDistance = runDistance;
    }

    public final int getRunTime() {
        return runTime;
    }

    public final void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public final double getCalorie() {
        return calorie;
    }

    public final void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public final int getRealCount() {
        return realCount;
    }

    public final void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public final boolean isUpload() {
        return upload;
    }

    public final void setUpload(boolean upload) {
        this.upload = upload;
    }

    public final boolean isAnalysis() {
        return analysis;
    }

    public final void setAnalysis(boolean analysis) {
        this.analysis = analysis;
    }
}
