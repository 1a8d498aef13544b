/*
 * Static wrappers over Android Trace sections; each beginTrace needs a matching endTrace.
 */
package tracing;

import android.os.Trace;

public final class TraceSections {

    public static void beginTrace(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endTrace() {
        Trace.endSection();
    }
}
