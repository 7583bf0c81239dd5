/*
 * Requests a translation of one review's text, unless its row view is already tagged "translated".
 * The result callback holds this runnable and uses it to reach the clicked row.
 */
package com.BrinoNo;

class TranslateReviewRunnable implements Runnable {
    final TranslateButtonClickListener listener;

    TranslateReviewRunnable(TranslateButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {



        // The adapter tags every newly inflated row "not_translated" and the success callback tags
        // it "translated", so getTag is never null here.
        if(this.listener.listItem.getTag().equals("translated"))
            return;

        GoogleCloudTranslationHTTPMan.translatePost(this.listener.adapter.mActivity, this.listener.adapter.mContext, this.listener.currentReview.text, null,
                ImageButtonClickListener.clickCount_TranslationTargetLang, new TranslationResultCallback(this));
    }
}
