/*
 * Clipboard content read back, with a PlainText variant holding the text; ReadClipDataSerializer
 * writes it as a JSON object keyed by variant name.
 */
package app.tauri.clipboard;

import unnamed.ConstructorMarker;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;


@JsonSerialize(using = ReadClipDataSerializer.class)
public abstract class ReadClipData {
    public ReadClipData(ConstructorMarker marker) {
        this();
    }

    private ReadClipData() {}

    public static final class PlainText extends ReadClipData {
        public String text;

        public PlainText(ConstructorMarker marker) {
            super(marker);
        }
    }
}
