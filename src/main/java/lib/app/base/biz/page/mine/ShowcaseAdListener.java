package lib.app.base.biz.page.mine;

import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.advertisment.model.bean.DataType;
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper;
import cn.briletia.gumpert.main.model.beans.RecommendGood;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.mine.MineFragment;

import org.jetbrains.annotations.NotNull;

/**
 * Click handler for the mine showcase list. Only goods rows lead anywhere; ad rows handle their own
 * clicks.
 */
public final class ShowcaseAdListener implements BaseRecyclerViewAdapter.OnItemClickListener<ObviTroDataWrapper<RecommendGood>> {

    public final MineFragment fragment;

    public ShowcaseAdListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ad rows and goods rows with null data do nothing here. position is passed on as is, an index
     * into the mixed list of ad and goods rows.
     */
    @Override
    public void onItemClick(@NotNull ObviTroDataWrapper<RecommendGood> item, int position) {
        RecommendGood good = item.getData();
        // Read on each click, not cached: the fragment's activity changes on recreation and is
        // null once it is detached.
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, and then the click is dropped.
        if (item.getType() == DataType.DATA && good != null && activity != null) {
            fragment.onRecommendGoodClick(good, activity, position);
        }
    }
}
