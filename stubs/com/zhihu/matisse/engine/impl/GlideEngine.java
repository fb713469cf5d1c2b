// Stand-in for Matisse's GlideEngine (com.zhihu.android:matisse), not served: the gallery's image loader; the device picker needs none, so it is empty.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
