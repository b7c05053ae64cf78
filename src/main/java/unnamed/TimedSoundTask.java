package unnamed;

import engine.GameSettings;

public abstract class TimedSoundTask extends ValueSlider
{
    private boolean soundEnabled;

    public TimedSoundTask(int index, boolean soundOn)
    {
        // The slider ranges from 0 to 10 and starts at the current music volume.
        super(index, 0, SoundManager.getVolume(), 0, 10);
        this.soundEnabled = soundOn;
    }

    /**
     * Passes this slider on to the handler, with event 4 or 5 depending on the flag.
     */
    public final void notifyChanged()
    {
        host.performAction(this.soundEnabled ? 4 : 5, null, -1, this);
    }

    /**
     * Toggles between off and the stored music volume (at least 1).
     */
    public final void activate()
    {
        // Any positive slider value counts as on; turning off also clears the global music flag.
        if (this.value > 0)
        {
            this.value = 0;
            GameSettings.musicOn = false;
            SoundManager.release();
        }
        else
        {
            // A stored volume of zero would re-enable music at level 0, so it is raised to 1
            // first.
            if (GameSettings.musicVolume == 0)
            {
                GameSettings.musicVolume = 1;
            }

            this.value = GameSettings.musicVolume;
            this.notifyChanged();
        }
    }
}
