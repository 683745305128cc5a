package cn.briletia.core.utils;

import android.view.View;

/**
 * Detect real visibility of a view.
 * 检测视图是否被隐藏(前面有页面覆盖该元素).
 *
 * view visibility:
 * VISIBLE:实例化可见，完全在屏幕中能看到的时候; GONE:不可见时的回调; INVISIBLE:不完全可见的回调
 */
public interface RealVisibleInterface {

    /**
     * 视图是否被隐藏回调.
     * visible为视图当前的可见状态值
     */
    interface OnRealVisibleListener{  //View的可见度已经改变了
        /**
         * visible carries a View visibility value: VISIBLE, GONE or INVISIBLE, as described in the
         * interface comment.
         */
        void onVisibleChanged(int visible);
    }

    void registerView(View view, OnRealVisibleListener listener);

    /**
     * Takes the same view and listener pair that was passed to registerView.
     */
    void unregisterView(View view, OnRealVisibleListener listener);

    //开始计时器 开始计算数据
    void start();

    //停止定时器 停止计算数据
    void stop();
}
