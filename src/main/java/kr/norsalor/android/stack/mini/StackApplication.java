package kr.norsalor.android.stack.mini;

import android.app.Application;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.provider.BlockRegistry;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.provider.ImageCache;
import kr.norsalor.android.stack.provider.ItemLists;
import kr.norsalor.android.stack.provider.RobotRegistry;

/**
 * Owns the per-process helpers. They exist only after onCreate(), so the getters return null
 * before it has run.
 */
public final class StackApplication extends Application {

	private Player player;
	private VolumeController store;
	private SoundPlayer settings;
	private BlockRegistry projects;
	private ChannelManager stageCache;
	private ImageCache sounds;

	/**
	 * Resets every owned helper and then the static caches. If it is called before onCreate(), the
	 * null fields throw a NullPointerException.
	 */
	public void releaseAll() {
		this.player.reset();
		this.store.reset();
		this.settings.releaseAll();
		this.projects.clearBlocks();
		this.stageCache.releaseAll();
		this.sounds.reset();
		UserPreferences.clearCache();
		ColorFilters.clearCache();
		ItemLists.clearCache();
		RobotRegistry.reset();
		NetworkUtils.reset();
	}

	public Player getPlayer() {
		return this.player;
	}

	public VolumeController getStore() {
		return this.store;
	}

	public SoundPlayer getSettings() {
		return settings;
	}

	public BlockRegistry getProjects() {
		return this.projects;
	}

	public ChannelManager getStageCache() {
		return this.stageCache;
	}

	public ImageCache getSounds() {
		return this.sounds;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each helper receives this application as its context, so they live as long as the
		// process.
		this.player = new Player(this);
		this.store = new VolumeController(this);
		this.settings = new SoundPlayer(this);
		this.projects = new BlockRegistry(this);
		this.stageCache = new ChannelManager(this);
		this.sounds = new ImageCache();
	}
}
