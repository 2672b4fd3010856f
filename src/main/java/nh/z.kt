/*
 * Declares three members: H returns a t0_2, i returns a w_2, and m returns nothing.
 */
package nh

interface z {
    fun H(): t0_2<*>
    fun i(): w_2
    fun m()
}
