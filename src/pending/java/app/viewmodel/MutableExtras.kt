package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [CreationExtras] that start as a copy of the given initial extras.
 */
class MutableExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    init {
        // Entries are copied once here. Later changes to initialExtras are not seen.
        map.putAll(initialExtras.map)
    }
}
