/*
 * Keeps the fixed, numbered set of missions for a context, building it on first access and again
 * after clearMissions. Mission numbers are list positions counted from 1, so the order of the
 * addMission calls in ensureMissions decides each number.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;

import java.util.ArrayList;

import org.brironor.mission.CalculatorMission;
import org.brironor.mission.EyesMission;
import org.brironor.mission.FreeMission;
import org.brironor.mission.HelloMission;
import org.brironor.mission.Mission;
import org.brironor.mission.TownStagesMission;
import org.brironor.mission.ZooMission;

public final class MissionRegistry
{
	private final Context context;
	private final ArrayList missions = new ArrayList();
	private boolean initialized;
	private boolean enabled;
	
	public MissionRegistry(Context context)
	{
		this.context = context;
	}

	private void addMission(Mission mission) 
	{
	    // Null missions and missions already present are skipped, which would shift the numbers of
	    // the missions after them.
	    if (mission != null && !missions.contains(mission)) 
	    {
	    	missions.add(mission);
	    }
	}
	
	private void ensureMissions() 
	{
	    if (initialized) 
	    {
	    	return;
	    }
	    addMission(new HelloMission(context, 1, 1));
	    addMission(new CalculatorMission(context, 2, 1));
	    addMission(new ZooMission(context, 3, 1));
	    addMission(new EyesMission(context, 4, 1));
	    addMission(new TownStagesMission(context, 5, 1));
	    addMission(new FreeMission(context, 6));
	    initialized = true;
	}

	public Mission getMission(int missionNumber) 
	{
		ensureMissions();
	    // Valid numbers are 1 to missions.size(); anything else returns null.
	    if (missionNumber < 1 || missionNumber > missions.size()) 
	    {
	    	return null;
	    }
	    return (Mission) missions.get(missionNumber - 1);
	}

	public void clearMissions() 
	{
	    for (Mission mission : (ArrayList<Mission>)missions) 
	    {
	    	// Each mission drops its stages before the list is emptied; the next access creates
	    	// new mission objects.
	    	mission.clearStages();
	    }
	    missions.clear();
	    initialized = false;
	}

	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	public ArrayList getMissions() 
	{
		ensureMissions();
	    // Returns the live list, not a copy.
	    return missions;
	}
}
