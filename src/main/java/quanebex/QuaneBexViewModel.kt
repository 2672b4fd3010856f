/*
 * State the task screen observes (progress and its maximum, error flag, text, keyboard-hide flag,
 * file-not-found event) plus the context and input-text calls it makes.
 */
package quanebex

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent

interface QuaneBexViewModel {

    val progress: MutableLiveData<Int>

    val maxProgress: MutableLiveData<Int>

    val errorState: MutableLiveData<Boolean>

    val rewriteText: MutableLiveData<String>

    val hideKeyboard: MutableLiveData<Boolean>

    val fileNotFoundEvent: SingleLiveEvent<Void>

    fun attachContext(context: Context)

    fun setInputText(text: String)
}
