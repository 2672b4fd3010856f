package app.alarm.serialization

import annotations.AnnotationEntry
import declarations.TypeAlias
import declarations.Variance

/**
 * `TypeAliasVisitor` is an interface used to visit and handle various elements related to type aliases.
 */
public interface TypeAliasVisitor {
    /** Visits a type alias and its substituted argument. */
    public fun visitTypeAlias(
        typeAlias: TypeAlias,
        substitutedArgument: SubstitutedArgument,
    )

    /**
     * Every parameter is nullable, so implementations must accept any of the arguments, parameter,
     * argument or variance being absent.
     */
    public fun visitArguments(
        arguments: TypeArguments?,
        typeParameter: Type?,
        typeArgument: Type?,
        variance: Variance?,
    )

    public fun visitTypeAliasExpansion(typeAlias: TypeAlias)

    /**
     * The annotation may be null.
     */
    public fun visitAnnotation(annotation: AnnotationEntry?)

    /**
     * An implementation of the [TypeAliasVisitor] interface that provides default
     * no-op (empty) implementations for all methods.
     */
    public object EmptyVisitor : TypeAliasVisitor {
        // Every override does nothing, so this object can serve wherever a visitor is required but
        // no handling is wanted.
        override fun visitTypeAlias(
            typeAlias: TypeAlias,
            substitutedArgument: SubstitutedArgument,
        ) {}

        override fun visitArguments(
            arguments: TypeArguments?,
            typeParameter: Type?,
            typeArgument: Type?,
            variance: Variance?,
        ) {}

        override fun visitTypeAliasExpansion(typeAlias: TypeAlias) {}

        override fun visitAnnotation(annotation: AnnotationEntry?) {}
    }
}
