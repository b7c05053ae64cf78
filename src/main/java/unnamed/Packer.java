package unnamed;

/**
 * Turns the contents of a record store into a check value; RecordStorage stores it under " " and
 * compares it on load.
 */
public abstract class Packer {
    public abstract byte[] encode(RecordStorage store);
}
