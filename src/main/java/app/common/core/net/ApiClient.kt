/*
 * Builds Retrofit service proxies for the current base URL and runs their Observables on the IO
 * scheduler, with results delivered on the Android main thread. create reuses the cached Retrofit
 * only while its base URL still equals the companion's baseUrl, so a changed baseUrl takes effect
 * on the next create call. All callers share the single instance returned by get().
 */
package app.common.core.net

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient private constructor() {

    private var retrofit: Retrofit? = null

    fun <T> create(service: Class<T>): T {
        val current = retrofit?.takeIf { it.baseUrl().toString() == baseUrl } ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        retrofit = current
        return current.create(service)
    }

    /**
     * Subscribes at once, and the caller's Observer gets onNext and onError on the main thread, so
     * it can touch views directly.
     */
    fun <T : Any> subscribe(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    companion object {
        /** The backend's address; a run points it at its server with -Dapi.base_url. */
        var baseUrl: String = System.getProperty("api.base_url", "http://127.0.0.1:8080/")
        private val instance = ApiClient()

        fun get(): ApiClient = instance
    }
}
