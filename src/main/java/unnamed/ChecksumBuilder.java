/*
 * Derives a byte digest from a SettingsStore's entries. It is keyed by the device IMEI or, when
 * that is empty, by the MIDlet name and vendor properties joined. Every entry whose key is not " "
 * is serialized by its type into one stream. The stream bytes are then folded into an array as
 * long as the seed.
 */
package unnamed;

import engine.GameConfig;

import java.io.ByteArrayOutputStream;

public final class ChecksumBuilder extends ChecksumBase
{

    public ChecksumBuilder()
    {
    }

    public final byte[] computeChecksum(SettingsStore store)
    {
        String seed;
        if ((seed = GameConfig.getImei()).equals(""))
            seed = (new StringBuffer()).append(GameConfig.getAppProperty("MIDlet-Name")).append(GameConfig.getAppProperty("MIDlet-Vendor")).toString();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            for (int i = 0; i < store.entries.size(); i++)
            {
                StringUtil entry;
                if (!(entry = (StringUtil)store.entries.elementAt(i)).key.equals(" "))
                {
                    StringUtil current = entry;
                    // Type 2 writes its raw bytes, type 1 its string's bytes, and any other type
                    // the single byteValue.
                    stream.write(current.type != 2 ? (current.type != 1 ? new byte[] {
                        current.byteValue
                    } : current.stringValue.getBytes()) : current.bytesValue);
                }
            }

            byte seedBytes[] = seed.getBytes();
            byte data[] = stream.toByteArray();
            byte checksum[] = new byte[seedBytes.length];
            int pos = 0;
            // Each slot is assigned, not accumulated. With a 6-byte seed, slot 0 is written at j =
            // 0, 6, 12… and keeps only the last value. Slots that are never reached stay 0 when
            // there are fewer data bytes than seed bytes.
            for (int j = 0; j < data.length - 1; j++)
            {
                checksum[pos] = (byte)((seedBytes[pos] + data[j] + pos * j) + data[j + 1]);
                if (++pos == seedBytes.length)
                    pos = 0;
            }

            return checksum;
        }
        catch (Exception e)
        {
            // Any exception while serializing yields a one-byte array holding 0.
            return (new byte[] {
                0
            });
        }
    }
}
