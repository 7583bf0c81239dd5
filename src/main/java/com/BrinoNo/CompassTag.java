/*
 * Declares an empty final class with no fields or methods, which cannot be subclassed.
 */
package com.BrinoNo;

public final class CompassTag {
}
