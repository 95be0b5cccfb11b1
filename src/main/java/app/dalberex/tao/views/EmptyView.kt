/*
 * Overlays a state panel on a RelativeLayout's content: a loading spinner, a no-data text or a
 * no-network text, plus a loading dialog that cannot be cancelled. The constructors inflate the
 * panel, append it as a child and, outside the layout editor, prepare the dialog. setLoading,
 * setNodata and setNonetwork store a status code and call hideNormalView, which hides every direct
 * child and reveals one indicator inside the panel. showNormalView makes all direct children
 * visible again and hides the panel root. The dialog is shown and dismissed separately through the
 * two processing methods.
 */
package app.dalberex.tao.views

import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import app.dalberex.tao.R
import app.dalberex.tao.util.NetUtil

class EmptyView : RelativeLayout {
    /**
     * Picks the indicator in hideNormalView: 0 means loading, 1 no data, 2 no network. It starts
     * at 0 and is changed only by the three set methods.
     */
    private var status: Int = 0
    private var view: View

    private lateinit var layoutRoot: RelativeLayout
    private lateinit var tvNoData: TextView
    private lateinit var tvNoNetwork: TextView
    private lateinit var pbLoading: ProgressBar
    /**
     * Built on first access; the constructors touch it outside edit mode, so the dialog is
     * normally created during construction.
     */
    private val processingDialog: CustomDialog by lazy { CustomDialog(context, R.layout.dialog_loading, R.style.CustomProgressDialog) }

    constructor(context: Context?) : super(context) {
        // Inflated with attachToRoot false and then appended by addView, so it becomes the last
        // direct child.
        view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, false)
        layoutRoot = view.findViewById(R.id.layout_empty_view_root) as RelativeLayout
        tvNoData = view.findViewById(R.id.tv_empty_view_no_data) as TextView
        tvNoNetwork = view.findViewById(R.id.tv_empty_view_no_network) as TextView
        pbLoading = view.findViewById(R.id.pb_empty_view_loading) as ProgressBar
        addView(view)
        //防止在xml数图中渲染出错
        if (!isInEditMode) {
            // The dialog's content view was set in its constructor, so its progress bar can be
            // looked up here.
            val pbLoadingDialog = processingDialog.findViewById(R.id.pb_dialog_loading) as ProgressBar
            // Only on API levels above LOLLIPOP_MR1 do both progress bars get the
            // frame_loading_compatible drawable; older versions keep their default drawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                pbLoadingDialog.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
                pbLoading.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
            }
            // Back presses and outside touches cannot dismiss the dialog; in this class only
            // hideProcessingDialog closes it.
            processingDialog.setCancelable(false)
            processingDialog.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Same setup as the single-argument constructor, with attrs passed on to the superclass.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, false)
        layoutRoot = view.findViewById(R.id.layout_empty_view_root) as RelativeLayout
        tvNoData = view.findViewById(R.id.tv_empty_view_no_data) as TextView
        tvNoNetwork = view.findViewById(R.id.tv_empty_view_no_network) as TextView
        pbLoading = view.findViewById(R.id.pb_empty_view_loading) as ProgressBar
        addView(view)
        if (!isInEditMode) {
            val pbLoadingDialog = processingDialog.findViewById(R.id.pb_dialog_loading) as ProgressBar
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                pbLoadingDialog.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
                pbLoading.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
            }
            processingDialog.setCancelable(false)
            processingDialog.setCanceledOnTouchOutside(false)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, false)
        layoutRoot = view.findViewById(R.id.layout_empty_view_root) as RelativeLayout
        tvNoData = view.findViewById(R.id.tv_empty_view_no_data) as TextView
        tvNoNetwork = view.findViewById(R.id.tv_empty_view_no_network) as TextView
        pbLoading = view.findViewById(R.id.pb_empty_view_loading) as ProgressBar
        addView(view)
        if (!isInEditMode) {
            val pbLoadingDialog = processingDialog.findViewById(R.id.pb_dialog_loading) as ProgressBar
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                pbLoadingDialog.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
                pbLoading.indeterminateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_loading_compatible)
            }
            processingDialog.setCancelable(false)
            processingDialog.setCanceledOnTouchOutside(false)
        }
    }

    private fun hideNormalView() {
        // Walks the children backwards by index; changing visibility does not alter the child
        // list, so each child is hidden exactly once.
        for (index in (childCount - 1) downTo 0) {
            val childView = getChildAt(index)
            childView.visibility = View.GONE
        }
        layoutRoot.visibility = View.VISIBLE
        for (index in (layoutRoot.childCount - 1) downTo 0) {
            val childView = layoutRoot.getChildAt(index)
            childView.visibility = View.GONE
        }
        // Connectivity overrides status: when offline, even setNodata or setLoading ends with the
        // no-network text shown.
        if (NetUtil.isConnected(context)) {
            when (status) {
                0 -> pbLoading.visibility = View.VISIBLE
                1 -> tvNoData.visibility = View.VISIBLE
                2 -> tvNoNetwork.visibility = View.VISIBLE
            }
        } else {
            tvNoNetwork.visibility = View.VISIBLE
        }
    }

    /**
     * Makes every direct child visible, including the inflated panel, and then hides the panel
     * root.
     */
    fun showNormalView() {
        for (index in (childCount - 1) downTo 0) {
            val childView = getChildAt(index)
            childView.visibility = View.VISIBLE
        }
        layoutRoot.visibility = View.GONE
    }

    fun setLoading() {
        this.status = 0
        hideNormalView()
    }

    fun setNodata() {
        this.status = 1
        hideNormalView()
    }

    fun setNonetwork() {
        this.status = 2
        hideNormalView()
    }

    fun showProcessingDialog() {
        // The isShowing guard makes repeated calls do nothing; the dismiss method below uses the
        // same check.
        if (!processingDialog.isShowing) {
            processingDialog.show()
        }
    }

    fun hideProcessingDialog() {
        if (processingDialog.isShowing) {
            processingDialog.dismiss()
        }
    }
}
