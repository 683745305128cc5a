// Small working replacement for the BannerViewPager library's page holder, which is not served
// here. Written from the app's banner adapters: one page's item view, bound through bindData.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Binds one page; holders that draw their own page override this. */
    public void bindData(T data, int position, int pageSize) {
    }
}
