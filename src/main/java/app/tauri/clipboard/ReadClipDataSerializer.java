/*
 * Writes a ReadClipData as a JSON object with one variant key, so a PlainText holding "hi" becomes
 * {"plainText":{"text":"hi"}}. Any other subclass raises an exception after the outer object has
 * already been opened.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import unnamed.Checks;
import unnamed.ConstructorMarker;
import unnamed.JsonOutput;
import unnamed.SerializerContext;

public final class ReadClipDataSerializer extends StdSerializer<ReadClipData> {
    public ReadClipDataSerializer(Class type, int i, ConstructorMarker marker) {
        // Bit 1 of i selects a null handled type: i=1 gives StdSerializer(null), and i=0 passes
        // type through.
        this((i & 1) != 0 ? null : type);
    }

    public ReadClipDataSerializer() {
        this(null, 1, null);
    }

    public ReadClipDataSerializer(Class<ReadClipData> cls) {
        super(cls);
    }

    @Override
    public void serialize(ReadClipData data, JsonOutput gen, SerializerContext provider) {
        gen.startObject();
        if (data instanceof ReadClipData.PlainText) {
            gen.fieldName("plainText");
            gen.startObject();
            String text = ((ReadClipData.PlainText) data).text;
            // A null text is reported through Checks naming the field; the following throw null
            // runs only if that call returns, and it raises a NullPointerException.
            if (text == null) Checks.throwUninitialized("text");
            //noinspection ConstantValue
            if (text == null) throw null;
            gen.fieldName("text");
            gen.writeString(text);
            gen.endObject();
        } else {
            throw sneakyThrow(new Exception("unimplemented ReadClipData"));
        }
        gen.endObject();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
