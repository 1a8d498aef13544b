/*
 * Immutable value holding a token, its expiry time in milliseconds and a response code, generated
 * by AutoValue and assembled through the nested Builder.
 */
package retry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenResult {
    /**
     * Possible response codes.
     */
    public enum ResponseCode {
        OK,
        BAD_CONFIG,
        AUTH_ERROR,
    }

    @NonNull
    public static Builder builder() {
        // Presets the expiry to 0 so build() succeeds when a caller sets only a token or a
        // response code. AutoValue rejects a build with a required property unset, and a primitive
        // long has no null default.
        return new AutoValue_TokenResult.Builder().setExpirationTimeMillis(0);
    }

    @Nullable
    public abstract String getToken();

    @NonNull
    public abstract long getExpirationTimeMillis();

    @Nullable
    public abstract ResponseCode getResponseCode();

    @AutoValue.Builder
    public abstract static class Builder {

        @NonNull
        public abstract Builder setToken(@NonNull String value);

        @NonNull
        public abstract Builder setExpirationTimeMillis(long value);

        @NonNull
        public abstract Builder setResponseCode(@NonNull ResponseCode value);

        @NonNull
        public abstract TokenResult build();
    }
}
