/*
 * Tracks one connection's lifecycle as a small state machine held in ConnectionState. connect,
 * reconnect and disconnect change the state under the lock, tell the listener, and then hand the
 * real work to the subclass through doConnect or doDisconnect. The subclass reports the outcome
 * through onConnected2 or onDisconnected4. Those move the state to CONNECTED or DISCONNECTED,
 * record error details or features, and fire the callbacks. setSiteInfo starts a fresh target with
 * cleared error state and a full retry budget. reset keeps the site but detaches the listener.
 */
package app.brilerel;

import app.device.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDisconnectInfo;

public abstract class ConnectionBase {
    /**
     * Guards the state transitions and the check-then-set steps, so that when two callers race
     * only one wins a transition.
     */
    private final Object lock       	    = new Object();

    private int            	 connectionId   = 0;
    private ConnectionState 		state       = ConnectionState.NONE;
    private int                    errorCode   = 0;
    private RDisconnectInfo     disconnectInfo = null;
    private int                 disconnectCause= 0;
    /**
     * Reconnect budget: each accepted reconnect() spends one, isRetryable() needs at least one
     * left, and setSiteInfo restores it to 5; after five reconnects from DISCONNECTED,
     * isRetryable() turns false.
     */
    private int                 retriesLeft    = 5;
    private SiteInfo 				siteInfo  	= null;
    private FeatureSet             featureSet  = null;
    private ConnectionListener     listener    = null;

    private Stopwatch 	               statistics  = new Stopwatch();

    protected ConnectionBase(int reqConnectionId, ConnectionListener reqListener) {
        connectionId = reqConnectionId;
        listener     = reqListener;
        featureSet   = new FeatureSet();
    }

    public final int connect() {
        // A quick refusal when a connection is already under way or up; the locked check below
        // still decides which of two concurrent callers moves to CONNECTING.
        if(isConnecting() || isConnected() || isReconnecting()) {
            return -1;
        }

        boolean needsConnect;
        synchronized (lock) {
            needsConnect = (state != ConnectionState.CONNECTING);
            if(needsConnect) {
                state = ConnectionState.CONNECTING;
            }
        }
        if(needsConnect) {
            // The listener is read into a local once, so a concurrent reset() that nulls the field
            // cannot fall between the null check and the call.
            ConnectionListener current = listener;
            if (current != null)
                current.onStateChanged(connectionId, state);

            // The subclass's return value is passed straight back; this method itself returns -1
            // only when it refuses.
            return doConnect();
        } else {
            return -1;
        }
    }

    protected abstract int doConnect();

    public final void disconnect() {
        boolean needsDisconnect = false;
        // Only an active connection can be torn down; from NONE, DISCONNECTING or DISCONNECTED
        // this method does nothing and never calls doDisconnect.
        if(isConnecting() || isConnected() || isReconnecting()) {
            synchronized (lock) {
                needsDisconnect = (state != ConnectionState.DISCONNECTING);
                if(needsDisconnect) {
                    state = ConnectionState.DISCONNECTING;
                }
            }
        }

        if(needsDisconnect) {
            ConnectionListener current = listener;
            if (current != null)
                current.onStateChanged(connectionId, state);

            doDisconnect();
        }
    }
    
    protected abstract void doDisconnect();
    
    public final RDisconnectInfo getDisconnectInfo() {
        return disconnectInfo;
    }
    
    public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Clears the error details, the disconnect cause and the state back to NONE, and refills
     * retriesLeft to 5, but keeps the listener, which reset() does not.
     */
    public final void setSiteInfo(SiteInfo reqSiteInfo) {
        synchronized (lock) {
            state           = ConnectionState.NONE;
            errorCode       = 0;
            disconnectInfo  = null;
            disconnectCause = 0;
            retriesLeft     = 5;
        }

        // The cached address from QueryResultCache is applied to the object that SiteInfo.copy
        // returns, and that object becomes the stored site info.
        SiteInfo copied     = SiteInfo.copy(reqSiteInfo);
        QueryResultCache.getInstance().applyCachedAddress(copied);
        siteInfo = copied;

        statistics.reset();
        // The hook runs last, so the subclass already sees the new site info and the zeroed
        // statistics.
        onSiteInfoChanged();
    }

    protected abstract void onSiteInfoChanged();
    
    public final int getDisconnectCause() {
        return disconnectCause;
    }

    public final boolean isIdle() {
        synchronized (lock) {
            return state == ConnectionState.NONE;
        }
    }
    
    public final boolean isConnected() {
        synchronized (lock) {
            return state == ConnectionState.CONNECTED;
        }
    }

    public final boolean isConnecting() {
        synchronized (lock) {
            return state == ConnectionState.CONNECTING;
        }
    }
    
    /**
     * True only after a disconnect with budget left; for example, retriesLeft 0 or a state of
     * CONNECTED gives false.
     */
    public final boolean isRetryable() { 
        synchronized (lock) {
            return retriesLeft > 0 && state == ConnectionState.DISCONNECTED; 
        }
    };
    
    public final boolean isReconnecting() {
        synchronized (lock) {
            return state == ConnectionState.RECONNECTING;
        }
    }

    /**
     * Works like connect() but enters RECONNECTING and spends one retry before calling the same
     * doConnect.
     */
    public final int reconnect() { 
        if(isConnecting() || isConnected() || isReconnecting()) {
            return -1;
        }

        boolean needsConnect;
        synchronized (lock) {
            needsConnect = (state != ConnectionState.RECONNECTING);
            if(needsConnect) {
            	state = ConnectionState.RECONNECTING;
                --retriesLeft;		// decrease the counts
            }
        }
        if(needsConnect) {
            ConnectionListener current = listener;
            if (current != null)
                current.onStateChanged(connectionId, state);

            return doConnect();
        } else {
            return -1;
        }
    }

    /**
     * The listener is dropped first so that no further state callbacks fire; unlike setSiteInfo,
     * neither retriesLeft nor disconnectCause is restored.
     */
    public final void reset() {
        listener = null;
        synchronized (lock) {
            state          	= ConnectionState.NONE;
            errorCode   	= 0;
            disconnectInfo  = null;
        }
        statistics.reset();
        onReset();
    }
    
    protected abstract void onReset();
    
    public final int getConnectionId() {
        return connectionId;
    }
    
    public final Stopwatch getStatistics() {
        return statistics;
    }
    
    protected abstract int getProtocolVersion();
    
    /**
     * Called by the subclass when the link is up; only the first move into CONNECTED does the
     * work, so repeated reports are ignored.
     */
    protected final void onConnected2() {
        boolean needsCallback = false;
        synchronized (lock) {
            if(state != ConnectionState.CONNECTED) {
            	state = ConnectionState.CONNECTED;
                needsCallback = true;
            }
        }
        
        // When no listener is set, feature probing is skipped as well, and featureSet keeps
        // whatever it held before.
        if(needsCallback && listener != null) {
            featureSet = new FeatureSet();
            // Rebuilds the feature set by asking the subclass about each FeatureType code except
            // NONE.
            for (FeatureSet.FeatureType feature : FeatureSet.FeatureType.values()) {

                if (feature == FeatureSet.FeatureType.NONE)
                    continue;
                if (isFeatureSupported(feature.getCode())) {
                    featureSet.add(feature);
                }
            }

            int versionCode = getProtocolVersion();
            SiteInfo tempSite = getSiteInfo();

            // The value from getProtocolVersion is written into the site info's camera count, but
            // only when the two differ.
            if(tempSite != null && tempSite.getCameraCount() != versionCode) {
                tempSite.setCameraCount(versionCode);
            }

            // onVersionChanged fires before onStateChanged, so the listener already has the
            // version when it learns of CONNECTED.
            listener.onVersionChanged(connectionId, getProtocolVersion());
            listener.onStateChanged(connectionId, state);
        }
    }
    
    /**
     * Only the first report that moves the state to DISCONNECTED stores the error code, cause and
     * info; later reports while still DISCONNECTED are dropped, so the first error is the one
     * kept.
     */
    protected final void onDisconnected4(int errorCode, int disconnectCause, RDisconnectInfo disconnectInfo) {
        boolean needsCallback = false; 
        synchronized (lock) {
            if(state != ConnectionState.DISCONNECTED) {
            	state = ConnectionState.DISCONNECTED;
                needsCallback = true;
            }
        }
        if(needsCallback) {
            this.errorCode      = errorCode;
            this.disconnectInfo = disconnectInfo;
            this.disconnectCause= disconnectCause;
            ConnectionListener current = listener;
            if (current != null)
                current.onStateChanged(connectionId, state);
        }
    }
    
    public final SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public final FeatureSet getFeatureSet() {
        return featureSet;
    }

    protected abstract boolean isFeatureSupported(int feature);
    
    /**
     * The states, each with an int code: NONE is -1 and the others run from 0 to 4.
     */
    public enum ConnectionState {
        NONE(-1),
        CONNECTING(0),
        CONNECTED(1),
        DISCONNECTING(2),
        DISCONNECTED(3),
        RECONNECTING(4),;

        private int code;

        private ConnectionState(int _code) {
            code = _code;
        }
    }

    /**
     * Receives state changes and the protocol version, each tagged with the connection id that was
     * passed to the constructor.
     */
    public interface ConnectionListener {
        void onStateChanged(int connectId, ConnectionState state);
        void onVersionChanged(int connectId, int version);
    }
}
