/*
 * Keeps references to one review row so that a later translation can update that row. A click
 * plays a scale animation on the translate button and, 280 ms later, posts a
 * TranslateReviewRunnable that carries this listener. The runnable and its result callback reach
 * the adapter, row view, review and text view only through these fields.
 */
package com.BrinoNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class TranslateButtonClickListener implements View.OnClickListener {

    /**
     * Package-visible and final so that TranslateReviewRunnable and TranslationResultCallback can
     * read them after the click.
     */
    final UserReviewListViewAdapter adapter;
    final ImageView translationButton;
    final View listItem;
    final PlaceDetailJSONParser.review currentReview;
    final TextView reviewDescription;
    final ViewGroup parent;


    TranslateButtonClickListener(UserReviewListViewAdapter adapter, ImageView translationButton,
                                        View listItem, PlaceDetailJSONParser.review currentReview,
                                        TextView reviewDescription, ViewGroup parent) {
        this.adapter = adapter;
        this.translationButton = translationButton;
        this.listItem = listItem;
        this.currentReview = currentReview;
        this.reviewDescription = reviewDescription;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(this.translationButton, 1.3F, 1.0F, 20, 100);
        // The delay lets the icon animation play before the request starts, matching the 280 ms
        // delay used for the review share button.
        this.translationButton.postDelayed(new TranslateReviewRunnable(this), 280);
    }
}
