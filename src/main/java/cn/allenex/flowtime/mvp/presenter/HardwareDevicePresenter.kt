/*
 * Loads the user's hardware devices and registers a device. Each request is sent with the saved
 * token on an IO thread and observed on the main thread. Results go to the presenter fields
 * devices and device, which persist between calls and are replaced only in onNext. Each observer
 * keeps its own errorReported flag, so an error code reported from onNext is not followed by a
 * second error from onComplete. Every subscription is added to mCompositeDisposable, which must be
 * assigned, directly or through compositeDisposable, before either request starts.
 */
package cn.allenex.flowtime.mvp.presenter

import cn.allenex.flowtime.mvp.view.BaseView
import android.content.Context
import cn.allenex.flowtime.mvp.view.DeviceSyncListener
import cn.allenex.flowtime.app.AppPreferences
import cn.allenex.flowtime.mvp.RetrofitHelper
import cn.allenex.flowtime.mvp.model.HardwareDeviceModel
import cn.allenex.flowtime.mvp.model.HardwareDevicePostModel
import retrofit2.Response
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.bootstrap.ErrorHandlerFactory

/**
 * Both requests store their result in a field and report from onComplete; the field is cleared
 * when a reply carries an error code.
 */
class HardwareDevicePresenter(val context: Context) {
    var view: DeviceSyncListener? = null
    private var devices: List<HardwareDeviceModel>? = null
    private var device: HardwareDeviceModel? = null
    lateinit var mCompositeDisposable: CompositeDisposable
    /**
     * Reads and writes the lateinit field, so reading this property before assignment throws as
     * well.
     */
    var compositeDisposable: CompositeDisposable
        get() = mCompositeDisposable
        set(value) {
            mCompositeDisposable = value
        }
    fun loadHardwareDevices() {
        RetrofitHelper.getInstance(context)
                .createRetrofitService().getHardwareDevice(AppPreferences.getInstance().token).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<List<HardwareDeviceModel>>> {
                    // Created with each observer, so every load starts with no error reported.
                    private var errorReported = false
                    override fun onComplete() {
                        // A 500 reply with message X clears devices, sets the flag and reports
                        // "500:X" once, so this branch stays silent. If the stream ends with no
                        // reply, devices keeps its value from an earlier load, if there was one.
                        if(devices!=null){
                            view?.onDevicesLoaded(devices!!)
                        }else if (!errorReported){
                            // Reached when no device list arrived and onNext reported no
                            // error code.
                            view?.onDevicesError("ac session is null")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorEntity = ErrorHandlerFactory.create(context).handle(e)
                        view?.onDevicesError(errorEntity?.message ?: errorEntity.toString())
                    }

                    override fun onSubscribe(d: Disposable) {
                        // keep the subscription so it can be disposed later
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Response<List<HardwareDeviceModel>>) {
                        if (t.code() in 200..299) {
                            // A 2xx reply replaces any list left from an earlier load.
                            devices = t.body() as List<HardwareDeviceModel>
                        } else {
                            devices = null
                            errorReported = true
                            view?.onDevicesError("${t.code()}:${t.message()}")
                        }
                    }
                })
    }

    fun postHardwareDevice(type: String?, mac: String?, version: String?,model:String?) {
        // Builds the post body from the four arguments through the model's setters.
        var body =HardwareDevicePostModel().apply {
            this.setType(type)
            this.setMAC(mac)
            this.setVersion(version)
            this.setModel(model)
        }
        // The token is read from AppPreferences when each post is made.
        RetrofitHelper.getInstance(context)
                .createRetrofitService().postHardwareDevice(AppPreferences.getInstance().token,body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<HardwareDeviceModel>> {
                    private var errorReported = false
                    override fun onComplete() {
                        // A null device is reported as "body null" unless onNext has already
                        // reported an error code.
                        device?.let {
                            view?.onPostSuccess(it)
                        }?:let {
                            if (!errorReported) view?.onPostError("body null")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        val errorEntity = ErrorHandlerFactory.create(context).handle(e)
                        view?.onPostError(errorEntity?.message ?: errorEntity.toString())
                    }

                    override fun onSubscribe(d: Disposable) {
                        // keep the subscription so it can be disposed later
                        mCompositeDisposable.add(d)
                    }

                    override fun onNext(t: Response<HardwareDeviceModel>) {
                        if (t.code() in 200..299) {
                            device = t.body() as HardwareDeviceModel
                        } else {
                            // Clearing it keeps onComplete from reporting a device left by an
                            // earlier post.
                            device = null
                            errorReported = true
                            view?.onPostError("${t.code()}:${t.message()}")
                        }
                    }
                })
    }

    /**
     * Throws ClassCastException for any BaseView that is not a DeviceSyncListener.
     */
    fun attachView(view: BaseView<*>) {
        this.view = view as DeviceSyncListener
    }

    /**
     * Sends the same request as loadHardwareDevices, under another name.
     */
    fun loadDevices() {
        loadHardwareDevices()
    }
}
