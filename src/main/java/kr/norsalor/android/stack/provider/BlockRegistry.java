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

/**
 * Holds the fixed missions in order; a mission's number is its 1-based position in the list.
 */
public final class BlockRegistry
{
	private final Context context;
	private final ArrayList blocks = new ArrayList();
	private boolean initialized;
	private boolean enabled;
	
	public BlockRegistry(Context context)
	{
		this.context = context;
	}

	private void addBlock(Mission block) 
	{
	    // Skips null and duplicate missions, which would shift the numbering of the missions after
	    // them.
	    if (block != null && !blocks.contains(block)) 
	    {
	    	blocks.add(block);
	    }
	}
	
	private void ensureBlocks() 
	{
	    if (initialized) 
	    {
	    	return;
	    }
	    addBlock(new HelloMission(context, 1, 1));
	    addBlock(new CalculatorMission(context, 2, 1));
	    addBlock(new ZooMission(context, 3, 1));
	    addBlock(new EyesMission(context, 4, 1));
	    addBlock(new TownStagesMission(context, 5, 1));
	    addBlock(new FreeMission(context, 6));
	    initialized = true;
	}

	public Mission getBlock(int missionNumber) 
	{
		ensureBlocks();
	    // Valid numbers are 1 to blocks.size(); anything else returns null.
	    if (missionNumber < 1 || missionNumber > blocks.size()) 
	    {
	    	return null;
	    }
	    return (Mission) blocks.get(missionNumber - 1);
	}

	/**
	 * Clears each mission's stages before dropping them; the next access rebuilds fresh instances.
	 */
	public void clearBlocks() 
	{
	    for (Mission block : (ArrayList<Mission>)blocks) 
	    {
	    	block.clearStages();
	    }
	    blocks.clear();
	    initialized = false;
	}

	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}

	public ArrayList getBlocks() 
	{
		ensureBlocks();
	    return blocks;
	}
}
