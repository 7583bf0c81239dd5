// Stand-in for the Maps SDK's PatternItem: one element of a stroke pattern (a dot or a gap).
package com.google.android.gms.maps.model;

public class PatternItem {
}
