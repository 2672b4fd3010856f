/*
 * Declares a single lookup from an annotated type to an optional resolved type.
 */
package app.alarm.serialization

import annotations.AnnotatedType

public interface TypeAliasResolver {
    public fun resolve(type: AnnotatedType): ResolvedType?
}
