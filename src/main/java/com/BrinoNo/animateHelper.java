/*
 * Static helpers that animate Android views by position, scale, alpha and rotation. Most drive the
 * view's ViewPropertyAnimator and chain an end action or a second phase on that same animator,
 * which keeps its duration, start delay and listener for later animations of that view. The others
 * build legacy Animation objects, which only move the drawing, and set visibility themselves. The
 * static field animate is shared by SlideInOut and MoveViewDeltaDistance, and each of their calls
 * overwrites it. Pairs such as ClickIconExpandInWithCurrentViewStatus and
 * ClickIconShrinkOutWithCurrentViewStatus, or ShrinkOutAnim and ExpandInAnim, undo each other's
 * end states.
 */
package com.BrinoNo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class animateHelper
{
	private static final String          TAG                          = "MapsAniHelper";
	/**
	 * Holds the last TranslateAnimation built by SlideInOut or MoveViewDeltaDistance, whatever
	 * view it was for; each call replaces it.
	 */
	public static TranslateAnimation     animate;
	/**
	 * Pops a view to scale 1 and alpha 1 with an overshoot. A view that is not VISIBLE is first
	 * collapsed to scale 0 and alpha 0 so it grows from nothing. A view already visible animates
	 * from its current scale and alpha, so a half-finished shrink reverses smoothly.
	 */
	public static void ClickIconExpandInWithCurrentViewStatus(final View view, long delaystart, long duration)
	{

		// Stops any legacy Animation, such as one from SlideInOut, that would otherwise keep
		// offsetting the drawing while the property animation runs.
		view.clearAnimation();
        if (view.getVisibility() != View.VISIBLE) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
        }

        view.animate()
           .scaleX(1.0f)
           .scaleY(1.0f)
           .alpha(1.0f)
           .setStartDelay(delaystart)
           .setDuration(duration)
           .setInterpolator(new OvershootInterpolator())
           .withEndAction(new Runnable()
           {
               @Override
               public void run() {
                    // Ensure we're in the END state after animation.
                    view.setVisibility(View.VISIBLE);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setAlpha(1.0F);
                    view.setEnabled(true);
               }
           })
           .start();

    }

	/**
	 * Runs two phases. The first rotates by angle while easing toward scale and alpha; the second
	 * returns to scale 1 and alpha 1 over the same duration. Rotation is never undone, so
	 * rotations accumulate: two calls with 90 leave the view at 180 degrees.
	 */
	public static void ClickIconRotateScaleUpDownAlpha(final View view, float angle, float scale, float alpha, long delaystart, final long duration)
	{
		final ViewPropertyAnimator viewPropertyAnimator = view.animate();
		viewPropertyAnimator.rotationBy(angle)
		.scaleX(scale)
		.scaleY(scale)
		.alpha(alpha)
		.setStartDelay(delaystart)
		.setDuration(duration)
		.setInterpolator(new AccelerateInterpolator())
		.withEndAction(new Runnable()
			{
				@Override
				public void run() {	

					// The second phase reuses the same animator. Its start delay is reset to 0
					// because the animator keeps the previous delay, and phase two would otherwise
					// wait delaystart again.
					viewPropertyAnimator
								   .scaleX(1.0f)
								   .scaleY(1.0f)
								   .alpha(1.0f)
								   .setStartDelay(0)
								   .setDuration(duration)
								   .setInterpolator(new AccelerateInterpolator())
								   .start();
				}
			})
			.start();			
	}

 	/**
 	 * Slides the view in from three of its widths to the left of its layout position; a width of
 	 * 100 px starts the slide at -300. Before layout getWidth() is 0, so nothing visibly moves.
 	 * The view is made visible right after the start so it shows during the slide.
 	 */
 	public static void CarOutFirstSlideInAnim(View view, long durationMillis)
	{
		Animation animation = new TranslateAnimation( -3 * view.getWidth(), 0,  0, 0);
		animation.setDuration(durationMillis);
		animation.setFillAfter(false);
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}


	/**
	 * Shrinks the view to nothing with an anticipate curve, which first swells slightly. At the
	 * end the view is INVISIBLE, so it keeps its layout space, and disabled so it takes no clicks
	 * while hidden.
	 */
	public static void ClickIconShrinkOutWithCurrentViewStatus(final View view, long delaystart, long duration)
    {
		view.clearAnimation();
		view.animate()
			.scaleX(0.0F)
			.scaleY(0.0f)
			.alpha(0.0f)
			.setStartDelay(delaystart)
			.setDuration(duration)
			.setInterpolator(new AnticipateInterpolator())
			.withEndAction(new Runnable()
			{
				@Override
				public void run() {	

					view.setVisibility(View.INVISIBLE);
					view.setScaleX(0.0f);
					view.setScaleY(0.0f);
					view.setAlpha(0.0f);
					view.setEnabled(false);
				}
			})
			.start();
	
	}
	
	/**
	 * A null view is ignored. The view always restarts from scale 0 and alpha 0, whatever its
	 * current state. The end action forces scale and alpha to 1 whatever targets were passed, so a
	 * target scale of 0.5 snaps to 1 when the animation ends.
	 */
	public static void ClickIconFadeInView(final View view, float scale, float alpha, long delaystart, long duration)
    {

		if(view == null)
			return;
		
		view.clearAnimation();
		view.setScaleX(0.0f);
		view.setScaleY(0.0f);
		view.setAlpha(0.0f);
		view.setVisibility(View.VISIBLE);

        view.animate()
           .scaleX(scale)
           .scaleY(scale)
           .alpha(alpha)
           .setStartDelay(delaystart)
           .setDuration(duration)
           .setInterpolator(new LinearInterpolator())
           .withEndAction(new Runnable()
           {
               @Override
               public void run() {
                    // Ensure we're in the END state after animation.
                    view.setVisibility(View.VISIBLE);
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    view.setAlpha(1.0f);
               }
           })
           .start();

	}	
	
	/**
	 * Always starts from full size, full opacity and VISIBLE, then animates to the given scale and
	 * alpha. At the end the view is GONE and scale and alpha are reset to 1, so a later plain
	 * setVisibility(VISIBLE) shows it at normal size.
	 */
	public static void ClickIconFadeOutView(final View view, float scale, float alpha, long delaystart, long duration)
    {
		view.clearAnimation();

		view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);

		view.animate()
			.scaleX(scale)
			.scaleY(scale)
			.alpha(alpha)
			.setStartDelay(delaystart)
			.setDuration(duration)
			.setInterpolator(new LinearInterpolator())
			.withEndAction(new Runnable()
			{
				@Override
				public void run() {	
					
					view.setVisibility(View.GONE);
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
					view.setAlpha(1.0f);
				}
			})
			.start();
	}

	/**
	 * Press feedback. After 20 ms the view shrinks to 0.88 in 100 ms, then returns to 1 in another
	 * 100 ms, about 220 ms in all.
	 */
	public static void ClickIconScaleDownUpAlpha(final View view)
	{
		final ViewPropertyAnimator viewPropertyAnimator = view.animate();

		viewPropertyAnimator.scaleX(0.88f)
		.scaleY(0.88f)
		.alpha(1)
		.setStartDelay(20)
		.setDuration(100)
		.setInterpolator(new AccelerateInterpolator())
		.withEndAction(new Runnable() {
			@Override
			public void run() {	
				
				// The delay is reset to 0 so the return phase does not inherit the 20 ms delay
				// kept by the animator.
				viewPropertyAnimator.scaleX(1f)
						.scaleY(1f)
						.alpha(1f)
						.setStartDelay(0)
						.setDuration(100)
						.setInterpolator(new AccelerateInterpolator())
						.start();
			}
		})
		.start();
		
	}
	
	/**
	 * Same two-phase pulse as ClickIconScaleDownUpAlpha, but the view grows to 1.7 before
	 * returning to 1.
	 */
	public static void ClickIconScaleUpDownAlpha(final View view)
	{
		final ViewPropertyAnimator viewPropertyAnimator = view.animate();

		viewPropertyAnimator.scaleX(1.7f)
		.scaleY(1.7f)
		.alpha(1.0f)
		.setStartDelay(20)
		.setDuration(100)
		.setInterpolator(new AccelerateInterpolator())
		.withEndAction(new Runnable()
			{
				@Override
				public void run() {	

				viewPropertyAnimator.scaleX(1f)
						.scaleY(1f)
						.alpha(1f)
						.setStartDelay(0)
						.setDuration(100)
						.setInterpolator(new AccelerateInterpolator())
						.start();
				}
			})
			.start();	
	}

	/**
	 * Parameterised pulse. Both phases use duration, so the whole pulse lasts delaystart plus
	 * twice duration; the second phase always ends at scale 1 and alpha 1, whatever scale and
	 * alpha were passed.
	 */
	public static void ClickIconScaleUpDownAlpha(final View view, float scale, float alpha, long delaystart, final long duration)
	{
		final ViewPropertyAnimator viewPropertyAnimator = view.animate();

		viewPropertyAnimator.scaleX(scale)
		.scaleY(scale)
		.alpha(alpha)
		.setStartDelay(delaystart)
		.setDuration(duration)
		.setInterpolator(new AccelerateInterpolator())
		.withEndAction(new Runnable()
			{
				@Override
				public void run() {	

				viewPropertyAnimator.scaleX(1f)
						.scaleY(1f)
						.alpha(1f)
						.setStartDelay(0)
						.setDuration(duration)
						.setInterpolator(new AccelerateInterpolator())
						.start();
				}
			})
			.start();	
	}

	/**
	 * Moves the view's x and y (its position within the parent, including translation) to the
	 * given point while shrinking to 0, half-fading and clearing rotation. It then hides the view
	 * as INVISIBLE, so ExpandInAnim can bring it back. Scaling is about the pivot, so x and y
	 * describe the unscaled bounds.
	 */
	public static void ShrinkOutAnim(final View view, int x, int y, long duration)
	{
        view.animate()
                .x(x)
                .y(y)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .alpha(0.5f)
                .rotation(0f)
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }	

	/**
	 * Same move as the other ShrinkOutAnim, but with caller-chosen angle, scale and alpha, and
	 * visibility left unchanged. setListener replaces any listener on this view's animator,
	 * including one left by MoveRotScaleAlphaViewToView.
	 */
	public static void ShrinkOutAnim(final View view, int x, int y, float angle, float scale, float alpha, long duration)
	{
		view.animate().x(x)
				.y(y)
				.scaleX(scale)
				.scaleY(scale)
				.alpha(alpha)
				.rotation(angle)
				.setInterpolator(new LinearInterpolator())
				.setDuration(duration)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
				}).start();
	}

	/**
	 * A 5 ms first phase jumps the view, collapsed and half-transparent, to the shrink point. The
	 * second phase then grows it to full size and opacity while moving to the expand point, so the
	 * visible motion starts at (shrink_x, shrink_y).
	 */
	public static void ShrinkFirstExpandInAnim(final View view, int shrink_x, int shrink_y, final int expand_x, final int expand_y, final long duration)
    {
	   		final ViewPropertyAnimator viewPropertyAnimator = view.animate();

			viewPropertyAnimator.x(shrink_x)
				.y(shrink_y)
				.scaleX(0.0f)
				.scaleY(0.0f)
				.alpha(0.5f)
				.rotation(0f)
				.setDuration(5)
				.setInterpolator(new LinearInterpolator())
				.withEndAction(new Runnable()
				{
					@Override
					public void run() {
						// Makes the view visible in case an earlier ShrinkOutAnim left it
						// INVISIBLE.
						view.setVisibility(View.VISIBLE);

						viewPropertyAnimator.x(expand_x)
							.y(expand_y)
							.scaleX(1.0f)
							.scaleY(1.0f)
							.alpha(1.0f)
							.rotation(0f)
							.setDuration(duration)
							.setInterpolator(new LinearInterpolator())
							.start();					

					}
			})
		.start();
	}
	/**
	 * Translates viewFrom's drawing by the gap between the centres of the two views' global
	 * visible rects, which are in window coordinates. For a source centre (100,200) and a target
	 * centre (300,250) the shift is (200,50). The layout position never changes. With
	 * VisibleOrGone true, fillAfter keeps the drawing at the target; with false, the view is set
	 * GONE immediately while the running animation still draws it.
	 */
	public static void MoveViewToView(View viewFrom, View viewTo, long durationMillis, boolean VisibleOrGone)
	{
		int visibleState = View.VISIBLE;
		// get the centers of both views
		Rect ClickIconRect = new Rect(0, 0, 0, 0);
		Rect aimingRect = new Rect(0, 0, 0, 0);
		
		viewFrom.getGlobalVisibleRect(ClickIconRect);
		viewTo.getGlobalVisibleRect(aimingRect);
		
		// Integer division truncates the centre, so an odd-width rect spanning 0 to 101 gives 50.
		int ClickIconCenterX = (ClickIconRect.left + ClickIconRect.right)/2;
		int ClickIconCenterY = (ClickIconRect.top + ClickIconRect.bottom)/2;
		
		int aimingCenterX = (aimingRect.left + aimingRect.right) / 2;
		int aimingCenterY = (aimingRect.top + aimingRect.bottom) / 2;
	
		new StringBuilder().append("Source center X : ").append(ClickIconCenterX).append(" Source Center Y : ").append(ClickIconCenterY);
		new StringBuilder().append("Target center X : ").append(aimingCenterX).append(" Target Center Y : ").append(aimingCenterY);
		
		Animation animation = new TranslateAnimation(0, aimingCenterX - ClickIconCenterX, 0, aimingCenterY - ClickIconCenterY);
		
		animation.setDuration(durationMillis);
		animation.setFillAfter(VisibleOrGone);
		viewFrom.startAnimation(animation);
		viewFrom.setVisibility(VisibleOrGone == false ? View.GONE : visibleState);
	}

    /**
     * translationX is an absolute offset from the layout position, so repeating a call with the
     * same value does not move the view further. The delay is set to 0 to clear any delay the
     * animator kept from an earlier call.
     */
    public static void MoveViewTranslationX(View view, long durationMillis, float translationX, TimeInterpolator pInterpolator)
	{
        view.animate()
				.translationX(translationX)
				.setInterpolator(pInterpolator)
				.setStartDelay(0)
				.setDuration(durationMillis).start();
	}

	public static void MoveViewTranslationY(View view, long durationMillis, float translationY, TimeInterpolator pInterpolator)
	{
        view.animate()
				.translationY(translationY)
				.setInterpolator(pInterpolator)
				.setStartDelay(0)
				.setDuration(durationMillis).start();
	}
	
	/**
	 * Moves the view so that its x and y equal the left and top of targetView's global visible
	 * rect, while applying rotation, scale and alpha. The view is shown first. When InOut is false
	 * it is hidden as INVISIBLE at the end, but only if the animation finishes normally.
	 */
	public static void MoveViewInOutScreen(final View view, View targetView, float angle, float scale, float alpha, long durationMillis, TimeInterpolator timeInterpolator, final boolean InOut) 
	{
		view.setVisibility(View.VISIBLE);

		Rect aimingRect = new Rect(0, 0, 0, 0);	
		targetView.getGlobalVisibleRect(aimingRect);

		view.animate().x(aimingRect.left)
				    .y(aimingRect.top)
				    .rotation(angle)
					.scaleX(scale)
				    .scaleY(scale)
				    .alpha(alpha)
					.setInterpolator(timeInterpolator)
					.setStartDelay(0)
					.setDuration(durationMillis)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							if (!InOut) {
								view.setVisibility(View.INVISIBLE);
							}
						}
					}).start();
			
	}

	/**
	 * Pushes the view down until its top sits 38 px below the bottom of the display. For a 1920 px
	 * display and a top at 1500, yBy moves it 458 px. The height comes from the system display
	 * metrics, not from the view's window.
	 */
	public static void MoveViewBottomOutScreen(final View view, long durationMillis, TimeInterpolator timeInterpolator)
	{
		Rect ClickIconRect = new Rect(0, 0, 0, 0);
		
		view.getGlobalVisibleRect(ClickIconRect);

		int off_y = Resources.getSystem().getDisplayMetrics().heightPixels - ClickIconRect.top + 38;

        view.animate()
                .yBy(off_y)
				.setInterpolator(timeInterpolator)
				.setStartDelay(10)
                .setDuration(durationMillis)
                .start();
	}
	
	/**
	 * Moves the view left until its right edge sits 38 px past the left screen edge; a right edge
	 * at 400 gives an xBy of -438.
	 */
	public static void MoveViewLeftOutScreen(final View view, long durationMillis, TimeInterpolator timeInterpolator)
	{
		Rect ClickIconRect = new Rect(0, 0, 0, 0);
		view.getGlobalVisibleRect(ClickIconRect);

		int off_x = (ClickIconRect.right + 38) * (-1);
		view.animate()
				.xBy(off_x)
				.setInterpolator(timeInterpolator)
				.setStartDelay(10)
				.setDuration(durationMillis).start();
	}

	/**
	*  Slide the view out of or into the screen in one direction and show or hide it afterwards.
	**/
	
	public static void SlideInOut(final View view, boolean bInOut, final int nDirection , long durationMillis){
		
		// A null view is ignored. Sliding in a view that is already VISIBLE does nothing, and
		// neither does sliding out a view that is GONE. An INVISIBLE view still animates in either
		// direction.
		if( view != null )
		{
			if(view.getVisibility()==View.VISIBLE && bInOut == true){return;};
			if(view.getVisibility()==View.GONE && bInOut == false){return;};

			new StringBuilder().append("AAAAAAAAAAAAAAAAAAAAAAAA : ").append(bInOut);
			new StringBuilder().append("bbbbbbbbbbbbbbbbbbbbbbbb : ").append(bInOut).append("  Screen Width : ")
					.append(DisplaySetManager.mScreenSize.x).append("  Screen Height : ").append(DisplaySetManager.mScreenSize.y);

			// The view travels 80 px beyond the screen edge, measured from
			// DisplaySetManager.mScreenSize, so none of it stays visible at the off-screen end.
			int margin = 80 ;
			// Directions: 0 is left, 1 is right, 2 is top, 3 is bottom, and any other value
			// behaves like 0. For example, an x size of 1080 sliding in from direction 0 moves
			// from -1160 to 0.
			switch (nDirection) {
			case 0:
				animate = new TranslateAnimation((bInOut == true ? ( 0 - (DisplaySetManager.mScreenSize.x + margin) ) : 0), 
												  (bInOut == true ? 0 : ( 0 - (DisplaySetManager.mScreenSize.x + margin))),
											       0, 0);
				break;

			case 1:
				animate = new TranslateAnimation((bInOut == true ? ( DisplaySetManager.mScreenSize.x + margin) : 0), 
												 (bInOut == true ? 0 : ( DisplaySetManager.mScreenSize.x + margin)),
											      0, 0);
				break;
			case 2:
				animate = new TranslateAnimation(0, 0,
												(bInOut == true ? ( 0 - (DisplaySetManager.mScreenSize.y + margin)) : 0), 
												(bInOut == true ? 0 : ( 0 - (DisplaySetManager.mScreenSize.y + margin))));

				// Sliding out upward goes only 10 px beyond the screen height instead of the 80 px
				// margin.
				if(bInOut == false)
				{
					animate = new TranslateAnimation(0, 0,
							0, 0 - (DisplaySetManager.mScreenSize.y + 10));
				}
				break;

			case 3:
				animate = new TranslateAnimation(0, 0,
												(bInOut == true ? (DisplaySetManager.mScreenSize.y + margin) : 0), 
												(bInOut == true ? 0 : DisplaySetManager.mScreenSize.y + margin));
				break;
			default:
				animate = new TranslateAnimation((bInOut == true ? (0 - (DisplaySetManager.mScreenSize.x + margin)) : 0), 
												  (bInOut == true ? 0 : 0 - (DisplaySetManager.mScreenSize.x + margin)),
												 0, 0);
				break;
			}

			animate.setDuration(durationMillis);
			// fillAfter is false and visibility is set at once. A view sliding in becomes VISIBLE
			// and is drawn from the off-screen offset; a view sliding out becomes GONE immediately
			// but is still drawn until its animation ends.
			animate.setFillAfter(false);
			view.startAnimation(animate);
			view.setVisibility(bInOut == true ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Same directions and no-op checks as SlideInOut, but the view moves a fixed nPixelsDistance
	 * instead of the screen size, and there is no null check. Sliding in with distance 200 in
	 * direction 3 moves from +200 down to 0.
	 */
	public static void MoveViewDeltaDistance(final View view, final boolean bInOut, final int nDirection , long durationMillis, int nPixelsDistance){
		
		if(view.getVisibility()==View.VISIBLE && bInOut == true){return;};
		if(view.getVisibility()==View.GONE && bInOut == false){return;};

		new StringBuilder().append("AAAAAAAAAAAAAAAAAAAAAAAA : ").append(bInOut);
		new StringBuilder().append("bbbbbbbbbbbbbbbbbbbbbbbb : ").append(bInOut).append("  Screen Width : ")
				.append(DisplaySetManager.mScreenSize.x).append("  Screen Height : ").append(DisplaySetManager.mScreenSize.y);
		
		switch (nDirection) {
		case 0:
			animate = new TranslateAnimation((bInOut == true ? ( - nPixelsDistance) : 0), (bInOut == true ? 0 : ( - nPixelsDistance)), 0, 0);
			break;

		case 1:
			animate = new TranslateAnimation((bInOut == true ? ( nPixelsDistance) : 0), (bInOut == true ? 0 : ( nPixelsDistance)), 0, 0);
			break;
		case 2:
			animate = new TranslateAnimation(0, 0, (bInOut == true ? ( -nPixelsDistance) : 0), (bInOut == true ? 0 : ( - nPixelsDistance)));
			break;

		case 3:
			animate = new TranslateAnimation(0, 0, (bInOut == true ? (nPixelsDistance) : 0), (bInOut == true ? 0 : nPixelsDistance));
			break;
		default:
			animate = new TranslateAnimation((bInOut == true ? ( - nPixelsDistance) : 0), (bInOut == true ? 0 : ( - nPixelsDistance)), 0, 0);
			break;
		}

		animate.setDuration(durationMillis);
		animate.setFillAfter(false);
		// The listener makes the view VISIBLE at the start, so an outgoing view is drawn while it
		// moves. The final VISIBLE or GONE state is applied only at the end.
		animate.setAnimationListener(new Animation.AnimationListener() {
		
				@Override
				public void onAnimationEnd(Animation arg0) {
					view.setVisibility(bInOut == true ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
					view.setVisibility(View.VISIBLE);
				}
		});
		view.startAnimation(animate);
	}
	
	
	/**
	 * Moves viewFrom's x and y to the left and top of viewTo's global visible rect, with rotation,
	 * scale and alpha, after a fixed 300 ms delay. The delay and the listener stay on this view's
	 * animator, so later animate() calls on the view that set neither inherit them and rerun this
	 * visibility change at their end.
	 */
	public static void MoveRotScaleAlphaViewToView(final View viewFrom, View viewTo, float angle, float scale, float alpha, long durationMillis, TimeInterpolator timeInterpolator, final boolean VisibleOrGone) {
		Rect aimingRect = new Rect(0, 0, 0, 0);

		viewTo.getGlobalVisibleRect(aimingRect);
		
		viewFrom.animate().x(aimingRect.left)
						  .y(aimingRect.top)
						  .scaleX(scale)
						  .scaleY(scale)
						  .alpha(alpha)
						  .rotation(angle)
						  .setInterpolator(timeInterpolator)
						  .setStartDelay(300)
						  .setDuration(durationMillis).setListener(new AnimatorListenerAdapter() {
					        @Override
					        public void onAnimationEnd(Animator animator) {
					            super.onAnimationEnd(animator);
								viewFrom.setVisibility(VisibleOrGone == true ? View.VISIBLE : View.INVISIBLE);
					        }
					    })
							  .start();
	}
	
	/**
	 * Makes the view visible, then moves it to the target point while restoring scale 1, alpha 1
	 * and rotation 0. This reverses ShrinkOutAnim.
	 */
	public static void ExpandInAnim(final View view, int target_x, int target_y, long duration)
	{	
			view.setVisibility(View.VISIBLE);

            view.animate().x(target_x)
            .y(target_y)
            .scaleX(1)
            .scaleY(1)
            .alpha(1f)
            .rotation(0f)
            .setDuration(duration)
            .setInterpolator(new LinearInterpolator())
            .withEndAction(new Runnable()
            {
               @Override
              public void run() {
                }
            })
            .start();
	}
	
	/**
	 * Plays a legacy AnimationSet whose children share one interpolator and the set's duration and
	 * start offset. The set scales about the view's centre, moves that centre onto viewTo's centre
	 * and fades alpha from 1 to 0.8. As in MoveViewToView, visibility is applied immediately and
	 * fillAfter follows VisibleOrGone.
	 */
	public static void MoveScaleAlphaViewToView(View viewFrom, View viewTo, float scale, long startAimTime, long durationMillis, boolean VisibleOrGone) 
	{
		// get the centers of both views
		Rect ClickIconRect = new Rect(0, 0, 0, 0);
		Rect aimingRect = new Rect(0, 0, 0, 0);
		
		viewFrom.getGlobalVisibleRect(ClickIconRect);
		viewTo.getGlobalVisibleRect(aimingRect);

		int ClickIconCenterX = (ClickIconRect.left + ClickIconRect.right)/2;
		int ClickIconCenterY = (ClickIconRect.top + ClickIconRect.bottom)/2;
		
		int aimingCenterX = (aimingRect.left + aimingRect.right) / 2;
		int aimingCenterY = (aimingRect.top + aimingRect.bottom) / 2;
		
		AnimationSet set = new AnimationSet(true);
		set.setStartOffset(startAimTime);
		set.setDuration(durationMillis);
		set.setFillAfter(VisibleOrGone);
		
		// A pivot at 0.5 relative to self is the view's centre, so scaling leaves the centre in
		// place and the translation lands it on the target's centre.
		Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);	
		Animation translateAnimation = new TranslateAnimation(0, aimingCenterX - ClickIconCenterX, 0, aimingCenterY - ClickIconCenterY);		
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
		
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		viewFrom.startAnimation(set);
		viewFrom.setVisibility(VisibleOrGone == true ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * rotation sets an absolute angle, unlike rotationBy, so repeated calls with the same angle
	 * leave the view where it is.
	 */
	public static void RotateAnim(View view, float angle, long duration, TimeInterpolator timeInterpolator) {
			view.animate().rotation(angle)
            .setDuration(duration)
            .setInterpolator(timeInterpolator)
            .withEndAction(new Runnable()
            {
               @Override
               public void run() {
                }
			}).start();
	}
	
	/**
	 * Starts from startScale at full opacity, shrinks or grows to scale while fading to alpha,
	 * then sets the view GONE and resets it to scale 1 and alpha 1.
	 */
	public static void PopIconFadeOutView(final View view, float startScale, float scale, float alpha,
	long delaystart, long duration)
    {
		view.clearAnimation();
		view.setScaleX(startScale);
        view.setScaleY(startScale);
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);

		view.animate()
			.scaleX(scale)
			.scaleY(scale)
			.alpha(alpha)
			.setStartDelay(delaystart)
			.setDuration(duration)
			.setInterpolator(new LinearInterpolator())
			.withEndAction(new Runnable()
			{
				@Override
				public void run() {	
					
					view.setVisibility(View.GONE);
					view.setScaleX(1.0f);
					view.setScaleY(1.0f);
					view.setAlpha(1.0f);
				}
			})
			.start();
	}

	/**
	 * Tilts the view 10 degrees about a pivot at its horizontal centre, 10% down from its top,
	 * over 2 s. Each call adds another 10 degrees, and nothing rotates the view back.
	 */
	public static void ShakeIconWithPivot(final View view)
	{

		// The pivot is set once the view is laid out, since a new view has no size yet.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.setPivotX(view.getWidth() * 0.5f);
				view.setPivotY(view.getHeight() * 0.1f);
			}
		});

		view.animate().rotationBy(10).setStartDelay(20).setDuration(2000)
				.setInterpolator(new AccelerateInterpolator())
				.start();
	}
}
