/*
 * One entry of the level's trigger table, read by TileMap.load: the cell (x, y) that fires it and
 * count actions, each an action code with two targets. Actor fires an active trigger when the
 * player reaches its cell and runs the actions: 0 checkpoint, 1 break the tile at
 * (targetsX, targetsY), 2-16 write a tile there, 3 respawn unit targetsX as kind targetsY,
 * 4 finish the level, 17/18 re-arm the trigger and show a hint.
 */
package unnamed;

public final class Trigger {
	/**
	 * Armed. Cleared when the trigger fires; actions 17 and 18 set it again.
	 */
	public boolean active;
	public int x;
	public int y;
	public int count;
	public byte[] actions;
	public byte[] targetsX;
	public byte[] targetsY;

	/**
	 * index is the entry's place in the table; the action arrays are filled by the caller.
	 */
	public Trigger(int index, int x, int y, int count) {
		this.x = x;
		this.y = y;
		this.count = count;
		actions = new byte[count];
		targetsX = new byte[count];
		targetsY = new byte[count];
		active = true;
	}
}
