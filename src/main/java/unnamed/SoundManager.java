/*
 * Plays one looping MIDI track at a time through a single static Player. The effective volume is
 * zero whenever music is switched off in GameSettings. currentTrack is remembered even when nothing
 * plays, so replay and setVolume can start it later. The VolumeControl level is the stored volume
 * times ten, so 7 becomes 70.
 */
package unnamed;

import engine.GameSettings;
import engine.GameMidlet;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{

    public static boolean enabled = true;
    private static Player player;
    public static String currentTrack = null;

    public static int getVolume()
    {
        return GameSettings.musicOn ? GameSettings.musicVolume : 0;
    }

    public static void play(String track)
    {
        // The track is recorded before the early returns, so a muted or suspended state still
        // remembers what to resume.
        currentTrack = track;
        if (track == null)
            return;
        if (GameSettings.vibrationMuted)
            return;
        if (getVolume() == 0)
            return;
        Player previous = player;
        if (previous != null)
        {
            // The old player is shut down in separate try blocks, so a failure there never
            // prevents the new track from loading.
            try
            {
                previous.close();
            }
            catch (Exception e) { }
            try
            {
                previous.stop();
                previous.close();
            }
            catch (Exception e) { }
        }
        try
        {
            // The track is read from the application's resources through the MIDlet class.
            player = Manager.createPlayer(GameMidlet.inst.getClass().getResourceAsStream(track), "audio/midi");
        }
        catch (Exception e)
        {
            return;
        }
        try
        {
            // A failed realize is tolerated; the state check below decides whether to start.
            player.realize();
        }
        catch (Exception e) { }
        applyVolume(player, getVolume());
        try
        {
            // 100 is Player.UNREALIZED, 0 is Player.CLOSED
            if (player.getState() == 100)
            {
                player.prefetch();
                player.realize();
            }
            if (player.getState() != 0)
            {
                // A loop count of -1 repeats the track without end.
                player.setLoopCount(-1);
                player.start();
                return;
            }
        }
        catch (Exception e)
        {
            return;
        }
    }

    public static void replay()
    {
        play(currentTrack);
    }

    public static void setVolume(int volume)
    {
        GameSettings.musicVolume = volume;
        GameSettings.musicOn = volume > 0;
        if (getVolume() == 0)
        {
            release();
            return;
        }
        // Raising the volume from zero with no active player starts the remembered track.
        if (player != null)
            applyVolume(player, getVolume());
        else
            play(currentTrack);
    }

    private static void applyVolume(Player target, int volume)
    {
        if (target == null)
            return;
        try
        {
            VolumeControl volumecontrol;
            if ((volumecontrol = (VolumeControl)target.getControl("VolumeControl")) != null)
                volumecontrol.setLevel(volume * 10);
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    public static void stop()
    {
        release();
    }

    /**
     * currentTrack is left intact, so replay can restart it.
     */
    public static void release()
    {
        Player current;
        if ((current = player) == null)
            return;
        try
        {
            current.close();
        }
        catch (Exception e) { }
        try
        {
            current.stop();
            current.close();
        }
        catch (Exception e) { }
        player = null;
    }

}
