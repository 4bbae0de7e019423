/*
 * Receives a workspace block count; CustomCreateStageCallback forwards it to updateBlockCount.
 */
package kr.norsalor.android.stack.activity;

public interface OnBlockCountChangedListener {
	void onBlockCountChanged(int count);
}
