/*
 * Receives the outcome of a background delete: the deleted record, or null when the delete failed.
 */
package kr.norsalor.android.stack.helper;

import kr.norsalor.android.stack.provider.StageRecord;

public interface DeleteCallback


{

	public void onDeleted(StageRecord record);

}
