package kr.norsalor.android.stack.provider;

/**
 * A saved photo: its name (the mission key), title, and the paths of the image and its thumbnail.
 */
public final class PhotoRecord
{
	private final String name;
	private final String title;
	private final String path;
	/**
	 * All four are fixed at construction; the thumbnail is a path separate from the image's.
	 */
	private final String thumbnail;

	public PhotoRecord(String name, String title, String path, String thumbnail)
	{
		this.name = name;
		this.title = title;
		this.path = path;
		this.thumbnail = thumbnail;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPath()
	{
		return path;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}
}
