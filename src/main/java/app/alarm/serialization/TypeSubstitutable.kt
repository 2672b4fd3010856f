/*
 * Abstract self-typed base whose subclasses report their concrete class and combine with any other
 * substitutable into a TypeCombination.
 */
package app.alarm.serialization

import kotlin.reflect.KClass

public abstract class TypeSubstitutable<T : TypeSubstitutable<T>> {
    public abstract fun getSubstitutedType(): KClass<out T>

    public abstract fun joinWith(other: TypeSubstitutable<*>): TypeCombination

    public abstract fun meetWith(other: TypeSubstitutable<*>): TypeCombination
}
