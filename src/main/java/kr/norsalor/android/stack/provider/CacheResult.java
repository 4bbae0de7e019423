package kr.norsalor.android.stack.provider;

/**
 * Pairs a position with an enabled flag. The position never changes after construction.
 */
public final class CacheResult
{
	private final int position;
	private boolean enabled;
	
	public CacheResult(int position, boolean enabled)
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
