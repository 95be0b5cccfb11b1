/*
 * Lets a screen route its loading, no-data and progress-dialog states through one EmptyView:
 * implementers supply emptyview and each default method forwards to it.
 */
package app.dalberex.tao.base

import app.dalberex.tao.views.EmptyView

/**
 * Description:BaseView
 */

interface BaseView {

    fun showLoading(){emptyview.setLoading() }
    fun hideLoading(){emptyview.showNormalView()}
    fun noData(){ emptyview.setNodata()}
    fun showProcessing(){emptyview.showProcessingDialog()}//弹窗
    fun hideProcessing(){emptyview.hideProcessingDialog()}
    val emptyview: EmptyView
}
