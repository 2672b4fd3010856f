package app.json

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The outcome of a call: the body on success, or the error (an HTTP error status comes as an
 * [HttpException]).
 */
class CallResult<T>(val value: T?, val error: Throwable?)

/**
 * Starts the call at once; the returned LiveData receives its [CallResult] when it completes.
 */
fun <T> Call<T>.multiResult(): LiveData<CallResult<T>> {
    val liveData = MutableLiveData<CallResult<T>>()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            liveData.postValue(
                if (response.isSuccessful) CallResult(response.body(), null)
                else CallResult(null, HttpException(response))
            )
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            liveData.postValue(CallResult(null, t))
        }
    })
    return liveData
}
