package kr.norsalor.android.stack.provider;

/**
 * The values of one custom-stage query, filled by CustomLoader and read by the query tasks.
 */
final class QueryParams
{
	String userId;
	String robot;
	String board;
	String language;
	String keyword;
	int sortType;
	/**
	 * Fields with no accessors, read and written directly within the package.
	 */
	int lastNo;
	int lastScore;
}
