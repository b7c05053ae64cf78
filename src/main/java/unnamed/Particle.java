/*
 * Mutable state for one moving object. The constructor marks it unused with type -1, and reset
 * reinitialises it while keeping the old fixed-point position in prevX and prevY.
 */
package unnamed;

public final class Particle
{

    public int type;
    public int prevX;
    public int prevY;
    public int posX;
    public int posY;
    public int phase;
    public int speed;
    public boolean active;
    public int stepIndex;
    public int kind;
    public int cycle;
    public int delay;
    public int lifeTicks;
    public int moveTicks;

    public Particle()
    {
        type = -1;
    }

    public final void reset(int newType, int x, int y, int newSpeed, boolean ignoredFlag, int ignoredValue, int newKind, int ignoredExtra)
    {
        type = newType;
        // The previous position is copied before being overwritten. Three of reset's parameters
        // are not stored at all.
        prevX = posX;
        prevY = posY;
        // positions are kept in fixed point with 4 fractional bits
        posX = x << 4;
        posY = y << 4;
        phase = 0;
        speed = newSpeed;
        active = false;
        stepIndex = 0;
        kind = newKind;
        cycle = 1;
        delay = 0;
    }
}
