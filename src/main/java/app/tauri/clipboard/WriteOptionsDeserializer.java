/*
 * Picks the variant from the "plainText" key. For {"plainText":{"text":"hi"}} only the inner
 * object is converted through the codec to WriteOptions.PlainText; any other shape throws an Error
 * quoting the whole input tree.
 */
package app.tauri.clipboard;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public final class WriteOptionsDeserializer extends StdDeserializer<WriteOptions> {
    public WriteOptionsDeserializer() {
        super(WriteOptions.class);
    }

    @Override
    public WriteOptions deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        TreeNode node = p.getCodec().readTree(p);
        TreeNode plainText = node.get("plainText");
        if (plainText == null) {
            throw new Error("unknown write options " + node);
        } else {
            Object value = p.getCodec().treeToValue(plainText, WriteOptions.PlainText.class);
            return (WriteOptions) value;
        }
    }
}
