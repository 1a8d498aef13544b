/*
 * Reads and writes UTF-8 text files in the app's private file directory through one shared
 * instance. readFile creates an empty file when the name is missing and returns an empty string,
 * so a later fileExists on that name is true. writeFile refuses to replace an existing file unless
 * overwrite is set. Any exception from either method is rethrown unchanged without being declared.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class FileStore {
	public static final FileStore instance = new FileStore();
	
	private FileStore() {}
	
	public final boolean fileExists(final Context invokingContext, final String name) {
		final File fileStreamPath = invokingContext.getFileStreamPath(name);
		return fileStreamPath != null && fileStreamPath.exists();
	}
	
	public final String readFile(final Context invokingContext, final String name) {
		try {
			if (!this.fileExists(invokingContext, name)) {
				Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(invokingContext.getFileStreamPath(name).toURI())), Charsets.UTF_8), 8192);
				try {
					w.write("");
					Unit unit = Unit.INSTANCE;
				} catch (Throwable th) {
					try {
						throw th;
					} finally {
						// closeFinally closes the writer while keeping the original throwable as
						// the one propagated, attaching any close failure to it.
						CloseableKt.closeFinally(w, th);
					}
				}
				CloseableKt.closeFinally(w, null);
				return "";
			}
			Reader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(invokingContext.getFileStreamPath(name).toURI())), Charsets.UTF_8), 8192);
			String readAll;
			try {
				readAll = TextStreamsKt.readText(fileReader);
			} catch (Throwable th3) {
				try {
					throw th3;
				} finally {
					CloseableKt.closeFinally(fileReader, th3);
				}
			}
			CloseableKt.closeFinally(fileReader, null);
			return readAll;
		} catch (Throwable th4) {
			throw rethrow(th4);
		}
	}
	
	public final boolean writeFile(Context context, String name, String data, boolean overwrite) {
		try {
			// An existing file with overwrite false returns false untouched; a missing file is
			// written even when overwrite is false.
			if (this.fileExists(context, name) && !overwrite) {
				return false;
			}
			// FileOutputStream opens in truncating mode, so an overwrite replaces all of the old
			// content.
			Writer fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(context.getFileStreamPath(name).toURI())), Charsets.UTF_8), 8192);
			try {
				fw.write(data);
				Unit unit = Unit.INSTANCE;
			} catch (Throwable th) {
				try {
					throw th;
				} finally {
					CloseableKt.closeFinally(fw, th);
				}
			}
			CloseableKt.closeFinally(fw, null);
			return true;
		} catch (Throwable th2) {
			throw rethrow(th2);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
