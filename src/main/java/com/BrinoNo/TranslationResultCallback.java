/*
 * Handles the result of one review translation. On failure it shows a toast, unless the activity
 * is finishing or there is no toast. On success it appends the translated text to the review,
 * shows it in the row and tags the row "translated" so later clicks are skipped. It then refreshes
 * the adapter and re-expands the list height.
 */
package com.BrinoNo;

import android.widget.ListView;

class TranslationResultCallback implements TranslateCallback {
    final TranslateReviewRunnable runnable;

    TranslationResultCallback(TranslateReviewRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void translateFailure() {
        if(!this.runnable.listener.adapter.mActivity.isFinishing() && this.runnable.listener.adapter.mToast != null) {
            this.runnable.listener.adapter.mToast.setText("Translation Failure.");
            this.runnable.listener.adapter.mToast.show();
        }
    }

    @Override
    public void translateSuccess(String fromLang, String result) {

        // The review object itself is changed, with a blank line between original and translation,
        // so later rebinding in getView keeps showing both.
        this.runnable.listener.currentReview.text = this.runnable.listener.currentReview.text + "\n\n" + result;
        this.runnable.listener.reviewDescription.setText(this.runnable.listener.currentReview.text);

        this.runnable.listener.listItem.setTag("translated");
        this.runnable.listener.adapter.notifyDataSetChanged();
        // The row's parent must be a ListView for this cast to succeed.
        NearbyPlaceDetailManager.setListViewHeight((ListView)this.runnable.listener.parent, "expand");
    }
}
