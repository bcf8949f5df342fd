package ElreRix;

import java.io.IOException;
import java.io.InputStream;

// ====================================================================
// DeltaReader
// Reads a delta-encoded point list: a little-endian step count, the
// start point, then one byte per step holding the X delta in the high
// nibble and the Y delta in the low nibble (both offset by 7).
// ====================================================================
public class DeltaReader {

    short   length;                          // Number of steps + 1
    byte[]  xCoords;                         // X values
    byte[]  yCoords;                         // Y values

    // ================================================================
    // Constructor — open a resource file and parse it
    // ================================================================
    public DeltaReader(String resPath) throws IOException {
        // A missing resource gives null here, and the first read throws.
        InputStream in = getClass().getResourceAsStream(resPath);
        int lo = in.read() & 0xFF;
        int hi = in.read() & 0xFF;
        length = (short) ((hi << 8) + lo);
        // Example: header 3 gives length 4. The loop then reads 4 bytes and fills 5 points, which
        // is why the arrays hold length + 1.
        length += 1;

        // Allocate data buffers
        xCoords = new byte[length + 1];
        yCoords = new byte[length + 1];

        // Read start point
        xCoords[0] = (byte) in.read();
        yCoords[0] = (byte) in.read();

        // Read data values
        for (short i = 0; i < length; i++) {
            byte val = (byte) in.read();
            // Each nibble is 0..15, so a step moves -7..+8. Example: 0x97 gives dx +2 and dy 0.
            // Results wrap as bytes.
            xCoords[i + 1] = (byte) (((val & 0xFF) >> 4) + xCoords[i] - 7);
            yCoords[i + 1] = (byte) ((val & 0xF) + yCoords[i] - 7);
        }
        in.close();
    }
}
