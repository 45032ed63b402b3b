/*
 * Runs a worker chosen by type off the main thread and delivers its result bundle, tagged with
 * that type, back on the main thread as a Single.
 */
package com.galvimex.andwec.data

import android.content.Context
import android.os.Bundle
import com.foxykeep.datadroid.interfaces.Worker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DataApiManager(
    val context: Context
) {

    fun loadData(workerType: DataService.WORKER_TYPE, bundle: Bundle?): Single<DataResult> {
        // The worker is built at call time, before subscription, so its class needs a public
        // constructor taking only a Context.
        val worker = workerType.worker.getConstructor(Context::class.java).newInstance(context) as Worker
        return Single.defer {
            // A null bundle is replaced by an empty one.
            Single.just(worker.start(bundle ?: Bundle()))
        }
            .subscribeOn(Schedulers.io())
            .map {
                DataResult(workerType, it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

}
