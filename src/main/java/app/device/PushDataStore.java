/*
 * Keeps the process-wide list of received push events, capped at MAX_ITEMS, together with the
 * event last marked as checked, and mirrors both to pushData.xml in internal storage. init must
 * run first, since it sets the context that loading and later writes use. Each change (addItem,
 * clearItems, setLastChecked) serialises the whole list to XML and hands it to a single background
 * writer thread. That thread keeps writing the newest pending snapshot until none is left. The
 * store's own monitor guards the list, the pending snapshot and the writer count.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.zennenor.android.rasmobile.activity.MessageActivity;
import com.zennenor.android.rasmobile.push.PushManager.PushEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PushDataStore {

    private static final String TAG = "h";

    private static PushDataStore INSTANCE = new PushDataStore();
    /**
     * Once the list grows past this many entries, the oldest items are dropped.
     */
    public static int MAX_ITEMS = 300;

    private ArrayList<PushEvent> items;

    /**
     * Number of running writer threads. It stays at 0 or 1, because startWriter starts a thread
     * only when the count is 0 and the thread decrements it when it exits.
     */
    private int writeThreadCount;
    /**
     * Latest XML snapshot waiting to be written, or null. A newer snapshot replaces an unwritten
     * older one, so only the most recent state reaches the file.
     */
    private String pendingData;
    private Context context;
    /**
     * Event last marked as checked; toXml writes it as PUSH_DATA_LAST_CHECKED, and loadData sets
     * it from the handler after parsing.
     */
    private PushEvent lastChecked;

    private PushDataStore() {
        this.items = new ArrayList<PushEvent>();
        this.writeThreadCount = 0;
        this.pendingData = null;
        this.lastChecked = null;
        this.context = null;
    }

    public static PushDataStore getInstance() {
        synchronized (INSTANCE) {
            return INSTANCE;
        }
    }

    public PushEvent getLastChecked() {
        return this.lastChecked;
    }

    public void init(Context context) {
        synchronized (this) {
            // Only the first call stores a context and loads the file; later calls, even with
            // another context, are ignored.
            if (this.context == null) {
                this.context = context;

                loadData(context);
            }
        }
    }

    protected boolean dataFileExists(Context context) {
        File iFile = context.getFileStreamPath("pushData.xml");
        return (iFile != null && iFile.exists());
    }

    private synchronized static DataInputStream openDataStream(Context context) {
        DataInputStream stream = null;

        try {
            InputStream inputStream = context.openFileInput("pushData.xml");

            stream = new DataInputStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "Oops, settings.xml file not found");
            stream = null;
        }

        return stream;
    }

    private synchronized void loadData(Context context) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        boolean exists = dataFileExists(context);

        if (exists) {
            try {
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                PushDataXmlHandler handler = new PushDataXmlHandler();
                // A new list is created and given to the handler through setItems before parsing;
                // the old list is replaced even if the parse then fails.
                items = new ArrayList<PushEvent>();
                handler.setItems(items);
                xr.setContentHandler(handler);
                // Opens with this.context rather than the argument; when called from init, the two
                // are the same object.
                DataInputStream stream = openDataStream(this.context);
                if (stream == null)
                    return;
                xr.parse(new InputSource(stream));
                this.lastChecked = handler.getLastChecked();
                Log.v(TAG, "parsed xml file = \n" + this.toXml());

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                Log.e(TAG, "ParserConfigurationException occurred");
            } catch (SAXException e) {
                e.printStackTrace();
                Log.e(TAG, "SAXException occurred");
            } catch (Exception e) {
                e.printStackTrace();
                Log.v(TAG, "IOException occurred");
            }
        }
    }

    /**
     * 저장할 XML 을 등록하고, 쓰기 스레드가 없으면 새로 시작한다.
     * 스레드는 대기 중인 데이터가 없어질 때까지 파일에 기록한다.
     */
    private void startWriter(final Context context) {
        synchronized (this) {

            // The snapshot is taken under the lock, so it matches the list at this moment no
            // matter when the thread writes it.
            final String xmlContents = this.toXml();

            // A thread object is created on each call but started only when no writer is running;
            // otherwise the running writer picks up pendingData on its next loop.
            Thread writeThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                byte[] contentBytes = null;

                                // The null check and the decrement happen under the same lock that
                                // startWriter holds while it sets pendingData and tests the count.
                                // A snapshot set just as the writer is exiting is therefore either
                                // picked up by this loop, or startWriter sees a count of 0 and
                                // starts a new thread.
                                synchronized (PushDataStore.this) {
                                    if (pendingData == null) {
                                        writeThreadCount--;
                                        Log.v(TAG, "writing thread done. remain : " + writeThreadCount);
                                        break;
                                    }

                                    // The snapshot is converted to bytes and cleared inside the
                                    // lock; the file write runs outside it, so adders are not
                                    // blocked by disk I/O.
                                    contentBytes = pendingData.getBytes();
                                    pendingData = null;
                                }

                                try {
                                    // Each pass truncates the file and rewrites it with one
                                    // complete snapshot.
                                    FileOutputStream output = context.openFileOutput("pushData.xml", Context.MODE_PRIVATE);
                                    output.write(contentBytes);
                                    output.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "Oops, settings.xml file not found.");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "Oops, IOException occurred.");
                                } catch (Exception e) {
                                    Log.e(TAG, "Oops, Exception occurred.");
                                }
                            }
                        }
                    });

            this.pendingData = xmlContents;

            Log.v(TAG, "set writable data for push. thread running : " + this.writeThreadCount);
            if (this.writeThreadCount == 0) {
                this.writeThreadCount++;
                writeThread.start();
                Log.v(TAG, "run thread for write. thread running : " + this.writeThreadCount);
            }
        }
    }

    /**
     * Builds the full file contents: one PUSH_DATA element per item, holding the item's JSON in
     * MESSAGE, then a PUSH_DATA_LAST_CHECKED element if the list is non-empty. With no lastChecked
     * set, the first (oldest) item is written as last checked; an empty list writes neither.
     */
    public synchronized String toXml() {
        StringBuffer xml = new StringBuffer();

        xml.append("<?xml version=\"1.0\"?>\n");
        xml.append("<PUSH_DATA_LIST>");
        for (int i = 0; i < items.size(); i++) {
            xml.append("\n\t<PUSH_DATA>");
            xml.append("\n\t\t<MESSAGE>"
                    + items.get(i).toJson()
                    + "</MESSAGE>");
            xml.append("\n\t</PUSH_DATA>");
        }

        if (!this.items.isEmpty()) {
            PushEvent lastChecked = this.lastChecked;

            if (lastChecked == null) {
                lastChecked = this.items.get(0);
            }

            xml.append("\n\t<PUSH_DATA_LAST_CHECKED>"
                    + lastChecked.toJson()
                    + "</PUSH_DATA_LAST_CHECKED>");
        }
        xml.append("</PUSH_DATA_LIST>");

        return xml.toString();
    }

    /**
     * Not synchronized itself; the new value still appears in the snapshot, because startWriter
     * builds the XML under the lock after this assignment.
     */
    public void setLastChecked(PushEvent pushEvent) {
        this.lastChecked = pushEvent;
        startWriter(this.context);
    }

    public synchronized boolean addItem(PushEvent pi) {

        // An event equal to an existing one is rejected, scanning from the newest item; the list
        // stays unchanged and false is returned.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).equals(pi)) {
                Log.d("PushDataInfo", "return false");
                return false;
            }
        }

        items.add(pi);
        // Trims from the front: with MAX_ITEMS at 300, adding a 301st event removes the oldest
        // one.
        while (items.size() > MAX_ITEMS) {
            items.remove(0);
        }

        // A newly accepted event is also passed to PushEventRegistry before the messages are
        // dispatched and the file is rewritten.
        PushEventRegistry.getInstance().add(pi);

        MessageActivity.dispatchMessage(908531225, null);

        MessageActivity.dispatchMessage(908531225, null);

        startWriter(this.context);

        return true;
    }

    public synchronized void clearItems() {
        items.clear();
        startWriter(this.context);
    }

    /**
     * Returns the list object itself, so changes made through it are part of what the next toXml
     * serialises.
     */
    public synchronized ArrayList<PushEvent> getItems() {
        return items;
    }
}
