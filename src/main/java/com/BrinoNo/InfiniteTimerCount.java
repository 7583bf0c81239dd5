/*
 * Calls a listener at a fixed interval without end by running a 60-second CountDownTimer and
 * restarting it from onFinish, which also fires OnOneMinuteTicked. The constructor starts the
 * timer at once, so mOnTickListener must be assigned before the first tick or the callback throws
 * NullPointerException.
 */
package com.BrinoNo;

import android.os.CountDownTimer;

public class InfiniteTimerCount {
    private static final String TAG = "CWoodInfiniteTimer";

    public OnTickListener mOnTickListener;
    private CountDownTimer mInfiniteTimer;
    private boolean mInfiniteTimerFlag;
    private static final int INFINITE_TOTAL_TIME = 60 * 1000;

    InfiniteTimerCount(int millisecond){ // 인터벌만 제어 가능하도록 구현 -> 계속 무한이 반복되기 때문
        mInfiniteTimer = new CountDownTimer(INFINITE_TOTAL_TIME, millisecond) {
            @Override
            public void onTick(long millisUntilFinished) {
                mOnTickListener.OnTicked();
            }

            @Override
            public void onFinish() {
                mOnTickListener.OnOneMinuteTicked();
                mInfiniteTimer.start();
            }
        };

        mInfiniteTimerFlag = true;
        mInfiniteTimer.start();
    }

    public void Cancel(){
        mInfiniteTimer.cancel();
        mInfiniteTimerFlag = false;
    }

    public void Start(){
        if(!mInfiniteTimerFlag) // 이미 타이머가 중지된 경우
            mInfiniteTimer.start();
        else {
            // A running timer is cancelled first, so the 60-second cycle begins again from zero.
            mInfiniteTimer.cancel();
            mInfiniteTimer.start();
        }
        mInfiniteTimerFlag = true;
    }

    public interface OnTickListener {
        void OnTicked();
        void OnOneMinuteTicked();
    }
}
