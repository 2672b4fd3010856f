/*
 * Holds a list of DocumentFile as LiveData, with no value until one is set.
 */
package app.state

import androidx.lifecycle.MutableLiveData
import androidx.documentfile.provider.DocumentFile

class DaysState
{
    val days = MutableLiveData<List<DocumentFile>>()
}
