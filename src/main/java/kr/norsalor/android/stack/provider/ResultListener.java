/*
 * Receives the full accumulated result list and whether no further page can follow.
 */
package kr.norsalor.android.stack.provider;

import java.util.ArrayList;

public interface ResultListener
{
	void onResults(ArrayList results, boolean lastPage);
}
