package kr.norsalor.android.stack.provider;

/**
 * One custom stage as listed by the server or the local database. The url is the stage file's
 * address: remote for a server record, a local file path for a saved one.
 */
public final class StageRecord
{
	private final int no;
	private final String userId;
	private final String userName;
	private final String robot;
	private final String board;
	private final String lang;
	private final String title;
	private final String fileName;
	private final String url;
	private final int score;
	private final int level;
	private final String date;
	/**
	 * Fixed when the record is built, so it reflects the user logged in at that time.
	 */
	private final boolean deletable;

	public StageRecord(int no, String userId, String userName, String robot, String board,
			String lang, String title, String fileName, String url, int score, int level,
			String date, boolean deletable)
	{
		this.no = no;
		this.userId = userId;
		this.userName = userName;
		this.robot = robot;
		this.board = board;
		this.lang = lang;
		this.title = title;
		this.fileName = fileName;
		this.url = url;
		this.score = score;
		this.level = level;
		this.date = date;
		this.deletable = deletable;
	}

	public int getNo()
	{
		return no;
	}

	/**
	 * getNumber, getStageId and getNo all return the same number, and getProviderId matches
	 * getUserId.
	 */
	public int getNumber()
	{
		return no;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getProviderId()
	{
		return userId;
	}

	public String getProviderName()
	{
		return userName;
	}

	public int getStageId()
	{
		return no;
	}

	/**
	 * The stage's date, which changes whenever its author saves it again.
	 */
	public String getRevision()
	{
		// The same value as getDate; StageLoadTask compares it with the saved date to decide
		// whether to download again.
		return date;
	}

	/**
	 * getName and getTitle both return the title.
	 */
	public String getName()
	{
		return title;
	}

	public String getTitle()
	{
		return title;
	}

	public String getRobot()
	{
		return robot;
	}

	public String getBoard()
	{
		return board;
	}

	public String getLang()
	{
		return lang;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getUrl()
	{
		return url;
	}

	public int getScore()
	{
		return score;
	}

	public int getLevel()
	{
		return level;
	}

	public String getDate()
	{
		return date;
	}

	/**
	 * True when the logged-in user is the stage's author.
	 */
	public boolean isDeletable()
	{
		return deletable;
	}
}
