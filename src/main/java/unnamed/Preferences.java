/*
 * Builds a byte signature from a record store's contents mixed with a device identifier, falling
 * back to the MIDlet name and vendor when GameSettings.getImei returns an empty string. The record
 * bytes are folded into an array as long as the identifier, and any failure yields the single byte
 * 0.
 */
package unnamed;

import engine.GameSettings;
import java.io.ByteArrayOutputStream;

/** Derives a check value of a record store from the device id. */

public final class Preferences extends Packer {

    /** Encodes the score record. */
    public final byte[] encode(RecordStorage store) {
        String id = GameSettings.getImei();
        if (id.equals("")) {
            id = new StringBuffer().append(GameSettings.getAppProperty("MIDlet-Name"))
                .append(GameSettings.getAppProperty("MIDlet-Vendor")).toString();
        }
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        try {
            // Records named " " are left out; each other record contributes its raw data (kind 2),
            // its text bytes (kind 1) or its single type byte.
            for (int i = 0; i < store.records.size(); i++) {
                DataChunk field;
                if (!(field = (DataChunk) store.records.elementAt(i)).name.equals(" "))
                    values.write(field.kind == 2 ?
                        field.data : (field.kind == 1 ?
                            field.text.getBytes() :
                            new byte[]{field.type}));
            }
            byte[] idBytes = id.getBytes();
            byte[] data = values.toByteArray();
            byte[] output = new byte[idBytes.length];
            int idx = 0;
            // Each adjacent pair of data bytes is mixed into output at idx, which cycles over the
            // identifier length, so later passes overwrite earlier ones; positions the loop never
            // reaches stay 0.
            for (int i = 0; i < data.length - 1; i++) {
                output[idx] = (byte) (idBytes[idx] + data[i] + idx * i + data[i + 1]);
                if (++idx == idBytes.length) idx = 0;
            }
            return output;
        } catch (Exception ex) {
        }
        return new byte[]{0};
    }
}
