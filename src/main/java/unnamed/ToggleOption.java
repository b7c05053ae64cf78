/*
 * Menu item that toggles music. Selecting it mutes and releases the player when level is positive.
 * Otherwise it restores the stored volume, with a minimum of 1, and reports to the menu.
 */
package unnamed;

import engine.GameConfig;

public abstract class ToggleOption extends TextItem
{

    private boolean enabled;

    public ToggleOption(int id, boolean enabled)
    {
        super(id, 0, SoundManager.getVolume(), 0, 10);
        this.enabled = enabled;
    }

    public final void notifyAction()
    {
        // Sends code 4 if constructed enabled, else 5; the flag never changes afterwards.
        menu.handle(enabled ? 4 : 5, null, -1, this);
    }

    /**
     * Turns the music off when it is on, otherwise back on at the stored volume (at least 1).
     */
    public final void onSelect()
    {
        if (level > 0)
        {
            level = 0;
            GameConfig.musicOn = false;
            SoundManager.release();
            return;
        }
        if (GameConfig.musicVolume == 0)
            GameConfig.musicVolume = 1;
        level = GameConfig.musicVolume;
        notifyAction();
    }
}
