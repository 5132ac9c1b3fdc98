/*
 * Stand-in for the native library NativeImageProcessor, which ImageFilterActivity loads in its
 * static block. The real library is outside code and is not served here; no Java code in this
 * app calls a native member, so this library only has to exist and load. It holds nothing.
 */
