/*
 * Handles touches on one card. A finger down records the screen start point, stops any running
 * card animation and keeps the parent from taking the gesture. Movement past the touch slop turns
 * the touch into a drag that moves, tilts and reports the card's progress. Release picks a click,
 * a fly-out or a spring back. Once a fly-out starts, exiting stays true and every later touch is
 * swallowed.
 */
package com.rallatro.hiya.employer.card;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;

/**
 * Drags the top card of a SwipeFlingAdapterView with the finger. Let go more than a quarter of the
 * stack's width left or right, the card flies out to that side; otherwise it springs back. A touch
 * that does not move is a click.
 */
public class FlingCardListener implements View.OnTouchListener {

    /**
     * Tilt in degrees when the card reaches an exit line.
     */
    private static final float MAX_ROTATION = 15f;
    private static final long ANIMATION_DURATION = 300;

    private final View card;
    private final Object dataObject;
    private final Callbacks callbacks;
    private final ActionDownInterface actionDownInterface;
    /**
     * Pixels a finger must move before a touch counts as a drag instead of a click.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * exiting is never reset, so after a fly-out this listener ignores the card; isExiting lets
     * its owner check that.
     */
    private boolean dragging, exiting;

    /**
     * Told when a finger goes down on the top card.
     */
    public interface ActionDownInterface {
        void onActionDownPerform();
    }

    /**
     * How the card reports to its SwipeFlingAdapterView.
     */
    interface Callbacks {
        void onCardExited();

        void leftExit(Object dataObject);

        void rightExit(Object dataObject);

        void onClick(Object dataObject);

        void onScroll(float scrollProgressPercent);
    }

    FlingCardListener(View card, Object dataObject, Callbacks callbacks, ActionDownInterface actionDownInterface) {
        this.card = card;
        this.dataObject = dataObject;
        this.callbacks = callbacks;
        this.actionDownInterface = actionDownInterface;
        touchSlop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
    }

    boolean isExiting() {
        return exiting;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (exiting) {
            return true;
        }
        // Worked out before the switch; on ACTION_DOWN they still use the previous start point and
        // are not read.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay fixed while the card moves under the finger, whereas
                // view-relative ones would shift with each translation.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                card.animate().cancel();
                ViewParent parent = card.getParent();
                if (parent != null) {
                    // Stops the parent from intercepting the drag as its own scroll.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (actionDownInterface != null) {
                    actionDownInterface.onActionDownPerform();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8, a move of (6, 6) is about 8.49 away and starts a
                // drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: with an exit distance of 250, dx = 125 gives progress 0.5 and a 7.5
                    // degree tilt.
                    float progress = getProgress(dx);
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    card.setRotation(MAX_ROTATION * progress);
                    callbacks.onScroll(progress);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    callbacks.onClick(dataObject);
                } else if (dx < -getExitDistance()) {
                    flyOut(true);
                } else if (dx > getExitDistance()) {
                    flyOut(false);
                } else {
                    resetCard();
                }
                dragging = false;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag always springs back; it is never a click or an exit.
                if (dragging) {
                    resetCard();
                }
                dragging = false;
                return true;
        }
        // Other actions, such as extra pointers, are left unhandled.
        return false;
    }

    private float getExitDistance() {
        // Reads the parent's width on each call, so the card must have a View parent.
        return ((View) card.getParent()).getWidth() / 4f;
    }

    /**
     * -1 (at the left exit line or beyond) to 1 (at the right one); 0 at rest.
     */
    private float getProgress(float dx) {
        float progress = dx / getExitDistance();
        return Math.max(-1f, Math.min(1f, progress));
    }

    private void flyOut(final boolean left) {
        exiting = true;
        // The parent's width plus the card's own carries the card past the edge from its rest
        // position.
        float distance = ((View) card.getParent()).getWidth() + card.getWidth();
        // Listeners see the full -1 or 1 at once rather than a last drag value.
        callbacks.onScroll(left ? -1f : 1f);
        card.animate()
                .translationX(left ? -distance : distance)
                .rotation(left ? -MAX_ROTATION : MAX_ROTATION)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Same order as the fragments expect: the card is gone, then which side.
                        callbacks.onCardExited();
                        if (left) {
                            callbacks.leftExit(dataObject);
                        } else {
                            callbacks.rightExit(dataObject);
                        }
                    }
                });
    }

    /**
     * The overshoot lets the card go slightly past rest before settling.
     */
    private void resetCard() {
        card.animate()
                .translationX(0)
                .translationY(0)
                .rotation(0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new OvershootInterpolator(1.5f));
        // Reported at once while the card is still animating back.
        callbacks.onScroll(0);
    }
}
