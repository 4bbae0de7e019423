package kr.norsalor.android.stack.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.brironor.mission.LocationMission;
import org.brironor.mission.MissionSpec;
import org.brironor.mission.TownBoard;
import org.brironor.mission.TownLocationMission;
import org.brironor.mission.ZooLocationMission;
import org.brironor.mission.ZooBoard;

/**
 * Process-wide registry of mission specs and the single shared CustomDatabase.
 */
public final class RobotRegistry
{
	private static final RobotRegistry INSTANCE = new RobotRegistry();

	private ArrayList robots;
	private final HashMap robotsById = new HashMap();
	private CustomDatabase database;
	
	private RobotRegistry()
	{
	}

	public static ArrayList getRobots() 
	{
		ArrayList list = INSTANCE.robots;
		// The list is built lazily on first access.
		return list == null ? loadRobots() : list;
	}

	public static CustomDatabase getDatabase(Context context) 
	{
		return INSTANCE.openDatabase(context);
	}

	public static MissionSpec getRobot(int position) 
	{
		ArrayList robots = getRobots();
		return position < 0 || position >= robots.size()? null : (MissionSpec) robots.get(position);
	}
	
	public static MissionSpec getRobotById(String id) 
	{
		if (id == null)
			return null;
		
		// An unknown id triggers a reload each time, and still returns null if the id is not in
		// the built list.
		if (INSTANCE.robotsById.get(id) == null)
		{
			loadRobots();
		}
		return (MissionSpec) INSTANCE.robotsById.get(id);
	}

	/**
	 * Only "zoo" and "town" create a task; any other id returns null.
	 */
	public static LocationMission createTask(Context context, String robotId) 
	{
		if ("zoo".equals(robotId))
		{
			return new ZooLocationMission(context, getRobotById(robotId));
		}
		else if ("town".equals(robotId))
		{
			return new TownLocationMission(context, getRobotById(robotId));
		}
		return null;
	}
	
	public static LocationMission createTask(Context context, MissionSpec spec)
	{
		if (context == null || spec == null)
    		return null;

		String id = spec.getName();
		
		if ("zoo".equals(id))
		{
			return new ZooLocationMission(context, spec);
		}
		else if ("town".equals(id))
		{
			return new TownLocationMission(context, spec);
		}
		return null;
	}
	
	/**
	 * Uses the application context so the shared database does not hold an activity.
	 */
	private CustomDatabase openDatabase(Context context) 
	{
		if (database == null)
		{
			database = new CustomDatabase(context.getApplicationContext());
		}
		return database;
	}
	
	/**
	 * Closes the shared database; the next getDatabase call reuses the same wrapper, which reopens
	 * lazily.
	 */
	public static void reset() 
	{
		INSTANCE.closeDatabase();
	}
	
	private static ArrayList loadRobots()
	{
		ArrayList list = new ArrayList();
		list.add(new ZooBoard());
		list.add(new TownBoard());
		
		for (MissionSpec spec : (ArrayList<MissionSpec>)list)
		{
			INSTANCE.robotsById.put(spec.getName(), spec);
		}
		INSTANCE.robots = list;
		return list;
	}
	
	private void closeDatabase()
	{
		if (database != null)
		{
			database.close();
			database = null;
		}
	}
}
