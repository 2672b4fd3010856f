package app.typematch

import org.kodein.type.TypeToken

/**
 * [TypeMatcher] is used to match other types against a base type.
 *
 * [TypeMatcher]s internally use a [TypeToken] and its [TypeToken.isAssignableFrom] method to match other types.
 * A [DownMatcher] and an [UpMatcher] with the same base type are not equal.
 */
sealed class TypeMatcher(){
    abstract fun matches(other: TypeToken<*>): Boolean

    class DownMatcher(val type: TypeToken<*>) : TypeMatcher() {
        /**
         * Any as the base type matches every type, so this is computed once and checked before
         * isAssignableFrom.
         */
        val matchesAny = type == TypeToken.Any
        override fun matches(other: TypeToken<*>): Boolean {
            return matchesAny || type.isAssignableFrom(other)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // An UpMatcher never equals a DownMatcher, even with the same type.
            if (other !is DownMatcher) return false

            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes by type only, so Down and Up on one type collide, but equals keeps them
            // apart.
            return type.hashCode()
        }

        override fun toString(): String {
            return "Down(type=$type)"
        }
    }

    class UpMatcher(val type: TypeToken<*>) : TypeMatcher() {
        override fun matches(other: TypeToken<*>): Boolean {
            // Matches supertypes of the base type, the reverse of DownMatcher; Any always matches.
            return other == TypeToken.Any || other.isAssignableFrom(type)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UpMatcher) return false

            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }

        override fun toString(): String {
            return "Up(type=$type)"
        }
    }
}
