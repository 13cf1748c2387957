// Stand-in for Google's ads library (play-services-ads), which no registry here serves. The start
// screen names this type for a field only, so it holds nothing.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the library's AdView.
 */
public class AdView {
}
