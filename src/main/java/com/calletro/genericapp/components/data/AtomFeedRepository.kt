/*
 * Wraps the callback-based JSManager fetch of the repository's url in an RxJava Observable. The
 * response is cast to APAtomFeed and emitted, and an Atom error becomes an APConnectionException
 * carrying that error's code.
 */
package com.calletro.genericapp.components.data

import com.calletro.atom.model.APAtomError
import com.calletro.atom.model.APAtomFeed
import com.calletro.jspipes.JSManager
import com.calletro.util.exception.APException
import io.reactivex.Observable

class AtomFeedRepository(internal var url: String) {

    fun fetchData(): Observable<APAtomFeed> {
        return Observable.create { emitter ->
            JSManager.getInstance().get(url, object : JSManager.JSManagerCallback {
                override fun onResult(response: Any) {
                    emitter.onNext(response as APAtomFeed)
                }

                override fun onError(error: APAtomError) {
                    emitter.onError(APException.APConnectionException(error.code))
                }
            })
        }
    }
}
