package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * One named entry of a RecordStorage, plus the small text and byte helpers the game shares.
 * kind 0 holds a byte (type), kind 1 a string (text), kind 2 raw bytes (data).
 */
public final class DataChunk {
    public String name;
    public byte kind;
    public byte type;
    public String text;
    public byte[] data;

    public DataChunk(String name) {
        this.name = name;
    }

    /**
     * Reads one entry in the layout RecordStorage.save writes and appends it to records. At the
     * end of the stream it throws, which ends the caller's read loop.
     */
    public DataChunk(Vector records, InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] nameBytes = new byte[in.readUnsignedByte()];
        in.readFully(nameBytes);
        name = new String(nameBytes);
        kind = in.readByte();
        if(kind == 0) {
            type = in.readByte();
        } else if(kind == 1) {
            byte[] textBytes = new byte[in.readInt()];
            in.readFully(textBytes);
            text = new String(textBytes);
        } else if(kind == 2) {
            byte[] lengthText = new byte[in.readUnsignedByte()];
            in.readFully(lengthText);
            data = new byte[Integer.parseInt(new String(lengthText))];
            in.readFully(data);
        } else {
            throw new IOException("kind " + kind);
        }
        records.addElement(this);
    }

    public final void setType(byte value) {
        kind = 0;
        type = value;
    }

    /** Keeps only the characters '0' to '9'. */
    public static String digitsOf(String s) {
        StringBuffer digits = new StringBuffer();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if(c >= '0' && c <= '9') digits.append(c);
        }
        return digits.toString();
    }

    /** Four bytes, high byte first, as the entry reader reads them back. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
    }

    /** The decimal characters of value; with plus, a positive value gets a leading '+'. */
    public static char[] toChars(int value, boolean plus) {
        String s = Integer.toString(value);
        if(plus && value > 0) s = "+" + s;
        return s.toCharArray();
    }

    /**
     * Reads the stream to its end and returns the bytes as they are. The flag changes nothing
     * here: no decoding is done.
     */
    public static byte[] readAll(InputStream stream, boolean flag) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while((n = stream.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Splits s at every separator; empty parts are kept, so n separators give n + 1 parts. */
    public static String[] split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while((end = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
