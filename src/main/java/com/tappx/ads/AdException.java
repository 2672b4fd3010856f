/*
 * Checked exception type that adds no fields or constructors of its own.
 */
package com.tappx.ads;

public class AdException extends Exception {
}
