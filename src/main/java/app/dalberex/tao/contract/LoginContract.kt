/*
 * Pairs the login screens' view and presenter. Each Presenter method has a View method of the same
 * name that takes its result. Login, code login, register and forgotten password all answer with a
 * Result. Asking for a code answers with a CodeResult, and the version and category lookups answer
 * with Version and Category.
 */
package app.dalberex.tao.contract

import app.dalberex.tao.base.BaseView
import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version

interface LoginContract {
    interface View : BaseView {
        fun login(t: Result)
        fun loginByCode(t: Result)
        fun register(t: Result)
        fun forgetPwd(t: Result)
        fun getCode(t: CodeResult)
        fun getVersion(t: Version)
        fun getCategory(t: Category)
    }

    interface Presenter {
        fun login(account: String, pwd: String)
        fun loginByCode(account: String, code: String, password: String)
        fun register(account: String, pwd: String, code: String)
        fun forgetPwd(account: String, pwd: String, code: String)
        fun getCode(account: String, dispatch: String)
        fun getVersion(id: Int)
        fun getCategory()
    }
}
