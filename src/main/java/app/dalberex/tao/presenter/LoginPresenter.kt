/*
 * Connects the login screen's view to RetrofitManager for sign-in, code login, registration,
 * password reset, SMS codes, version lookup and category lookup. Each method builds an anonymous
 * SubscriberOnNextListener, wraps it in MySubscriber and passes it to the matching RetrofitManager
 * call. The listener shows the processing indicator in onStart. Next and onError both hide it
 * before handing a result to the view callback of the same name, so the view gets one result path
 * for success and failure. Every view call goes through the weak reference and is skipped when it
 * yields null.
 */
package app.dalberex.tao.presenter

import app.dalberex.tao.bean.Category
import app.dalberex.tao.bean.CodeResult
import app.dalberex.tao.bean.Result
import app.dalberex.tao.bean.Version
import app.dalberex.tao.contract.LoginContract
import app.dalberex.tao.module.MySubscriber
import app.dalberex.tao.module.RetrofitManager
import app.dalberex.tao.module.SubscriberOnNextListener

import java.lang.ref.WeakReference

/**
 * 登录相关的p
 */
class LoginPresenter(val view: LoginContract.View) : LoginContract.Presenter {
	/**
	 * Every callback reads the view through get(), which returns null once the referent has been
	 * collected; the safe calls then turn that callback into a no-op.
	 */
	private val weakReference = WeakReference<LoginContract.View>(view)
	override fun login(account: String, pwd: String) {
		val listener = object : SubscriberOnNextListener<Result>() {
			override fun Next(t: Result) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.login(t)
			}
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			// A failed request becomes a Result with code 60000 and the exception message. The
			// view therefore handles errors through the same login(Result) callback as server
			// replies, and e.message may be null.
			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.login(Result(60000, e.message))
			}
		}
		RetrofitManager.login(MySubscriber(listener), account, pwd)
	}

	override fun loginByCode(account: String, code: String, password: String) {
		val listener = object : SubscriberOnNextListener<Result>() {
			override fun Next(t: Result) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.loginByCode(t)
			}
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.loginByCode(Result(60000, e.message))
			}
		}
		RetrofitManager.loginByCode(MySubscriber(listener), account, code, password)
	}

	override fun register(account: String, pwd: String, code: String) {
		val listener = object : SubscriberOnNextListener<Result>() {
			override fun Next(t: Result) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.register(t)
			}

			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.register(Result(60000, e.message))
			}
		}
		RetrofitManager.register(MySubscriber(listener), account, pwd, code)
	}

	override fun forgetPwd(account: String, pwd: String, code: String) {
		val listener = object : SubscriberOnNextListener<Result>() {
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun Next(t: Result) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.forgetPwd(t)
			}

			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.forgetPwd(Result(60000, e.message))
			}
		}
		RetrofitManager.forgetPwd(MySubscriber(listener), account, pwd, code)
	}

	override fun getCode(account: String, dispatch: String) {
		val listener = object : SubscriberOnNextListener<CodeResult>() {
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun Next(t: CodeResult) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.getCode(t)
			}

			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				// CodeResult carries no numeric code, so the failure is reported as false plus the
				// exception message.
				weakReference.get()?.getCode(CodeResult(false, e.message))
			}
		}
		RetrofitManager.getCode(MySubscriber(listener), account, dispatch)
	}

	override fun getVersion(id: Int) {

		val listener = object : SubscriberOnNextListener<Version>() {
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun Next(t: Version) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.getVersion(t)
			}

			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
				// On error the view still receives a Version, built here with a null first field
				// and 1, instead of an error object.
				weakReference.get()?.getVersion(Version(null, 1))
			}
		}
		RetrofitManager.getVersion(MySubscriber(listener), id)
	}

	override fun getCategory() {

		val listener = object : SubscriberOnNextListener<Category>() {
			override fun onStart() {
				weakReference.get()?.showProcessing()
			}

			override fun Next(t: Category) {
				weakReference.get()?.hideProcessing()
				weakReference.get()?.getCategory(t)
			}

			// Unlike the other methods, a failed category request only hides the indicator and
			// never calls getCategory on the view, so the view is not told of the failure.
			override fun onError(e: Throwable) {
				weakReference.get()?.hideProcessing()
			}
		}
		RetrofitManager.getCategory(MySubscriber(listener))
	}


}
