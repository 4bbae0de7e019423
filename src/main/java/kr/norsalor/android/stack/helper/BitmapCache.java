/*
 * Maps string keys to bitmaps through soft references, so the garbage collector may clear entries
 * under memory pressure. get returns null both for a key never stored and for one whose bitmap was
 * cleared.
 */
package kr.norsalor.android.stack.helper;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {

    private final HashMap bitmaps = new HashMap();

    public Bitmap get(String key) {
        Bitmap bitmap = null;
        if (bitmaps.containsKey(key)) {
            SoftReference ref = (SoftReference) this.bitmaps.get(key);
            bitmap = (ref == null) ? null : (Bitmap) ref.get();
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        this.bitmaps.put(key, new SoftReference(bitmap));
    }
}
