/*
 * Implements w_2 by returning b from H and delegating y to a. It returns itself from i, and m does
 * nothing.
 */
package nh

class z0_2(a: rh.f_2, b: t0_2<*>) : w_2 {
    @JvmField
    val a: w_2 = a

    @JvmField
    val b: t0_2<*> = b

    override fun H(): t0_2<*> = b
    override fun y(): r0_2 = a.y()
    override fun i(): w_2 = this

    override fun m() {
    }
}
