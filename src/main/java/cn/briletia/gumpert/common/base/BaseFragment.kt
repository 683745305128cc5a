package cn.briletia.gumpert.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Fragment base: inflates getLayoutId(), then calls initView() and bindData() once the view
 * exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun bindData()

    /**
     * The name page statistics report for this page.
     */
    open fun getPageName(): String {
        // Defaults to the class name, so each subclass reports its own name unless it overrides
        // this.
        return javaClass.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, e.g. when the fragment comes back from the back stack, so
        // setup must not assume a first run.
        initView()
        bindData()
    }

    /**
     * requireView().findViewById, so it throws before the view is created or after it is gone.
     */
    fun <T : View> findViewById(@IdRes id: Int): T {
        return requireView().findViewById(id)
    }
}
