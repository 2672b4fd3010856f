package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {

    init {
        // Starts with every entry of initialExtras. The default gives no entries.
        map.putAll(initialExtras.map)
    }
}
