/*
 * Second step after OK: shrinks the distance dialog toward the centre of the search-mode text view
 * over 380 ms, then posts PlaceSearchDistanceOkDismissTask 400 ms later so removal follows the
 * animation.
 */
package com.BrinoNo;

import android.graphics.Rect;

class PlaceSearchDistanceOkAnimTask implements Runnable{
    final PlaceSearchDistanceOkListener okListener;

    PlaceSearchDistanceOkAnimTask(PlaceSearchDistanceOkListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void run() {
        Rect diagDist_RectF = new Rect();
        Rect emojiText_RectF = new Rect();
        okListener.diagDistControlDialog.getGlobalVisibleRect(diagDist_RectF);
        okListener.restrictionTask.iconClickListener.placeSearchActivity.mSearchModeEmojiTextView.getGlobalVisibleRect(emojiText_RectF);
        okListener.diagDistControlDialog.setPivotX(0f);
        okListener.diagDistControlDialog.setPivotY(0f);
        // The target is the text view's on-screen centre; a rect spanning x 100 to 300 and y 40 to
        // 80 gives (200, 60).
        animateHelper.ShrinkOutAnim(okListener.diagDistControlDialog, (emojiText_RectF.left + emojiText_RectF.right)/2, (emojiText_RectF.top + emojiText_RectF.bottom)/2, 380);

        okListener.diagDistControlDialog.postDelayed(new PlaceSearchDistanceOkDismissTask(this), 400);
    }
}
