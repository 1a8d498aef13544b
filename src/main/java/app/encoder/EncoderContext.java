/*
 * Adapts ObjectEncoderContext to the ScalarEncoder interface for one field at a time. start() sets
 * the target field and inline flag and clears the used flag, after which a single add call
 * forwards its value.
 */
package app.encoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import codec.EncodingException;
import codec.FieldDescriptor;
import codec.ScalarEncoder;

class EncoderContext implements ScalarEncoder {
    private final ObjectEncoderContext encoder;
    private boolean valueEncoded;
    private FieldDescriptor writerContext;
    private boolean inline;

    EncoderContext(ObjectEncoderContext encoder) {
        this.valueEncoded = false;
        this.inline = false;
        this.encoder = encoder;
    }

    /**
     * The first add sets the flag, and a second add before the next start() throws
     * EncodingException.
     */
    private void checkNotEncoded() {
        if (this.valueEncoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        } else {
            this.valueEncoded = true;
        }
    }

    /**
     * Must be called before each field's value; because it resets the flag, one instance can be
     * reused across many fields.
     */
    void start(FieldDescriptor writerContext, boolean inline) {
        this.valueEncoded = false;
        this.writerContext = writerContext;
        this.inline = inline;
    }

    @NonNull
    @Override
    public ScalarEncoder addString(@Nullable String s) throws IOException {
        this.checkNotEncoded();
        this.encoder.encodeString(this.writerContext, s, this.inline);
        return this;
    }

    @NonNull
    @Override
    public ScalarEncoder addBoolean(boolean b) throws IOException {
        this.checkNotEncoded();
        this.encoder.encodeBoolean(this.writerContext, b, this.inline);
        return this;
    }
}
