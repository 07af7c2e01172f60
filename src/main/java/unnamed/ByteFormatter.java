/*
 * Formats a byte as two upper-case hex digits.
 */
package unnamed;

public final class ByteFormatter {
    public final byte kind;

    public ByteFormatter(byte kind) {
        this.kind = kind;
    }

    public final String format(byte value) {
        return String.format("%02X", value & 0xff);
    }
}
