package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Used to assist with construction of [ViewModel] objects.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val factory: (CreationExtras) -> T
)
