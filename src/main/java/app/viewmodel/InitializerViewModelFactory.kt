/*
 * Creates view models by matching the requested class against initializers that build them from
 * CreationExtras. Creation without extras always throws.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  " +
                    "This Factory requires `CreationExtras` to be passed into `create` method."
        )

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Folds over every initializer, so when several match, the last one wins. A match whose
        // result fails the cast makes that step null.
        val viewModel: T? = initializers.fold(null) { acc, initializer ->
            if (initializer.viewModelClass == modelClass) {
                initializer.initializer(extras) as? T
            } else {
                acc
            }
        }
        // No match, or a failed cast at the last match, ends in IllegalArgumentException.
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
