/*
 * Empty abstract base type that declares no fields, constructors or methods of its own.
 */
package com.tappx.ads;

public abstract class AbstractAdComponent {
}
