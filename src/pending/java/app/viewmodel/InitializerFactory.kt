/*
 * Creates view models by matching the requested class against the initializers given at
 * construction and calling the matching factory with the creation extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * An initializer based factory that will create the appropriate [ViewModel]
 * based on the initializers assigned during construction.
 */
class InitializerFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>, extras: CreationExtras): T {
        var any: T? = null
        // The loop does not stop at a match, so with duplicate classes the last initializer wins;
        // a null or uncastable result ends in the exception.
        initializers
            .forEach { init ->
                if (init.clazz == modelClass) {
                    any = init.factory(extras) as? T
                }
            }
        if (any == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
        return any as T
    }

    /**
     * Without extras there is nothing to pass to a factory, so this overload always throws.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }
}
