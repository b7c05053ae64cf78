/*
 * Keeps named DataChunk entries in a Vector and stores them all as record 1 of a RecordStore.
 * Loading parses chunks until the stream ends, then compares them with a checksum kept under the
 * key " "; on a mismatch the list is dropped. Each value has a kind: 0 holds a boolean as a type
 * byte, 1 holds text and 2 holds raw bytes. readParam and writeParam wrap a single byte entry
 * named param.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import engine.GameSettings;

public final class RecordStorage {
    private String storeName;
    public Vector records;
    /**
     * Supplies the checksum; while it is null, every checksum is the single byte 0.
     */
    public static Packer checksumSource;

    public RecordStorage(String name, boolean load) {
        storeName = name;
        records = new Vector();
        if(load) {
            ByteArrayInputStream stream;
            try {
                RecordStore store = RecordStore.openRecordStore(storeName, false);
                stream = new ByteArrayInputStream(store.getRecord(1));
                store.closeRecordStore();
            } catch(Exception e) {
                // If the store cannot be opened, records stays empty.
                GameSettings.notifyChange((Object)("rms "+e));
                return;
            }
            // Chunks are read until the stream runs out and throws
            try {
                for(;;) new DataChunk(records, stream);
            } catch(Exception e) {
                // The checksum is checked only when at least one chunk was read.
                if(records.size() > 0) verifyChecksum();
            }
        }
    }

    public final void save() {
        // The record named " " holds the checksum of all others
        if(records.size() > 0)
            putBytes(" ", computeChecksum());
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            for(int i = 0; i < records.size(); i++) {
                DataChunk c = (DataChunk)records.elementAt(i);
                try {
                    // Each entry is written as a name-length byte, the name bytes and the kind
                    // byte, followed by its value.
                    stream.write((byte)c.name.length());
                    stream.write(c.name.getBytes());
                    stream.write(c.kind);
                    if(c.kind == 0) {
                        stream.write(c.type);
                    } else if(c.kind == 1) {
                        byte[] textBytes = c.text.getBytes();
                        stream.write(DataChunk.intToBytes(textBytes.length));
                        stream.write(textBytes);
                    } else if(c.kind == 2) {
                        // The byte count is written as decimal text with its own length byte: 300
                        // bytes of data give the prefix 3, then the characters 300.
                        String dataStr = c.data.length + "";
                        stream.write((byte)dataStr.length());
                        stream.write(dataStr.getBytes());
                        stream.write(c.data);
                    }
                } catch(IOException e) {
                }
            }
            stream.flush();
            // A next ID of 1 means the store has no records yet, so the first save adds record 1
            // and later saves overwrite it.
            if(store.getNextRecordID() == 1) {
                store.addRecord(stream.toByteArray(), 0, stream.size());
            } else {
                store.setRecord(1, stream.toByteArray(), 0, stream.size());
            }
            store.closeRecordStore();
            stream.close();
        } catch(Exception e) {
            GameSettings.notifyChange((Object)("save rms "+e));
        }
    }

    public final void dispose() {
        try {
            records.removeAllElements();
            // After dispose, records is null, so save and the put and get methods throw
            // NullPointerException.
            records = null;
        } catch(Exception e) {
        }
    }

    public final void putLong(String key, long value) {
        putString(key, value + "");
    }

    public final void putInt(String key, int value) {
        putString(key, value + "");
    }

    public final void putString(String key, String value) {
        // Stored as text with kind 1; putInt and putLong go through here, and getInt parses the
        // text back.
        DataChunk rec = findRecord(key, true);
        rec.kind = 1;
        rec.text = value;
    }

    public final void putBoolean(String key, boolean value) {
        DataChunk rec = findRecord(key, true);
        if(value) rec.setType((byte)1);
        else rec.setType((byte)0);
    }

    private void putBytes(String key, byte[] value) {
        DataChunk rec = findRecord(key, true);
        rec.kind = 2;
        rec.data = value;
    }

    public final int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    public final boolean getBoolean(String key) {
        if(findRecord(key, false).type == 1) return true;
        return false;
    }

    public final String getString(String key) {
        // For a missing key, findRecord returns null, so the getters throw NullPointerException.
        return findRecord(key, false).text;
    }

    private byte[] getBytes(String key) {
        return findRecord(key, false).data;
    }

    /**
     * Searches linearly and returns the first entry with that name; when create is set, an unknown
     * key gets a new entry appended.
     */
    private DataChunk findRecord(String key, boolean create) {
        for(int i = 0; i < records.size(); i++) {
            DataChunk c = (DataChunk)records.elementAt(i);
            if(c.name.equals(key)) return c;
        }
        if(create) {
            DataChunk newChunk = new DataChunk(key);
            records.addElement(newChunk);
            return newChunk;
        }
        return null;
    }

    private void verifyChecksum() {
        try {
            byte[] expected = computeChecksum();
            byte[] actual = getBytes(" ");
            boolean match = true;
            // Arrays of different lengths never match, and a missing " " entry makes actual null,
            // so the exception path reports the error.
            if(expected.length == actual.length) {
                for(int i = 0; i < expected.length; i++) {
                    if(expected[i] != actual[i]) match = false;
                }
            } else {
                match = false;
            }
            if(match) return;
        } catch(Exception e) {
        }
        GameSettings.notifyChange((Object)"rms crc err");
        dispose();
    }

    public static byte[] readParam(String name) {
        RecordStorage store = new RecordStorage(name, true);
        byte[] result;
        try {
            // A missing store, a failed checksum or a missing param entry each end as null.
            result = store.getBytes("param");
        } catch(Exception e) {
            result = null;
        }
        store.dispose();
        return result;
    }

    public static void writeParam(String name, byte[] data) {
        // The store is not loaded first, so the saved record holds only param and the checksum
        // entry.
        RecordStorage store = new RecordStorage(name, false);
        store.putBytes("param", data);
        store.save();
        store.dispose();
    }

    private byte[] computeChecksum() {
        if(checksumSource != null) return checksumSource.encode(this);
        return new byte[]{0};
    }
}
