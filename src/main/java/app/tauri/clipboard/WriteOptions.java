/*
 * Argument for clipboard writes, read through WriteOptionsDeserializer from a JSON object whose
 * single key names the variant. PlainText carries the required text and an optional label.
 */
package app.tauri.clipboard;

import app.tauri.annotation.InvokeArg;

import unnamed.Checks;
import unnamed.ConstructorMarker;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;


@InvokeArg
@JsonDeserialize(using = WriteOptionsDeserializer.class)
public abstract class WriteOptions {
    public WriteOptions(ConstructorMarker marker) {
        this();
    }

    private WriteOptions() {}

    @JsonDeserialize
    public static final class PlainText extends WriteOptions {
        public String text;
        /**
         * Label has no default, so getLabel returns null when the input omitted it.
         */
        private String label;

        public PlainText() {
            super(null);
        }

        public final String getLabel() {
            return this.label;
        }

        public final String getText() {
            // Text is required: reading it while null fails through Checks instead of returning
            // null.
            String value = this.text;
            if (value == null) {
                Checks.throwUninitialized("text");
                throw null;
            }

            return value;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public final void setText(String text) {
            this.text = text;
        }
    }
}
