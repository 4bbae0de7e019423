/*
 * Keeps one Sound per integer key in a static SparseArray, each holding a resource id and a
 * looping flag. The first getOrCreate for a key stores its Sound; later calls with that key return
 * it and ignore their id and flag.
 */
package kr.norsalor.android.stack.mini;

import android.util.SparseArray;

public final class Sound {

	private static final SparseArray instances = new SparseArray();
	private final boolean flag;
	private final int id;

	private Sound(int id, boolean flag) {
		this.id = id;
		this.flag = flag;
	}

	/**
	 * Looks up by the key given to getOrCreate, not by resource id, and returns null when the key
	 * is absent.
	 */
	public static Sound get(int id) {
		return (Sound) instances.get(id);
	}

	public static Sound getOrCreate(int key, int id, boolean flag) {
		Sound instance = (Sound) instances.get(key);
		if (instance == null) {
			instance = new Sound(id, flag);
			instances.put(key, instance);
		}
		return instance;
	}

	public int getResId() {
		return this.id;
	}

	public boolean isLooping() {
		return this.flag;
	}
}
