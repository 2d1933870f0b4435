/*
 * Drives a horizontal page carousel that the user shrinks and expands by dragging vertically,
 * mapping the drag to one of 200 scale steps between 0.35 and 1. The recycler's touch listener
 * captures the page under the finger, turns vertical travel into a step and calls updateScale,
 * which resizes, translates and scales the recycler and passes the scale to the adapter. On
 * release the gesture snaps through animateScaling, whose end calls endScaling to scroll to the
 * settled page and reset the other pages. The item touch listener intercepts a downward drag from
 * a full-screen page whose list is at its top. currentStep, the lock and progress flags and the
 * captured view are shared across the events of one gesture and between the two listeners and the
 * animator.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.response.content.ContentItem;
import com.ralsavo.golfwang.models.response.content.ContentVariant;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;
import com.ralsavo.golfwang.ui.navigation.adapters.ScalableViewsAdapter;
import com.ralsavo.golfwang.ui.navigation.holders.NavigationTopHolder;
import com.ralsavo.golfwang.utils.DeviceUtils;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.List;

public class NavigationController {

    public static final float MIN_SCALE = 0.35f;
    public static final float MAX_SCALE = 1f;

    /**
     * Number of discrete scale steps: index 0 is MIN_SCALE and index 199 is MAX_SCALE, so step 100
     * lies near the middle, where releases snap and the menu switches.
     */
    private static final int STEP_COUNT = 200;
    /**
     * Fraction of the screen width that a page's left edge must pass, on release at full scale, to
     * count as a swipe to a neighbour; that is 108 px on a 1080 px wide screen.
     */
    private static final float SWIPE_FACTOR = 0.1f;
    private static final float DIST_TH_FACTOR = 0.33f;
    /**
     * Duration in ms of an animation across all steps; shorter runs get a proportional share.
     */
    private static final long ANIMATION_MAX_TIME = 300;


    private int screenHeight;
    private int screenWidth;
    /**
     * On-screen left of the captured page in scaled pixels at the start of the gesture;
     * updateScale moves the page's left edge toward it as the scale falls.
     */
    private float startLeft;

    private RecyclerView contentRecycler;
    private View menuContainer;
    private ScalableViewsAdapter adapter;
    private List<Float> scaleSteps;
    private IScaleListener scaleListener;

    private float yStart;
    private float xStart;
    private int operatedPosition;
    /**
     * While true, the touch listener consumes events so the recycler does not scroll; it is set
     * once a drag starts scaling and cleared on release or when an animation ends.
     */
    private boolean lockRecycler = false;
    /**
     * Marks that this gesture has already scaled or started a horizontal swipe, so its release is
     * not treated as a tap.
     */
    private boolean transformationInProgress = false;
    /**
     * Set once horizontal travel passes the touch slop; from then on the gesture cannot scale.
     */
    private boolean swipeInProgress = false;
    private boolean moveStarted = false;
    private int initialThreshold;
    /**
     * Vertical pixels per scale step, e.g. 1920 * 0.33 / 200 = 3 after truncation.
     */
    private int operationThreshold;

    private ContentItem operatedItem;
    private View operatedView;

    private ScaleState scaleState = ScaleState.IDLE;
    private int currentStep = minStepIndex();

    /**
     * Item last reported as a screen view, compared by reference so the same page is not reported
     * twice in a row.
     */
    private ContentItem lastTrackedItem;

    private NavigationController(RecyclerView contentRecycler, View menuContainer, IScaleListener scaleListener) {
        screenHeight = DeviceUtils.getScreenHeight();
        screenWidth = DeviceUtils.getScreenWidth();
        // Touch slop in pixels, used both to start a vertical scale and to detect a horizontal
        // swipe.
        initialThreshold = ViewConfiguration.get(GolfApplication.getInstance()).getScaledTouchSlop();
        operationThreshold = (int) (screenHeight * DIST_TH_FACTOR / STEP_COUNT);
        this.contentRecycler = contentRecycler;
        this.menuContainer = menuContainer;
        this.scaleListener = scaleListener;
        adapter = (ScalableViewsAdapter) contentRecycler.getAdapter();
        // Step i maps to 0.35 + 0.65 / 200 * i, so step 100 gives 0.675; the range stops at 199,
        // whose computed value would be 0.99675.
        scaleSteps = Stream.range(0, STEP_COUNT).map(step -> MIN_SCALE + (MAX_SCALE - MIN_SCALE) / STEP_COUNT * step).collect(Collectors.toList());
        // The end steps are overwritten so that full and smallest scale are exact, since
        // updateScale and expandView compare scales with ==.
        scaleSteps.set(maxStepIndex(), MAX_SCALE);
        scaleSteps.set(minStepIndex(), MIN_SCALE);

        updateScale(minStepIndex(), 0);
        this.contentRecycler.setOnTouchListener(touchListener);
        this.contentRecycler.addOnItemTouchListener(pageTopListener);
    }


    /**
     * The adapter must be a ScalableViewsAdapter because every scale change is pushed into it; any
     * other adapter makes this throw a RuntimeException.
     */
    public static NavigationController controlNavigation(@NonNull RecyclerView contentRecycler, @NonNull View menuContainer, @NonNull IScaleListener scaleListener) {
        if (!(contentRecycler.getAdapter() instanceof ScalableViewsAdapter)) {
            throw new RuntimeException("Controlled recycler must have scalable adapter!");
        }
        return new NavigationController(contentRecycler, menuContainer, scaleListener);

    }

    /**
     * Maps a scale onto 0..1 across the allowed range, e.g. 0.675 gives (0.675 - 0.35) / 0.65 =
     * 0.5; updateScale uses one minus this, so offsets grow as the carousel shrinks.
     */
    public static float scaleToFactor(float scale) {
        return (scale - MIN_SCALE) / (MAX_SCALE - MIN_SCALE);
    }

    private void setScaleState(ScaleState scaleState) {
        this.scaleState = scaleState;
    }

    private void beginMove(MotionEvent event) {
        yStart = event.getRawY();
        xStart = event.getRawX();
        // A gesture that begins at full scale may only shrink the page, and any other gesture may
        // only grow it; the MOVE branch pins a drag in the other direction to the minimum for UP
        // and to the maximum for DOWN.
        setScaleState(currentStep == maxStepIndex() ? ScaleState.DOWN : ScaleState.UP);
        // The flags are reset only when a page lies under the finger; otherwise moveStarted stays
        // false and the next MOVE tries again.
        if (captureState(event)) {
            transformationInProgress = false;
            swipeInProgress = false;
            moveStarted = true;
        }
    }

    private boolean captureState(MotionEvent event) {
        operatedView = contentRecycler.findChildViewUnder(event.getX(), event.getY());
        if (operatedView != null) {
            operatedPosition = getViewPosition(operatedView);
            operatedItem = getContentOnPosition(operatedPosition);
            // The decorated left is in unscaled layout pixels, so multiplying by the current
            // scaleX gives the on-screen offset.
            startLeft = contentRecycler.getLayoutManager().getDecoratedLeft(operatedView) * contentRecycler.getScaleX();
            return true;
        }
        return false;
    }

    @Nullable
    private ContentItem getContentOnPosition(int position) {
        return contentRecycler.getAdapter() != null ? ((NavigationAdapter) contentRecycler.getAdapter()).getItem(position) : null;
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event so the recycler does not scroll it; most branches
            // return lockRecycler, so a gesture that has begun scaling stays captured.
            boolean trueIfHandled = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beginMove(event);
                    trueIfHandled = lockRecycler;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moveStarted) {
                        beginMove(event);
                        trueIfHandled = lockRecycler;
                    } else {
                        if (operatedView != null) {
                            boolean scrollAllowed = false;
            				// Horizontal travel past the slop marks a swipe, and this is checked
            				// before the vertical test, so a gesture that first moves sideways
            				// never scales.
            				if (!transformationInProgress && Math.abs(xStart - event.getRawX()) > initialThreshold) {
            					swipeInProgress = true;
            					transformationInProgress = true;
            				}
                            float diffY = yStart - event.getRawY();
                            getContentOnPosition(operatedPosition);

                            if (Math.abs(diffY) > initialThreshold && !skip(operatedItem)) {
                                scrollAllowed = true;
                            }

                            // Scaling also needs the page under the finger to be a top holder
                            // whose list is scrolled to its top.
                            if (!swipeInProgress && scrollAllowed && isTopScrolled(operatedPosition)) {
                                if (scaleState == ScaleState.UP && diffY < 0) {
                                    currentStep = minStepIndex();
                                } else if (scaleState == ScaleState.DOWN && diffY > 0) {
                                    currentStep = maxStepIndex();
                                } else {
                                    // Beyond the slop, every operationThreshold pixels count as
                                    // one step: with a slop of 24 and 3 px per step, a 150 px drag
                                    // gives (150 - 24) / 3 = 42.
                                    currentStep = (int) (Math.abs(diffY) - initialThreshold) / operationThreshold;
                                    // diffY is negative when the finger moved down, and a downward
                                    // drag counts down from full scale, so 150 px down gives 199 -
                                    // 42 = 157; an upward drag counts up from 0.
                                    currentStep = diffY < 0 ? maxStepIndex() - currentStep : currentStep;
                                    currentStep = currentStep < minStepIndex() ? minStepIndex() : currentStep > maxStepIndex() ? maxStepIndex() : currentStep;
                                }
                                lockRecycler = true;
                                transformationInProgress = true;
                                // Stops any fling or nested scroll so it cannot move the pages
                                // while they are being rescaled.
                                contentRecycler.stopScroll();
                                contentRecycler.stopNestedScroll();
                                trueIfHandled = true;
                                updateScale(currentStep, operatedPosition);
                            } else {
                                trueIfHandled = lockRecycler;
                            }
                        } else {
                            trueIfHandled = lockRecycler;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    moveStarted = false;
                    setScaleState(ScaleState.IDLE);
                    if (operatedView != null) {
                        // A release at the smallest scale with no drag or swipe is a tap: the
                        // tapped page animates to full scale and the click is tracked.
                        if (currentStep == minStepIndex() && !transformationInProgress && !skip(operatedItem)) {
                            animateScaling(maxStepIndex(), operatedPosition);
                            if (operatedItem != null) {
                                GoogleEvents.trackEvent(EventCategory.menu, "contentcarouselclick", operatedItem.getLabel(), String.valueOf(operatedItem.getId()), "", "");
                            }
                            trueIfHandled = true;
                        } else if (currentStep != minStepIndex() && currentStep != maxStepIndex()) {
                            // A release part way snaps to the nearer end: steps above 100 expand
                            // and the rest shrink, so from step 157 it animates up to 199.
                            animateScaling(currentStep > 100 ? maxStepIndex() : minStepIndex(), operatedPosition);
                            trueIfHandled = true;
                        } else if (currentStep == maxStepIndex() && !lockRecycler) {
                            // At full scale with no scale drag, this was a horizontal page swipe,
                            // so the carousel settles on the neighbour that getNextViewPosition
                            // picks.
                            endScaling(getNextViewPosition());
                        } else {
                            lockRecycler = false;
                        }
                    } else {
                        lockRecycler = false;
                    }
                    break;
                default:
                    trueIfHandled = lockRecycler;
            }
            return trueIfHandled;
        }
    };

    /**
     * A full-screen page's own list takes the finger first. Once that list is at its top and the
     * finger has moved down past the touch slop, the carousel takes the gesture, so that the touch
     * listener can shrink the page.
     */
    private RecyclerView.OnItemTouchListener pageTopListener = new RecyclerView.SimpleOnItemTouchListener() {
        // Raw Y of the last DOWN, kept between calls to measure downward travel.
        private float yDown;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recycler, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                yDown = event.getRawY();
            }
            return event.getAction() == MotionEvent.ACTION_MOVE && currentStep == maxStepIndex()
                    && event.getRawY() - yDown > initialThreshold
                    && isTopScrolled(getViewPosition(recycler.findChildViewUnder(event.getX(), event.getY())));
        }
    };

    private int maxStepIndex() {
        return scaleSteps.size() - 1;
    }

    private int minStepIndex() {
        return 0;
    }


    public boolean isInFastScroll() {
        return currentStep == minStepIndex();
    }

    private boolean isTopScrolled(int position) {
        RecyclerView.ViewHolder viewHolder = contentRecycler.findViewHolderForAdapterPosition(position);
        return viewHolder != null && viewHolder instanceof NavigationTopHolder && ((NavigationTopHolder) viewHolder).isTopScrolled();
    }

    private void endScaling(int position) {
        if (position >= 0) {
            // Posted to the message queue, so the scroll starts after the current touch or
            // animation callback returns.
            contentRecycler.post(() -> contentRecycler.smoothScrollToPosition(position));
            // A screen view is reported only at full scale, and only when the settled item differs
            // from the one last reported.
            if (currentStep == maxStepIndex() && contentRecycler.getLayoutManager() instanceof LinearLayoutManager) {
                ContentItem contentItem = getContentOnPosition(position);
                if (lastTrackedItem != contentItem) {
                    GoogleEvents.trackScreen(contentItem);
                    lastTrackedItem = contentItem;
                }
            }

            // reset every other visible top holder
            Stream.range(0, contentRecycler.getAdapter().getItemCount())
                    .filter(i -> i != position)
                    .map(i -> contentRecycler.findViewHolderForAdapterPosition(i))
                    .filter(vh -> vh instanceof NavigationTopHolder)
                    .map(NavigationTopHolder.class::cast)
                    .forEach(topContentHolder -> {
                        topContentHolder.stopPlayingViews();
                        topContentHolder.scrollToTop(false);
                    });
        }
    }

    public void expandView(int position) {
        // The exact comparison with 1 works because the top step is set to exactly MAX_SCALE.
        if (contentRecycler.getScaleX() != MAX_SCALE) {
            animateScaling(maxStepIndex(), position);
        }
    }

    public void updateAdapter() {
        // Re-reads the adapter in case the recycler's adapter has been replaced, and gives it the
        // current scale, since the adapter otherwise gets the scale only from updateScale.
        adapter = (ScalableViewsAdapter) contentRecycler.getAdapter();
        adapter.setViewsScale(contentRecycler.getScaleX());
        adapter.notifyDataSetChanged();
    }

    //returns position of next view according to swipe direction
    private int getNextViewPosition() {
    	// getLeft is the page's left in the recycler's layout, which equals screen pixels at full
    	// scale; on a 1080 px screen a page dragged more than 108 px left gives the next position,
    	// and more than 108 px right the previous one.
    	if (operatedView.getLeft() < -screenWidth * SWIPE_FACTOR) {
    		return operatedPosition + 1;
    	} else if (operatedView.getLeft() > screenWidth * SWIPE_FACTOR) {
    		return operatedPosition - 1;
    	} else {
    		return operatedPosition;
    	}
    }

    private boolean skip(ContentItem item) {
        // Items of this one content variant are exempt from both scaling and the tap to expand.
        return item != null && item.getContentVariant() == ContentVariant.FUCK;
    }

    private int getViewPosition(@Nullable View v) {
        // Positions come from the view's R.id.tag_item_position tag; a null or untagged view
        // yields -1.
        Object tag = v != null ? v.getTag(R.id.tag_item_position) : null;
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    private void updateScale(int currentStep, int position) {
        float scale = scaleSteps.get(currentStep);
        Resources resources = contentRecycler.getResources();
        View customView = contentRecycler.getLayoutManager().findViewByPosition(position);
        float rawStartLeft = customView == null ? 0 : contentRecycler.getLayoutManager().getDecoratedLeft(customView) * scale;

        float factor = 1 - scaleToFactor(scale);

        // Target on-screen left: the captured left at the smallest scale, shrinking linearly to 0
        // at full scale, so the page ends flush with the screen edge.
        float p = startLeft * factor;
        // The recycler is laid out wider as it shrinks so that after scaling it still spans the
        // screen: at 0.5 it is 2160 px wide on a 1080 px screen.
        float newWidth = screenWidth / scale;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentRecycler.getLayoutParams();
        params.width = (int) newWidth + (scale == MAX_SCALE ? 0 : DeviceUtils.dp2px(1));
        // The height grows by the description strip in proportion to how far the carousel has
        // shrunk.
        params.height = (int) (screenHeight + resources.getDimensionPixelSize(R.dimen.navigation_item_description_height) * factor);

        contentRecycler.setTranslationY(resources.getDimensionPixelSize(R.dimen.navigation_offset) * factor);
        // Scaling pivots on the centre by default, which leaves the left edge W(1 - s)/2 in from
        // the side; this shift of (s - 1)W/2, e.g. -540 px at 0.5, moves it back to x = 0.
        contentRecycler.setTranslationX((scale - 1) * newWidth / 2);
        contentRecycler.setScaleX(scale);
        contentRecycler.setScaleY(scale);
        // Scrolls by the gap between the current left and the target left, divided by the scale to
        // turn screen pixels into the recycler's unscaled scroll units.
        contentRecycler.scrollBy((int) ((rawStartLeft - p) / scale), 0);
        contentRecycler.setLayoutParams(params);
        adapter.setViewsScale(scale);
        adapter.notifyDataSetChanged();

        // The menu is shown only for steps 0 to 99, and the window's system UI flags change only
        // when the menu's visibility actually changes.
        int menuVisibility = currentStep >= 100 ? View.INVISIBLE : View.VISIBLE;
        if (menuContainer.getVisibility() != menuVisibility) {
            menuContainer.setVisibility(menuVisibility);
            int systemUiVisibility = menuVisibility == View.INVISIBLE ? View.INVISIBLE : View.STATUS_BAR_VISIBLE;
            ((Activity) menuContainer.getContext()).getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    private void animateScaling(final int to, final int position) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentStep, to);
        // The duration is proportional to the steps covered: going from 157 to 199 is 42 steps,
        // and 300 * 42 / 200 = 63 ms.
        valueAnimator.setDuration((long) (ANIMATION_MAX_TIME * Math.abs((currentStep - to) / (float) STEP_COUNT)));
        valueAnimator.addUpdateListener((animation) -> {
            currentStep = (int) animation.getAnimatedValue();
            // As during a drag, a scroll must not fight the scale change: hiding the menu at step
            // 100 moves the focus into the carousel, which then scrolls toward the focused page.
            contentRecycler.stopScroll();
            updateScale(currentStep, position);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the lock here frees touches that the listener went on consuming
                // throughout the animation.
                lockRecycler = false;
                endScaling(position);
            }
        });
        valueAnimator.start();
    }
}
