// Stand-in for the Aviary photo editor SDK, which no registry here serves: the output sizes that
// the start screen asks the editor for.
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
	Mp5
}
