/*
 * Reads and writes files in the app's internal storage and keeps one backup per file. writeFile
 * first copies the current file to the same name prefixed with an underscore, then overwrites the
 * original. loadXml parses the original with a caller-supplied SAX handler; if that parse throws,
 * it parses the underscore backup with the same handler. Errors are printed and are reported to
 * the caller only through the boolean results.
 */
package app.device;

import android.content.Context;

import com.zennenor.android.rasmobile.data.XmlSaxHandler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FileStore {
    /**
     * getFileStreamPath resolves the name inside the app's private files directory; the result is
     * true only if a file exists there.
     */
    protected static boolean fileExists(Context context, String fileName) {
        File iFile = context.getFileStreamPath(fileName);
        return (iFile != null && iFile.exists());
    }

    /**
     * 백업 내용을 불러오는 전용 입력스트림을 반환한다.
     */
    private static DataInputStream openBackupStream(Context context, String fileName) {
        // Opens the backup written by writeFile, for example "_settings.xml" for "settings.xml",
        // and returns null if it does not exist.
        DataInputStream stream = null;

        try {
            InputStream inputStream = context.openFileInput("_" + fileName);
            stream = new DataInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
        }

        return stream;
    }
    /**
     * 입력스트림을 반환한다.
     */
    private static DataInputStream openStream(Context context, String fileName) {
        // Returns null instead of throwing when the file is missing.
        DataInputStream stream = null;

        try {
            InputStream inputStream = context.openFileInput(fileName);
            stream = new DataInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
        }

        return stream;
    }

    /**
     * 앱 내부 저장소에 있는 XML 데이터 파일을 읽어 핸들러로 파싱한다.
     * 실패하면 백업 파일로 다시 시도한다.
     */
    public static boolean loadXml(Context context, XmlSaxHandler<?> xmlContentHandler, String fileName) {
        InputStream inputStream = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        boolean loaded = false;

        // Without the primary file nothing is parsed, not even the backup, and the result is
        // false.
        if (fileExists(context, fileName)) {
            try {
                inputStream = openStream(context, fileName);

                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                /*
                 * SAX 의 특징은 element 의 시작과 끝 태그가 있을때마다 정해진 callback 을 부르게 되어 있으므로
                 * 무엇을 담을 것인지를 미리 지정한 데이터 구조물을 가진 핸들러를 설정해 둔다.
                 */
                xr.setContentHandler(xmlContentHandler);
                xr.parse(new InputSource(inputStream));
                // Set only after parse returns without an exception.
                loaded = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same handler object is reused for the retry, so it receives the backup's
            // callbacks after whatever callbacks the failed first pass produced.
            if (!loaded) {
                try {
                    // The primary stream is closed here because its variable is about to be
                    // replaced by the backup stream; the final close below reaches only the last
                    // stream opened.
                    if (inputStream != null)
                        inputStream.close();

                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    xr.setContentHandler(xmlContentHandler);
                    inputStream = openBackupStream(context, fileName);

                    xr.parse(new InputSource(inputStream));
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return loaded;
    }

    public static boolean writeFile(Context context, String contents, String fileName) {

        // 기존 파일은 '_' 접두어가 붙은 백업 파일로 복사해 둔다.
        if (fileExists(context, fileName)) {
            // Copied before the overwrite so that loadXml can fall back to the previous contents
            // if the new file cannot be parsed; the first write of a name has no backup.
            copyFile(context, fileName, "_" + fileName);
        }

        try {
            FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            output.write(contents.getBytes());
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned on every path; failures to open or write are only printed.
        return true;
    }

    private static boolean copyFile(Context context, String srcFileName, String dstFileName) {

        boolean ok = false;

        try {
            int count;
            // Copies in 1024-byte chunks; read returns -1 at end of file, and count can be smaller
            // than the buffer on the last chunk.
            int bufferSize = 1024;
            FileInputStream inputStream = context.openFileInput(srcFileName);
            FileOutputStream outputStream = context.openFileOutput(dstFileName, Context.MODE_PRIVATE);
            byte[] buffer = new byte[bufferSize];

            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, count);
            }

            outputStream.close();
            inputStream.close();

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }
}
