/*
 * Shows the account's messages as a scrolling list with pull-to-refresh and load-more. Gestures on
 * the refresh layout call MessageViewModel.loadMessages with a page number kept here. The view
 * model answers through two LiveData streams: one carries the full list to show and one carries
 * the load state. The list replaces the adapter's rows, while the state closes the refresh or
 * load-more animation, marks the end of data, and moves the page back after a failed load-more.
 * The autoRefresh in bindData relies on the refresh listener set in initView to load page 1.
 */
package cn.briletia.gumpert.main.ui.account.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Message
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.utils.XioRouter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

import java.util.ArrayList

class MessageActivity : BaseAppActivity() {
    private val viewModel = MessageViewModel()
    private val adapter = MessageAdapter()

    /**
     * Holds the three text views of one row, looked up once when the row is created.
     */
    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(cn.briletia.gumpert.xio.R.id.tv_title)
        val contentView: TextView = itemView.findViewById(cn.briletia.gumpert.xio.R.id.tv_content)
        val timeView: TextView = itemView.findViewById(cn.briletia.gumpert.xio.R.id.tv_time)

        fun bind(message: Message) {
            titleView.text = message.title
            contentView.text = message.content
            timeView.text = message.created_at
            // The listener is replaced on each bind, so a recycled row opens the target of the
            // message it now shows, not an earlier one.
            itemView.setOnClickListener {
                XioRouter.go(this@MessageActivity, message.target)
            }
        }
    }

    inner class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {

        /**
         * The adapter's own copy of the rows; setMessages refills it from the given list rather
         * than keeping that list.
         */
        private val messages = ArrayList<Message>()

        /**
         * Replaces every row with the given list and redraws all of them; an empty list leaves the
         * screen empty.
         */
        fun setMessages(messages: ArrayList<Message>) {
            this.messages.clear()
            this.messages.addAll(messages)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_message, parent, false)
            return MessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(messages[position])
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun getPageTitle(): String = "我的消息"

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageTitle()
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { onBackClick(it) }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener { onRefresh(it) }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnLoadMoreListener { onLoadMore(it) }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun bindData() {
        // Each emission is the whole list to show, page 1 alone or with later pages added, so the
        // adapter is refilled rather than appended to.
        viewModel.messageList.observe(this) {
            showMessages(it)
        }
        viewModel.refreshState.observe(this) {
            handleRefreshState(it)
        }
        // Starts a pull-to-refresh at once, which calls onRefresh and loads page 1, so the list is
        // filled when the screen opens.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Page number of the last request, starting at 1. It moves forward before the load-more
     * request is sent, back again when that request fails, and is reset by a pull-to-refresh, so
     * every request asks for the page after the one already shown.
     */
    private var page: Int = 1

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before the request is sent; a failed request moves it back in handleRefreshState.
        page++
        viewModel.loadMessages(page)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh starts over from the first page, and the view model replaces the whole list
        // for page 1.
        page = 1
        viewModel.loadMessages(page)
    }

    private fun showMessages(list: ArrayList<Message>) {
        adapter.setMessages(list)
    }

    /**
     * Turns each load state into the matching finish call on the refresh layout; null and any
     * value matching no branch are ignored.
     */
    private fun handleRefreshState(state: BaseViewModel.RefreshState?) {
        when (state) {
            BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                // Undoes the advance made in onLoadMore, so the next load-more asks for the same
                // page again. For example, if page 3 fails, page goes back to 2 and the next
                // load-more requests 3.
                page--
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
            }
            BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
            }
            BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
            }
            BaseViewModel.RefreshState.REFRESH_FAILED -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
            }
            BaseViewModel.RefreshState.NO_MORE_DATA -> {
                // Once a page comes back empty, the layout shows its end-of-data state and stops
                // offering load-more.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
            }
            else -> {
            }
        }
    }
}
