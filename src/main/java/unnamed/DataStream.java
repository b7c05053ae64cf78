package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A byte-array stream for saved progress. Arrays are written with their length first. The
 * writing side is saved as the "param" entry of a record store; the reading side is built over
 * the bytes read back, and its reads throw when the bytes run out.
 */
public final class DataStream {
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;
    private DataInputStream in;

    public DataStream() {
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    /** The flag changes nothing here: the bytes are read as they are. */
    public DataStream(byte[] data, boolean flag) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final void writeByte(byte value) {
        try {
            out.writeByte(value);
        } catch(IOException e) {
        }
    }

    public final void writeBoolean(boolean value) {
        try {
            out.writeBoolean(value);
        } catch(IOException e) {
        }
    }

    public final void writeBytes(byte[] values) {
        try {
            out.writeInt(values.length);
            out.write(values);
        } catch(IOException e) {
        }
    }

    public final void writeBooleans(boolean[] values) {
        try {
            out.writeInt(values.length);
            for(int i = 0; i < values.length; i++) out.writeBoolean(values[i]);
        } catch(IOException e) {
        }
    }

    /** Stores everything written so far as the store's only entry. */
    public final void save(String name) {
        RecordStorage.writeParam(name, bytes.toByteArray());
    }

    public final byte readByte() throws IOException {
        return in.readByte();
    }

    public final boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public final byte[] readBytes() throws IOException {
        byte[] values = new byte[in.readInt()];
        in.readFully(values);
        return values;
    }

    public final boolean[] readBooleans() throws IOException {
        boolean[] values = new boolean[in.readInt()];
        for(int i = 0; i < values.length; i++) values[i] = in.readBoolean();
        return values;
    }
}
