/*
 * Shows one showcase group's goods in a two-column grid with pull-to-refresh and load-more, backed
 * by a HomeShowcaseViewModel. The creator calls initData to pass in the view model and group. A
 * recreated fragment restores both in onCreate, taking the view model from its parent fragment and
 * the group from its arguments. Pull and load-more both call loadData. Each batch the view model
 * posts is transformed and appended to the grid, and the view model's refresh state ends the
 * matching refresh or load-more animation.
 */
package cn.briletia.gumpert.main.ui.home

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.HomeShowcaseGroup
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.home.adapter.HomeShowCaseAdapter

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.shared.base.common.data.adapter.GoodsDataAdapter
import home.banner.ShowCaseGoodClickListener

class HomeShowCaseFragment : BaseAppFragment() {

    var mViewModel: HomeShowcaseViewModel? = null
    private var mGroupInfo: HomeShowcaseGroup? = null
    /**
     * Converts each posted goods list into the items handed to the grid adapter.
     */
    private val mGoodsDataAdapter : GoodsDataAdapter<RecommendGood> = GoodsDataAdapter()
    /**
     * Created in initView; loadData and onResume read it, so they depend on initView having run
     * first.
     */
    lateinit var mAdapter: HomeShowCaseAdapter

    /**
     * Must be called before bindData or loadData run, since both dereference mGroupInfo with !!.
     * The group is kept in the arguments too, for a page the system recreates without this call.
     */
    fun initData( viewModel:HomeShowcaseViewModel, groupInfo: HomeShowcaseGroup) {
        mViewModel = viewModel
        mGroupInfo = groupInfo
        arguments = Bundle().apply { putSerializable(ARG_GROUP, groupInfo) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated page takes the home page's view model and its group from the arguments.
        if (mViewModel == null) {
            // A provider scoped to the parent fragment returns that parent's single instance, so
            // every showcase page under the same parent shares one refresh state.
            mViewModel = ViewModelProvider(requireParentFragment()).get(HomeShowcaseViewModel::class.java)
            // The nullable cast gives null when no arguments were set, and bindData would then
            // throw at mGroupInfo!!.
            mGroupInfo = arguments?.getSerializable(ARG_GROUP) as HomeShowcaseGroup?
        }
    }

    override fun bindData() {
        mViewModel?.let {
            // The LiveData is keyed by type and supplier name, so this page only receives its own
            // group's goods. The first batch also disables pull-to-refresh, which leaves only
            // load-more.
            it.getGoodsLiveData(mGroupInfo!!.type, mGroupInfo!!.supplier_name).observe(this, {
                val results = mGoodsDataAdapter.transform(it)
                 mAdapter.appendItems(results)
                findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).setEnableRefresh(false)
            })
        }

        mViewModel?.let {
            // REFRESHING and any other state fall through to the empty branch and leave the layout
            // untouched.
            it.refreshState.observe(this) { state ->
                when (state) {
                    BaseViewModel.RefreshState.REFRESH_SUCCESS -> findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).finishRefresh()
                    BaseViewModel.RefreshState.REFRESH_FAILED -> findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).finishRefresh(false)
                    BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).finishLoadMore()
                    BaseViewModel.RefreshState.LOAD_MORE_FAILED -> findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).finishLoadMore(false)
                    else -> {
                    }
                }
            }
        }
    }

    private fun loadData(){
        mViewModel?.let {
            // Passes the adapter's page counter. The view model passes the same number to
            // RefreshState.success or failed, which produces the state this page reacts to.
            it.loadGoodsByPage(mGroupInfo!!.type, mGroupInfo!!.supplier_name, mAdapter.page)
        }
    }

    override fun initView() {
        mAdapter = HomeShowCaseAdapter()
        findViewById<RecyclerView>(R.id.rv_home_showcase).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rv_home_showcase).adapter = mAdapter
        mAdapter.setNonNullItemClickListener(
            ShowCaseGoodClickListener(
                this
            )
        )
        // Load-more and refresh both run the same loadData call.
        findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).setOnLoadMoreListener {
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).setOnRefreshListener {
            loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // While the grid is still empty, autoRefresh starts the refresh animation, which reaches
        // loadData through the refresh listener set in initView.
        if (mAdapter.getItemCount() == 0) {
            findViewById<SmartRefreshLayout>(R.id.showcase_refresh_layout).autoRefresh()
        }
    }


    override fun getPageName(): String = "首页商品"

    override fun getLayoutId(): Int = R.layout.fragment_home_showcase

    override fun needImmersionBar(): Boolean = false

    companion object {
        private const val ARG_GROUP = "ARG_GROUP"
    }
}
