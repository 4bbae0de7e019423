/*
 * Application subclass that owns the process-wide Player, VolumeController, SoundPlayer,
 * MissionRegistry, ChannelManager and ImageCache. It builds them in onCreate and exposes them
 * through getters. releaseAll resets each of them and then clears the static caches of several
 * helper classes, so later lookups rebuild them.
 */
package kr.norsalor.android.stack.mini;

import android.app.Application;

import kr.norsalor.android.stack.helper.ChannelManager;
import kr.norsalor.android.stack.helper.NetworkUtils;
import kr.norsalor.android.stack.helper.SoundPlayer;
import kr.norsalor.android.stack.helper.UserPreferences;
import kr.norsalor.android.stack.helper.VolumeController;
import kr.norsalor.android.stack.provider.MissionRegistry;
import kr.norsalor.android.stack.provider.ColorFilters;
import kr.norsalor.android.stack.provider.ImageCache;
import kr.norsalor.android.stack.provider.ItemLists;
import kr.norsalor.android.stack.provider.BoardRegistry;

public final class StackApplication extends Application {

	private Player player;
	private VolumeController volumeController;
	private SoundPlayer soundPlayer;
	private MissionRegistry missionRegistry;
	private ChannelManager channelManager;
	private ImageCache imageCache;

	/**
	 * Relies on onCreate having run, since the fields are assigned only there; before that, the
	 * first call here would throw NullPointerException.
	 */
	public void releaseAll() {
		this.player.reset();
		this.volumeController.reset();
		this.soundPlayer.releaseAll();
		this.missionRegistry.clearMissions();
		this.channelManager.releaseAll();
		this.imageCache.reset();
		// The static helper caches are cleared after the instance resets. NetworkUtils.reset makes
		// both address strings rebuild on their next use.
		UserPreferences.clearCache();
		ColorFilters.clearCache();
		ItemLists.clearCache();
		BoardRegistry.reset();
		NetworkUtils.reset();
	}

	public Player getPlayer() {
		return this.player;
	}

	public VolumeController getVolumeController() {
		return this.volumeController;
	}

	public SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}

	public MissionRegistry getMissionRegistry() {
		return this.missionRegistry;
	}

	public ChannelManager getChannelManager() {
		return this.channelManager;
	}

	public ImageCache getImageCache() {
		return this.imageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Built here, so the Player's Handler binds to the main thread's Looper, on which onCreate
		// runs.
		this.player = new Player(this);
		this.volumeController = new VolumeController(this);
		this.soundPlayer = new SoundPlayer(this);
		this.missionRegistry = new MissionRegistry(this);
		this.channelManager = new ChannelManager(this);
		this.imageCache = new ImageCache();
	}
}
