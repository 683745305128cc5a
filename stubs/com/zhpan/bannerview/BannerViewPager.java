// Small working replacement for the BannerViewPager library (com.zhpan.bannerview), which is not
// served here. Written from the app's callers (home and privilege banners): a FrameLayout that wraps
// a ViewPager2, with optional endless looping, auto play tied to a lifecycle, page clicks and a
// slider indicator drawn along the bottom edge.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Collections;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    /** Called with the clicked page view and the page's position in the data. */
    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /**
     * The pause between auto-play steps is fixed at three seconds here, while the library lets
     * callers change it with setInterval.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000L;

    private final ViewPager2 mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    private final int mTouchSlop;

    private BaseBannerAdapter<T> mAdapter;
    private OnPageClickListener mPageClickListener;
    private Lifecycle mLifecycle;
    private boolean mCanLoop = true;
    private boolean mAutoPlay = true;
    private boolean mPlaying;
    private boolean mResumed = true;
    private boolean mDisallowParentInterceptDownEvent;
    private int mIndicatorVisibility = View.VISIBLE;
    private int mIndicatorHeight;
    private int mIndicatorSliderWidth;
    private float mDownX;
    private float mDownY;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.mList.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mAdapter.getItemCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, next != 0);
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    private final LifecycleEventObserver mLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                mResumed = true;
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                mResumed = false;
                stopLoop();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    public BannerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = Math.round(4 * density);
        mIndicatorSliderWidth = Math.round(8 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A finger on the banner holds the auto play; it goes on once the pages settle.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    stopLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    startLoop();
                }
            }
        });
        setWillNotDraw(false);
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mAdapter;
    }

    /** The pages' data as last given to refreshData. */
    public List<T> getData() {
        return mAdapter == null ? Collections.<T>emptyList() : mAdapter.getData();
    }

    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
    }

    public void setIndicatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setIndicatorSliderWidth(int width) {
        mIndicatorSliderWidth = width;
        invalidate();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        if (mAdapter != null) {
            mAdapter.pageClickListener = listener;
        }
    }

    /** Auto play pauses and resumes with this lifecycle, and ends when it is destroyed. */
    public void setLifecycleRegistry(Lifecycle lifecycle) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        mLifecycle = lifecycle;
        mResumed = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        lifecycle.addObserver(mLifecycleObserver);
    }

    /** Keeps the parents from taking a touch that starts on the banner, until it turns vertical. */
    public void disallowParentInterceptDownEvent(boolean disallow) {
        mDisallowParentInterceptDownEvent = disallow;
    }

    /** Puts the adapter in place; call after the set-up calls above. */
    public void create() {
        if (mAdapter == null) {
            throw new IllegalStateException("BannerViewPager needs an adapter before create()");
        }
        mAdapter.canLoop = mCanLoop;
        mAdapter.pageClickListener = mPageClickListener;
        mViewPager.setAdapter(mAdapter);
        resetPosition();
        startLoop();
    }

    /** Replaces the pages and starts again from the first one. */
    public void refreshData(List<? extends T> list) {
        if (mAdapter == null) {
            return;
        }
        stopLoop();
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
        resetPosition();
        invalidate();
        startLoop();
    }

    private void resetPosition() {
        int size = mAdapter.mList.size();
        int start = 0;
        if (mAdapter.isLooping()) {
            // Start in the middle round so the user can swipe both ways.
            start = BaseBannerAdapter.LOOP_ROUNDS / 2 * size;
        }
        mViewPager.setCurrentItem(start, false);
    }

    private void startLoop() {
        stopLoop();
        if (mAutoPlay && mResumed && isAttachedToWindow() && mAdapter != null && mAdapter.mList.size() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopLoop() {
        if (mPlaying) {
            mPlaying = false;
            mHandler.removeCallbacks(mAutoPlayTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisallowParentInterceptDownEvent) {
            ViewParent parent = getParent();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (parent != null && dy > mTouchSlop && dy > dx) {
                        // A vertical drag belongs to the scrolling parent.
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only one indicator look is drawn here: a centred row of rounded bars near the bottom
        // edge, with the current page in white. The library offers several indicator styles,
        // gravities and colours through setters that this stub lacks.
        super.dispatchDraw(canvas);
        if (mIndicatorVisibility != View.VISIBLE || mAdapter == null) {
            return;
        }
        int size = mAdapter.mList.size();
        if (size < 2) {
            return;
        }
        int current = mAdapter.getRealPosition(mViewPager.getCurrentItem());
        float gap = mIndicatorHeight * 2f;
        float total = size * mIndicatorSliderWidth + (size - 1) * gap;
        float left = (getWidth() - total) / 2f;
        float bottom = getHeight() - mIndicatorHeight * 3f;
        float radius = mIndicatorHeight / 2f;
        for (int i = 0; i < size; i++) {
            mIndicatorPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            mIndicatorRect.set(left, bottom - mIndicatorHeight, left + mIndicatorSliderWidth, bottom);
            canvas.drawRoundRect(mIndicatorRect, radius, radius, mIndicatorPaint);
            left += mIndicatorSliderWidth + gap;
        }
    }
}
