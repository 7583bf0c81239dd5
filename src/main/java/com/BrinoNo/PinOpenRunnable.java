/*
 * Posted 250 ms after the shadow pin appears; it sets the pin button's image and tag to open, so
 * the next click confirms the drop.
 */
package com.BrinoNo;

class PinOpenRunnable implements Runnable{

    final CameraFitCallback callback;

    PinOpenRunnable(CameraFitCallback c){
        callback = c;
    }

    @Override
    public void run(){
        callback.fitRunnable.searchBar.manager.mPinDropButton.setImageResource(R.drawable.drop_pin_open);
        callback.fitRunnable.searchBar.manager.mPinDropButton.setTag(R.drawable.drop_pin_open);
    }

}
