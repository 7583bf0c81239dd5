/*
 * Switches the pin-drop button back to the open icon and writes the same id to its tag, which
 * CameraAnimationCallback checks after the next camera animation.
 */
package com.BrinoNo;

class PinDropIconResetTask implements Runnable {
    final CameraAnimationCallback callback;

    PinDropIconResetTask(CameraAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.task.sheetTask.manager.mPinDropButton.setImageResource(R.drawable.drop_pin_open);
        this.callback.task.sheetTask.manager.mPinDropButton.setTag(Integer.valueOf(R.drawable.drop_pin_open));
    }
}
