/*
 * Stand-in for the photo filter library's native part, libNativeImageProcessor.so.
 * Book, BookCovers, Magazine and EffectsActivity load it with System.loadLibrary; the Java
 * filters in stubs/com/zomato/photofilters do all their pixel work themselves, so the build
 * compiles this empty file into the library only so that the load succeeds.
 */
