/*
 * Keeps an in-memory list of photo records with at most one record per name. Adding a record whose
 * name is already present removes the old one and appends the new one at the end. addPageFiles
 * builds a record whose photo and thumbnail paths are "<name>.png" under the storage photo and
 * thumbnail directories. getEntries hands out the cache's own list, so a caller's changes show up
 * in the cache.
 */
package kr.norsalor.android.stack.provider;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kr.norsalor.android.stack.helper.StorageDirectories;

public final class ImageCache
{
	private final ArrayList entries;
	
	public ImageCache()
	{
		entries = new ArrayList();
	}

    /**
     * Same as clear().
     */
    public void reset()
    {
        this.clear();
    }

	public void addPageFiles(Context context, String name, String title)
	{
		// A null name adds nothing and leaves the list unchanged.
		if(name == null)
			return;

		PhotoRecord record = null;
		for (Iterator iterator = entries.iterator(); iterator.hasNext();)
		{
			PhotoRecord r = (PhotoRecord)iterator.next();
			
			if(name.equals(r.getName()))
			{
				record = r;
				break;
			}
		}
		
		// The match is removed before the add, so a re-added name moves to the end instead of
		// appearing twice.
		if(record != null)
			entries.remove(record);
		
		File photoDirectory = StorageDirectories.getPhotoDirectory(context);
		// Both directories use the same file name, e.g. name "p1" gives photoDir/p1.png and
		// thumbDir/p1.png.
		File photoFile = new File(photoDirectory, (new StringBuilder()).append(name).append(".png").toString());
		
		File thumbDirectory = StorageDirectories.getThumbnailDirectory(context);
		File thumbnailFile = new File(thumbDirectory, (new StringBuilder()).append(name).append(".png").toString());
		
		entries.add(new PhotoRecord(name, title, photoFile.getAbsolutePath(), thumbnailFile.getAbsolutePath()));
	}
	
	public void addEntry(PhotoRecord entry)
	{
		if(entry == null)
			return;

		PhotoRecord existing = null;
		for (Iterator iterator = entries.iterator(); iterator.hasNext();)
		{
			PhotoRecord e = (PhotoRecord)iterator.next();
			
			if(e.getName().equals(entry.getName()))
			{
				existing = e;
				break;
			}
		}
		
		if(existing != null)
			entries.remove(existing);
		
		entries.add(entry);
	}
	
	public void clear()
	{
		entries.clear();
	}
	
	public int size()
	{
		return entries.size();
	}
	
	public ArrayList getEntries()
	{
		return entries;
	}
}
