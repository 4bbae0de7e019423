package kr.norsalor.android.stack.helper;

import kr.norsalor.android.stack.provider.StageRecord;

import org.brironor.mission.LocationMission;

/**
 * Receives a loaded custom stage on the main thread; the mission is null when loading failed.
 */
public interface StageLoadListener


{

	/**
	 * Always given the record that was asked for, even when the mission is null.
	 */
	public void onStageLoaded(LocationMission mission, StageRecord record);

}
