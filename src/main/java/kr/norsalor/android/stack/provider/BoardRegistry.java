/*
 * Holds one process-wide instance that caches the available board specs, indexes them by name, and
 * owns a single lazily opened CustomDatabase. The board list is built on first use by loadBoards,
 * which fills both the ordered list and the name map. Lookups by position or by name then read
 * from that cache. Both createMission overloads map a board name to a zoo or town location
 * mission. reset closes the shared database, so the next getDatabase call opens a new one.
 */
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

public final class BoardRegistry
{
	private static final BoardRegistry INSTANCE = new BoardRegistry();

	private ArrayList boards;
	private final HashMap boardsById = new HashMap();
	private CustomDatabase database;
	
	private BoardRegistry()
	{
	}

	/**
	 * Builds the list on the first call; later calls return the same list until loadBoards runs
	 * again.
	 */
	public static ArrayList getBoards() 
	{
		ArrayList list = INSTANCE.boards;
		return list == null ? loadBoards() : list;
	}

	public static CustomDatabase getDatabase(Context context) 
	{
		return INSTANCE.openDatabase(context);
	}

	public static MissionSpec getBoard(int position) 
	{
		ArrayList boards = getBoards();
		// Out-of-range positions, including negative ones, return null; with the two boards added
		// by loadBoards, only 0 and 1 resolve.
		return position < 0 || position >= boards.size()? null : (MissionSpec) boards.get(position);
	}
	
	public static MissionSpec getBoardById(String id) 
	{
		if (id == null)
			return null;
		
		// A miss triggers loadBoards, which replaces the list and the map with new board
		// instances. An unknown name therefore reloads on every call and still returns null.
		if (INSTANCE.boardsById.get(id) == null)
		{
			loadBoards();
		}
		return (MissionSpec) INSTANCE.boardsById.get(id);
	}

	/**
	 * Only "zoo" and "town" create a mission; any other id returns null.
	 */
	public static LocationMission createMission(Context context, String boardId) 
	{
		if ("zoo".equals(boardId))
		{
			return new ZooLocationMission(context, getBoardById(boardId));
		}
		else if ("town".equals(boardId))
		{
			return new TownLocationMission(context, getBoardById(boardId));
		}
		return null;
	}
	
	public static LocationMission createMission(Context context, MissionSpec spec)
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
	
	private CustomDatabase openDatabase(Context context) 
	{
		if (database == null)
		{
			// Keeping the application context means the database does not hold on to whichever
			// activity first asked for it.
			database = new CustomDatabase(context.getApplicationContext());
		}
		return database;
	}
	
	public static void reset() 
	{
		INSTANCE.closeDatabase();
	}
	
	private static ArrayList loadBoards()
	{
		ArrayList list = new ArrayList();
		list.add(new ZooBoard());
		list.add(new TownBoard());
		
		// Names from getName become the map keys, so a later board with the same name would
		// replace the earlier entry.
		for (MissionSpec spec : (ArrayList<MissionSpec>)list)
		{
			INSTANCE.boardsById.put(spec.getName(), spec);
		}
		INSTANCE.boards = list;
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
