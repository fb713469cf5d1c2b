// Stand-in for Matisse's CaptureStrategy (com.zhihu.android:matisse), not served: where camera shots would be stored (public or not, FileProvider authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /**
     * Private here; Matisse's CaptureStrategy fields are public.
     */
    private final boolean isPublic;
    private final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
