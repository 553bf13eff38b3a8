/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.zalrerex.whiteboard.data;

public final class Page {
}
