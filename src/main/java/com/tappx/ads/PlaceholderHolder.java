/*
 * Declares an empty public class with no fields or methods.
 */
package com.tappx.ads;

public class PlaceholderHolder {
    // 占位类
}
