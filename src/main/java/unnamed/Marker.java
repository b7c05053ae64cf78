/*
 * A map cell, column and row. TileMap records each re-appearing chest (tile 52) as one so
 * restoreMarkers can put it back.
 */
package unnamed;

public final class Marker
{
	public int col;
	public int row;

	public Marker(int col, int row)
	{
		this.col = col;
		this.row = row;
	}
}
