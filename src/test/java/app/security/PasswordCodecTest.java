package app.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The codec of the lock password kept in settings.xml (PASSWORD_WITH_BASE64). */
@RunWith(RobolectricTestRunner.class)
public class PasswordCodecTest {

    @Test
    public void base64RoundTripsThePassword() {
        assertEquals("MTIzNA==", PasswordCodec.encodeBase64("1234"));
        assertEquals("1234", PasswordCodec.decodeBase64("MTIzNA=="));
        assertEquals("pässwörd", PasswordCodec.decodeBase64(PasswordCodec.encodeBase64("pässwörd")));
    }

    @Test
    public void noPasswordIsStoredEmpty() {
        assertEquals("", PasswordCodec.encodeBase64(""));
        assertEquals("", PasswordCodec.encodeBase64(null));
        assertEquals("", PasswordCodec.decodeBase64(""));
    }
}
