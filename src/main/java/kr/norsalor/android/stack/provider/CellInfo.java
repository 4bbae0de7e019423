package kr.norsalor.android.stack.provider;

/**
 * A board cell: its position and whether it is enabled. The position never changes after
 * construction.
 */
public final class CellInfo
{
	private final int position;
	/**
	 * Not final, unlike the position, yet only the constructor sets it.
	 */
	private boolean enabled;
	
	public CellInfo(int position, boolean enabled)
	{
		this.position = position;
		this.enabled = enabled;
	}
	
	public int getPosition()
	{
		return position;
	}

	public boolean getEnabled()
	{
		return enabled;
	}
}
