/*
 * Shows adapter items as a pile of cards and lets the top one be swiped away. Data-set changes and
 * setMaxVisible only set needsRefresh and ask for a layout. onLayout then rebuilds the child views
 * from the adapter, lays each one out in FrameLayout style, and wraps the top child in a
 * FlingCardListener. That listener reports back through cardCallbacks, which pass exits, clicks
 * and scroll progress on to the onFlingListener and OnItemClickListener. A rebuild is held back
 * while the top card is still exiting, and requestLayout calls made during onLayout are swallowed.
 */
package com.rallatro.hiya.employer.card;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A stack of cards from an adapter: the adapter's first item on top, at most maxVisible cards.
 * The top card is dragged and flung left or right (FlingCardListener). The stack is rebuilt from
 * the adapter whenever its data set changes, so the listener removes the flung item and calls
 * notifyDataSetChanged, or only calls notifyDataSetChanged to bring the card back.
 * Children take FrameLayout layout params (margins, gravity).
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * After every rebuild that leaves this many items or fewer, onAdapterAboutToEmpty is called;
     * with 6, it fires at counts 6 down to 0.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    private static final int DEFAULT_GRAVITY = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    private Adapter adapter;
    /**
     * Caps how many children a rebuild creates; with 10 items and the default 4, only items 0 to 3
     * get views.
     */
    private int maxVisible = 4;
    private onFlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private View activeCard;
    private FlingCardListener activeCardListener;
    /**
     * needsRefresh marks a rebuild for the next onLayout; inLayout is true only while onLayout
     * adds and positions children.
     */
    private boolean needsRefresh, inLayout;
    private final Rect container = new Rect();
    private final Rect childRect = new Rect();

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Both notifications are handled alike: the whole stack is rebuilt from the adapter on the
     * next layout.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    private final FlingCardListener.Callbacks cardCallbacks = new FlingCardListener.Callbacks() {
        @Override
        public void onCardExited() {
            // The exited card's references are dropped before the listener is told, so a
            // notifyDataSetChanged from removeFirstObjectInAdapter finds no active listener and
            // onLayout may rebuild at once.
            activeCard = null;
            activeCardListener = null;
            if (flingListener != null) {
                flingListener.removeFirstObjectInAdapter();
            }
        }

        @Override
        public void leftExit(Object dataObject) {
            if (flingListener != null) {
                flingListener.onLeftCardExit(dataObject);
            }
            // If the data changed while the card was still flying, onLayout skipped the rebuild
            // and left needsRefresh set; this layout request gives it another chance.
            if (needsRefresh) {
                requestLayout();
            }
        }

        @Override
        public void rightExit(Object dataObject) {
            if (flingListener != null) {
                flingListener.onRightCardExit(dataObject);
            }
            if (needsRefresh) {
                requestLayout();
            }
        }

        @Override
        public void onClick(Object dataObject) {
            if (itemClickListener != null) {
                // The position is always 0 because only the top card, which shows adapter item 0,
                // gets a touch listener.
                itemClickListener.onItemClicked(0, dataObject);
            }
        }

        @Override
        public void onScroll(float scrollProgressPercent) {
            if (flingListener != null) {
                flingListener.onScroll(scrollProgressPercent);
            }
        }
    };

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
        refresh();
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refresh();
    }

    /**
     * The top card, or null while a flung card waits for the listener's answer.
     */
    @Override
    public View getSelectedView() {
        return activeCard;
    }

    @Override
    public void setSelection(int position) {
        // The top card is always adapter item 0, so moving to another position has no meaning
        // here.
        throw new UnsupportedOperationException("Not supported");
    }

    private void refresh() {
        needsRefresh = true;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // Swallowed while onLayout runs, so nothing that onLayout triggers, including calls into
        // the adapter, can queue a further layout pass.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        inLayout = true;
        int count = adapter.getCount();
        // A card that is flying out finishes first; its listener then answers and the stack is
        // rebuilt.
        boolean rebuild = needsRefresh && (activeCardListener == null || !activeCardListener.isExiting());
        if (rebuild) {
            needsRefresh = false;
            // Every old card view is dropped and new ones are fetched with a null convertView, so
            // the adapter always builds fresh views.
            removeAllViewsInLayout();
            activeCard = null;
            activeCardListener = null;
            // The bottom card is added first, so the adapter's first item is drawn on top.
            for (int i = Math.min(count, maxVisible) - 1; i >= 0; i--) {
                // With count 2 and maxVisible 4 the loop runs for i = 1 then 0, so child 1 is item
                // 0.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // layoutChild casts to FrameLayout.LayoutParams, so other params are converted
                // here and missing ones become MATCH_PARENT width and WRAP_CONTENT height.
                if (!checkLayoutParams(params)) {
                    params = params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        // Runs on every layout, rebuilt or not, so size or padding changes move the existing
        // cards.
        for (int i = 0; i < getChildCount(); i++) {
            layoutChild(getChildAt(i));
        }
        // With an empty adapter there are no children, so no top card is set and getSelectedView
        // stays null.
        if (rebuild && count > 0) {
            setTopView();
        }
        // inLayout is cleared before the listener call so that a notifyDataSetChanged from
        // onAdapterAboutToEmpty can request a fresh layout.
        inLayout = false;
        if (rebuild && count <= MIN_ADAPTER_STACK && flingListener != null) {
            flingListener.onAdapterAboutToEmpty(count);
        }
    }

    private void layoutChild(View child) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
        // Each child is measured against this view's size minus padding and its margins; for
        // example, width 400, padding 10 a side, margins 5 a side and MATCH_PARENT give an exact
        // width of 370.
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height);
        child.measure(widthSpec, heightSpec);

        container.set(getPaddingLeft() + params.leftMargin, getPaddingTop() + params.topMargin,
                getWidth() - getPaddingRight() - params.rightMargin, getHeight() - getPaddingBottom() - params.bottomMargin);
        // Children with no gravity set sit at the top, centred horizontally, inside the box left
        // after padding and margins.
        int gravity = params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? DEFAULT_GRAVITY : params.gravity;
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container, childRect, getLayoutDirection());
        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
    }

    private void setTopView() {
        // The last child added is adapter item 0, which is why it is paired with getItem(0).
        activeCard = getChildAt(getChildCount() - 1);
        activeCardListener = new FlingCardListener(activeCard, adapter.getItem(0), cardCallbacks, findActionDownInterface());
        activeCard.setOnTouchListener(activeCardListener);
    }

    /**
     * The fragment showing this view, when it implements ActionDownInterface (both callers do,
     * but neither hands itself over).
     */
    private FlingCardListener.ActionDownInterface findActionDownInterface() {
        // Only a context that is itself a FragmentActivity is searched; otherwise the card
        // listener gets null.
        if (!(getContext() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FlingCardListener.ActionDownInterface && fragment.getView() != null) {
                // A fragment qualifies only when its root view is an ancestor of this view, so the
                // fragment that actually holds the stack is chosen.
                for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                    if (parent == fragment.getView()) {
                        return (FlingCardListener.ActionDownInterface) fragment;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new FrameLayout.LayoutParams(params);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof FrameLayout.LayoutParams;
    }
}
