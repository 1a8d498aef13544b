package app.encoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import codec.FieldDescriptor;

/**
 * Writes an object's fields to an output stream: each field as its name followed by its value.
 * With skipDefault, empty strings and false are left out.
 */
final class ObjectEncoderContext {
    private final DataOutputStream output;

    ObjectEncoderContext(OutputStream output) {
        this.output = new DataOutputStream(output);
    }

    void encodeString(FieldDescriptor field, String value, boolean skipDefault) throws IOException {
        if (value == null || (skipDefault && value.isEmpty())) {
            return;
        }
        output.writeUTF(field.getName());
        output.writeUTF(value);
    }

    void encodeBoolean(FieldDescriptor field, boolean value, boolean skipDefault) throws IOException {
        if (skipDefault && !value) {
            return;
        }
        output.writeUTF(field.getName());
        output.writeBoolean(value);
    }
}
