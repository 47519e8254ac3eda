/**
 * The screens are drawn with real pixels: the filters, the screenshots and the page hit test read
 * them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.dalladex.bookphotoeditor;

import org.robolectric.annotation.GraphicsMode;
