/*
 * Loads course categories with the saved token on an IO thread and reports on the main thread.
 * onNext keeps a 2xx body in categories, or sends "code:message" to onCategoriesError. onComplete
 * then passes categories to onCategoriesLoaded in every case. After an error code, the view
 * therefore also receives whatever categories held before, which may be null.
 */
package cn.allenex.flowtime.mvp.presenter

import android.content.Context
import cn.allenex.flowtime.mvp.view.CourseCategoryView
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.database.model.CategoryModel
import cn.allenex.flowtime.mvp.RetrofitHelper
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.bootstrap.ErrorHandlerFactory

class CourseCategoryPresenter(val context: Context) {
    var view: CourseCategoryView? = null

    /**
     * Must be assigned before loadCourseCategory, because onSubscribe adds to it and an unset
     * lateinit throws.
     */
    lateinit var mCompositeDisposable: CompositeDisposable

    private var categories: List<CategoryModel>? = null
    fun loadCourseCategory() {
        RetrofitHelper.getInstance(context)
                .createRetrofitService().getCourseCategory(AppPreferences.getInstance().token).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<List<CategoryModel>>> {
                    override fun onComplete() {
                        view?.onCategoriesLoaded(categories)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorEntity = ErrorHandlerFactory.create(context).handle(e)
                        view?.onCategoriesError(errorEntity?.message ?: errorEntity.toString())
                    }

                    override fun onSubscribe(d: Disposable) {
                        // keep the subscription so it can be disposed later
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Response<List<CategoryModel>>) {
                        // A 204 passes this check; a 304 or a 500 takes the error branch.
                        if (t.code() in 200..299) {
                            // The cast throws if a 2xx response has no body; that is passed
                            // to onError.
                            try {
                                categories = t.body() as List<CategoryModel>
                            } catch (e: Exception) {
                                // Calling onError directly reports the exception through
                                // ErrorHandlerFactory but does not stop the stream, so onComplete
                                // still runs afterwards.
                                onError(e)
                            }
                        } else {
                            view?.onCategoriesError("${t.code()}:${t.message()}")
                        }
                    }
                })
    }
}
