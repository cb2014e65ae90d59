package com.zalnetix.myframework;

/**
 * An image that Graphics loads and draws.
 */
public interface Pixmap {
}
