package app.state

import androidx.lifecycle.MutableLiveData
import app.model.Entity

class DaysState
{
    // Holds no value until first set, so observers get nothing before then.
    val days = MutableLiveData<List<Entity>>()
}
