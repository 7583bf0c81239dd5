/*
 * Declares a second empty final class with no fields or methods.
 */
package com.BrinoNo;

public final class EmptyMarkerTwo
{
}
