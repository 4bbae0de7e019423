/*
 * Declares an empty final class with no fields or methods.
 */
package kr.norsalor.android.stack.mini;

public final class Reserved {
}
