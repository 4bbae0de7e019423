/*
 * Lazily builds and caches the option lists shown for turn blocks and condition blocks, taking the
 * icons and labels from the app resources. Each getter builds its list on the first call that has
 * a context, and returns the same list afterwards. clearCache drops the caches, so the next calls
 * reload the strings from the current resources.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import kr.norsalor.android.stack.mini.R;
import org.bravilor.model.Choice;

public final class ItemLists 
{
	/**
	 * Shared empty lists returned when no context is given. They are not stored in the caches, so
	 * a later call with a context still builds the real list.
	 */
	private static final ArrayList EMPTY_ITEMS = new ArrayList();
	private static final ArrayList EMPTY_CONDITIONS = new ArrayList();
	private static ArrayList turnItems = null;
	private static ArrayList turnForSecsItems = null;
	private static ArrayList moveConditions = null;
	private static ArrayList auxiliaryItems = null;
	private static ArrayList obstacleConditions = null;
	private static ArrayList additionalItems = null;

	public static ArrayList getTurnItems(Context context) 
	{
		if (turnItems == null)
		{
			if (context == null)
				return EMPTY_ITEMS;
			Resources res = context.getResources();
			ArrayList items = new ArrayList();
		    // Left turn comes first and right turn second, each pairing a drawable with its label.
		    items.add(new Choice(R.drawable.ic_block_counterclockwise, res.getString(R.string.item_turn_left)));
		    items.add(new Choice(R.drawable.ic_block_clockwise, res.getString(R.string.item_turn_right)));
		    turnItems = items;
		}
	    return turnItems;
	}

	public static void clearCache() 
	{
		turnItems = null;
		turnForSecsItems = null;
		moveConditions = null;
		auxiliaryItems = null;
		obstacleConditions = null;
		additionalItems = null;
	}	
	
	public static ArrayList getTurnForSecsItems(Context context) 
	{
		if (turnForSecsItems == null)
		{
			if (context == null)
				return EMPTY_ITEMS;

			Resources res = context.getResources();
			ArrayList items = new ArrayList();
		    items.add(new Choice(R.drawable.ic_block_counterclockwise, res.getString(R.string.item_turn_left_for_secs)));
		    items.add(new Choice(R.drawable.ic_block_clockwise, res.getString(R.string.item_turn_right_for_secs)));
		    turnForSecsItems = items;
		}
	    return turnForSecsItems;
	}

	/**
	 * Returns plain strings, not Choice objects, in the order forward, left, right.
	 */
	public static ArrayList getMoveConditions(Context context) 
	{
		if (moveConditions == null)
		{
			if (context == null)
				return EMPTY_CONDITIONS;

			Resources res = context.getResources();
			ArrayList items = new ArrayList();
		    items.add(res.getString(R.string.item_if_can_move_forward));
		    items.add(res.getString(R.string.item_if_can_move_left));
		    items.add(res.getString(R.string.item_if_can_move_right));
		    moveConditions = items;
		}
	    return moveConditions;
	}

	/**
	 * Built the same way as getMoveConditions, with the obstacle labels in the order ahead, left,
	 * right.
	 */
	public static ArrayList getObstacleConditions(Context context) 
	{
		if (obstacleConditions == null)
		{
			if (context == null)
				return EMPTY_CONDITIONS;

			Resources res = context.getResources();
			ArrayList items = new ArrayList();
		    items.add(res.getString(R.string.item_if_obstacle_ahead));
		    items.add(res.getString(R.string.item_if_obstacle_left));
		    items.add(res.getString(R.string.item_if_obstacle_right));
		    obstacleConditions = items;
		}
		return obstacleConditions;
	}
}
