package kr.norsalor.android.stack.helper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds preallocated buffers and the context's Resources.
 */
public final class ResourceBuffers



{

	private final Resources resources;
	private int[] pixelBuffer = new int[480];
	private byte[] byteBuffer = new byte[960];

	public ResourceBuffers(Context context) {

		this.resources = context.getResources();

	}

}
