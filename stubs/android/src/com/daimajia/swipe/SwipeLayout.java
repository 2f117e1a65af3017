/*
 * Stand-in for daimajia's AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout), which no reachable
 * registry serves. A swipe-to-reveal row: the last child is the surface view, and the views given
 * to addDrag are the bottom views. Dragging the surface sideways reveals the bottom view of that
 * edge (Left: drag to the right; Right: drag to the left); on release it settles open or closed.
 * Only the lay-down mode: the bottom views stay put under the moving surface.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The library's DragEdge also has Top and Bottom; this stub has only Left and Right, and
 * clampViewPositionVertical pins the surface's top, so it never moves vertically.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    /**
     * The library also has PullOut, where the bottom views slide in together with the surface;
     * here LayDown is the only mode, so setShowMode has nothing to switch to.
     */
    public enum ShowMode {
        LayDown
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * In the library this state is the public SwipeLayout.Status, which callers read through
     * getOpenStatus(); here it is private, and callers can follow it only through the
     * SwipeListener callbacks.
     */
    private enum Status {
        Close, Middle, Open
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private DragEdge currentDragEdge = DragEdge.Right;
    /** Surface offset from its resting place, in px: positive when the Left bottom view shows. */
    private int surfaceOffset;
    private Status status = Status.Close;
    /** Moves a settling surface one animation frame at a time. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                postOnAnimation(this);
            }
        }
    };

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addDrag(DragEdge dragEdge, View child) {
        dragViews.put(dragEdge, child);
        updateBottomViews();
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    // Only LayDown exists here, so there is nothing to switch.
    public void setShowMode(ShowMode mode) {
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public DragEdge getDragEdge() {
        return currentDragEdge;
    }

    public void open() {
        int distance = getDragDistance(currentDragEdge);
        slideTo(currentDragEdge == DragEdge.Left ? distance : -distance);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (smooth) {
            slideTo(0);
        } else {
            View surface = getSurfaceView();
            dragHelper.abort();
            if (surface != null && surface.getLeft() != getPaddingLeft()) {
                surface.offsetLeftAndRight(getPaddingLeft() - surface.getLeft());
                onSurfaceMoved(0);
            }
        }
    }

    private void slideTo(int offset) {
        View surface = getSurfaceView();
        if (surface != null && dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
            settle();
        }
    }

    private void settle() {
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private int getDragDistance(DragEdge edge) {
        View view = dragViews.get(edge);
        return view == null ? 0 : view.getMeasuredWidth();
    }

    /** Only the bottom view of the current edge is shown, and none while closed. */
    private void updateBottomViews() {
        for (Map.Entry<DragEdge, View> entry : dragViews.entrySet()) {
            boolean show = surfaceOffset != 0 && entry.getKey() == currentDragEdge;
            entry.getValue().setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    private void onSurfaceMoved(int offset) {
        surfaceOffset = offset;
        if (offset > 0) {
            currentDragEdge = DragEdge.Left;
        } else if (offset < 0) {
            currentDragEdge = DragEdge.Right;
        }
        updateBottomViews();
        int distance = getDragDistance(currentDragEdge);
        Status old = status;
        status = offset == 0 ? Status.Close : (Math.abs(offset) >= distance ? Status.Open : Status.Middle);
        if (old == status) {
            if (status == Status.Middle) {
                dispatchUpdate();
            }
            return;
        }
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        for (SwipeListener listener : listeners) {
            if (old == Status.Close) {
                listener.onStartOpen(this);
            } else if (old == Status.Open) {
                listener.onStartClose(this);
            }
        }
        dispatchUpdate();
        for (SwipeListener listener : listeners) {
            if (status == Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    private void dispatchUpdate() {
        View surface = getSurfaceView();
        int top = surface == null ? 0 : surface.getTop() - getPaddingTop();
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onUpdate(this, surfaceOffset, top);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftView = dragViews.get(DragEdge.Left);
        if (leftView != null) {
            leftView.layout(getPaddingLeft(), leftView.getTop(), getPaddingLeft() + leftView.getMeasuredWidth(), leftView.getBottom());
        }
        View rightView = dragViews.get(DragEdge.Right);
        if (rightView != null) {
            int end = getWidth() - getPaddingRight();
            rightView.layout(end - rightView.getMeasuredWidth(), rightView.getTop(), end, rightView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(surfaceOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !dragViews.isEmpty() && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragViews.isEmpty()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return Math.max(getDragDistance(DragEdge.Left), getDragDistance(DragEdge.Right));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int offset = left - getPaddingLeft();
            offset = Math.max(-getDragDistance(DragEdge.Right), Math.min(getDragDistance(DragEdge.Left), offset));
            return getPaddingLeft() + offset;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The view's own position: abort() reports the end of a settle without moving the view.
            onSurfaceMoved(changedView.getLeft() - getPaddingLeft());
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minVelocity = dragHelper.getMinVelocity();
            int distance = getDragDistance(currentDragEdge);
            int target = 0;
            if (surfaceOffset > 0 && (xvel > minVelocity || (xvel > -minVelocity && surfaceOffset > distance / 2))) {
                target = distance;
            } else if (surfaceOffset < 0 && (xvel < -minVelocity || (xvel < minVelocity && -surfaceOffset > distance / 2))) {
                target = -distance;
            }
            if (dragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop())) {
                settle();
            }
        }
    }
}
