/*
 * Plays a hello sound and holds the program until playback finishes or eight seconds pass. prepare
 * creates the player and loads the sound. The first canContinue call starts playback and posts the
 * timeout. Either onCompleted or HelloTimeoutTask then sets done, and the next canContinue call
 * stops the sound and ends the block.
 */
package org.example.blocks.motion;

import android.content.Context;
import android.os.Handler;

import kr.norsalor.android.stack.mini.R;
import kr.norsalor.android.stack.mini.Player;

import org.bravilor.model.Block;
import org.a.b.a.a.help.Stage;
import org.smartrobot.android.sound.SoundListener;
import org.smartrobot.android.sound.SoundPlayer;

/**
 * A block that plays the hello sound.
 *
 */
public final class HelloBlock extends DriveBlock implements SoundListener {
    /**
     * Package-private so that HelloTimeoutTask can set it.
     */
    boolean done;
    /**
     * The Handler is created on the thread that builds the block, so the timeout runs on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    private final Runnable timeoutTask = new HelloTimeoutTask(this);
    /**
     * Keeps later polls from starting playback again.
     */
    private boolean playing;
    private SoundPlayer sound;

    public HelloBlock(Context context, Stage stage) {
        super(context, stage);
    }

    private HelloBlock(HelloBlock that) {
        super(that);
    }

    public static HelloBlock create(Context context, Stage stage) {
        return new HelloBlock(context, stage);
    }

    @Override
    public Block copy() {
        return duplicate();
    }

    @Override
    public void prepare(Player player) {
        super.prepare(player);

        Context context = player.getContext();
        sound = SoundPlayer.create(context, 0);
        // The hello sound is loaded here, so prepare must run before canContinue uses the player.
        sound.load(context.getPackageName(), R.raw.hello);
    }

    @Override
    public void onCompleted(SoundPlayer player) {
        done = true;
        // Cancels the pending timeout once the sound reports completion.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void resetCount(Player player) {
        super.resetCount(player);
        playing = false;
        done = false;
    }

    public HelloBlock duplicate() {
        return new HelloBlock(this);
    }

    @Override
    public boolean canContinue(Player player) {
        if (done) {
            // Stops the player before ending, which matters in the timeout case where playback may
            // still be running.
            sound.stop();
            return true;
        }

        if (!playing) {
            playing = true;
            sound.setListener(this);
            sound.play();
            // Stop waiting after eight seconds if playback never reports completion
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 8000);
        }

        return false;
    }

    @Override
    public void onStop(Player player) {
        super.onStop(player);
        // Cancels the timeout so it cannot set done after playback has been stopped.
        handler.removeCallbacks(timeoutTask);
        sound.stop();
    }


    @Override
    public String getTypeName() {
        return "block_hello";
    }
}
