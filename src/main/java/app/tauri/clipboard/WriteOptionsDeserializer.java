/*
 * Picks the variant from the "plainText" key. For {"plainText":{"text":"hi"}} only the inner
 * object is converted through the codec and cast to WriteOptions; any other shape throws an Error
 * quoting the whole input tree.
 */
package app.tauri.clipboard;

import unnamed.BaseDeserializer;
import unnamed.DeserializerContext;
import unnamed.JsonInput;
import unnamed.JsonTreeNode;

public final class WriteOptionsDeserializer extends BaseDeserializer {
    public WriteOptionsDeserializer() {
        super(0);
    }

    @Override
    public WriteOptions deserialize(JsonInput p, DeserializerContext ctxt) {
        JsonTreeNode node = p.codec().readTree(p);
        JsonTreeNode plainText = node.get("plainText");
        if (plainText == null) {
            throw new Error("unknown write options " + node);
        } else {
            Object value = p.codec().treeToValue(plainText);
            return (WriteOptions) value;
        }
    }
}
