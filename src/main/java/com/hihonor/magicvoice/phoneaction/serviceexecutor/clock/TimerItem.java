package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

/**
 * The clock app's timer: state 0 none, 1 running, 2 paused, 3 finished; timer is the set length and leaveTimer the time left, both in ms.
 */
public class TimerItem {
    private int state;
    private int timer;
    private int leaveTimer;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getLeaveTimer() {
        return leaveTimer;
    }

    public void setLeaveTimer(int leaveTimer) {
        this.leaveTimer = leaveTimer;
    }

}
