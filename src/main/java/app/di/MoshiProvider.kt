/*
 * Builds Moshi with KotlinJsonAdapterFactory, so Kotlin classes map by reflection and constructor
 * defaults apply.
 */
package app.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.kodein.di.bindings.NoArgBindingDI

object MoshiProvider : (NoArgBindingDI<Any>) -> Moshi {

  override fun invoke(di: NoArgBindingDI<Any>): Moshi {
    return Moshi.Builder()
      .add(KotlinJsonAdapterFactory())
      .build()
  }
}
