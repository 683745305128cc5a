/*
 * Handles taps on showcase goods in a recycler list. The tapped wrapper is always logged. Only
 * wrappers of type DataType.DATA that carry a good open that good's target through PageRouter,
 * using the fragment's activity.
 */
package home.banner;

import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.advertisment.model.bean.DataType;
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper;
import cn.briletia.gumpert.main.model.beans.RecommendGood;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.home.HomeShowCaseFragment;

import com.blankj.utilcode.util.LogUtils;

import app.client.core.common.router.PageRouter;

import org.jetbrains.annotations.NotNull;

public final class ShowCaseGoodClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<ObviTroDataWrapper<RecommendGood>> {
    public final HomeShowCaseFragment fragment;

    public ShowCaseGoodClickListener(HomeShowCaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(@NotNull ObviTroDataWrapper<RecommendGood> item, int position) {
        LogUtils.d(item);
        // Wrappers of other types, or without a payload, get no action beyond the log.
        if (item.getType() == DataType.DATA && item.getData() != null) {
            FragmentActivity activity = fragment.getActivity();
            // A fragment that is not attached to an activity has none, so the tap is dropped
            // instead of routed.
            if (activity != null)
                PageRouter.INSTANCE.open(activity, item.getData().getTarget());
        }
    }
}
