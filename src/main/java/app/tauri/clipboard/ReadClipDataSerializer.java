/*
 * Writes a ReadClipData as a JSON object with one variant key, so a PlainText holding "hi" becomes
 * {"plainText":{"text":"hi"}}. Any other subclass raises an exception after the outer object has
 * already been opened.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import unnamed.Checks;
import unnamed.ConstructorMarker;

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
    public void serialize(ReadClipData data, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        if (data instanceof ReadClipData.PlainText) {
            gen.writeFieldName("plainText");
            gen.writeStartObject();
            String text = ((ReadClipData.PlainText) data).text;
            // A null text is reported through Checks naming the field; the following throw null
            // runs only if that call returns, and it raises a NullPointerException.
            if (text == null) Checks.throwUninitialized("text");
            //noinspection ConstantValue
            if (text == null) throw null;
            gen.writeFieldName("text");
            gen.writeString(text);
            gen.writeEndObject();
        } else {
            throw sneakyThrow(new Exception("unimplemented ReadClipData"));
        }
        gen.writeEndObject();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
