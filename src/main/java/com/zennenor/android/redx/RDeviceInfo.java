/*
 * Holds one device's name, product, login credentials, address, network values, four port numbers,
 * MAC bytes and capability flags in a single mutable record. The constructor calls clear to set
 * the defaults. setUser writes the credentials, and set copies every field from another instance
 * into this one. The getters return the stored RString objects and the MAC array themselves, so a
 * caller's changes to them alter this record. toString prints all fields except the password,
 * which it masks.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public class RDeviceInfo {
    @JNIimplement
    private RString _deviceName = new RString();
    @JNIimplement
    private RString _productName = new RString();
    @JNIimplement
    private RString _userId = new RString();
    @JNIimplement
    private RString _password = new RString();
    @JNIimplement
    private RString _address = new RString();
    @JNIimplement
    private int _addressType;
    @JNIimplement
    private int _deviceType;
    @JNIimplement
    private int _gateway;
    @JNIimplement
    private int _subnetMask;
    /**
     * Ports sit in fixed slots indexed by the PORT_* constants; PORT_MAX (4) is the slot count.
     */
    @JNIimplement
    private int[] _port = new int[4];
    /**
     * Holds six MAC bytes, which toString prints as dash-separated hex pairs.
     */
    @JNIimplement
    private byte[] _macAddress = new byte[6];
    @JNIimplement
    private boolean _isUnity;
    @JNIimplement
    private boolean _authenticated;
    @JNIimplement
    private boolean _connectable;
    @JNIimplement
    private boolean _pushSupport;
    @JNIimplement
    private boolean _useFen;
    @JNIimplement
    private int _cameraCount;
    @JNIimplement
    private int _authFailReason;
    @JNIimplement
    private int _invalidLoginCount;
    @JNIimplement
    private boolean _2FASupport;
    @JNIimplement
    private boolean _supportSearch;
    @JNIimplement
    private boolean _selfGuardSupport;
    @JNIimplement
    private boolean _encrypted;

    /**
     * 사용자 정보 설정. FEN 이름값을 지정하지 않으면 로컬 사용자 계정을 사용한다.
     *
     * @param userId
     * @param password
     * @param fenName
     * @param encrypted
     * @deprecated
     * {@link RDeviceInfo#setUser(String userId, String password, boolean encrypted)}
     */
    @Deprecated
    public void setUser(String userId, String password, String fenName, boolean encrypted) {
        // fenName must not be null, or this line throws before any field changes; an empty fenName
        // takes the same path as the three-argument overload.
        if (!fenName.isEmpty()) {
            _userId.fromString(userId, fenName);
            _password.fromString(password, fenName);
        } else {
            _userId.fromString(userId);
            _password.fromString(password);
        }

        // Only records the flag; nothing here transforms the password according to it.
        _encrypted = encrypted;
    }

    /**
     * 사용자 정보 설정
     *
     * @param userId
     * @param password
     * @param encrypted
     */
    public void setUser(String userId, String password, boolean encrypted) {
        // Neither overload touches _useFen.
        _userId.fromString(userId);
        _password.fromString(password);
        _encrypted = encrypted;
    }

    /**
     * Device type codes; DEVICE_UNKNOWN (-1) is what clear assigns, and codes 2, 4 and 5 have no
     * constant here.
     */
    public static class DEVICE_TYPE {
        public static final int DEVICE_UNKNOWN = -1;

        public static final int DEVICE_DVR = 0;
        public static final int DEVICE_VIDEO_ENCODER = 1;
        public static final int DEVICE_IPCAMERA = 3;
        public static final int DEVICE_HYBRID_DVR = 6;
        public static final int DEVICE_NVR = 7;
    }

    /**
     * Indices into _port; set and toString rely on exactly these four slots.
     */
    public static final int PORT_ADMIN  = 0;
    public static final int PORT_WATCH  = 1;
    public static final int PORT_SEARCH = 2;
    public static final int PORT_AUDIO  = 3;
    public static final int PORT_MAX    = 4;

    @JNIimplement
    public RDeviceInfo() {
        // Running clear gives the defaults that field initialisers alone would not: deviceType
        // DEVICE_UNKNOWN (-1) rather than 0, and supportSearch true rather than false.
        clear();
    }

    /**
     * Returns the stored RString rather than a copy.
     */
    public final RString address() {
        return _address;
    }

    public int addressType() {
        return _addressType;
    }

    public int authFailReason()
    {
        return _authFailReason;
    }

    public boolean authenticated() {
        return _authenticated;
    }

    public int cameraCount() {
        return _cameraCount;
    }

    public void clear() {
        _deviceName.clear();
        _productName.clear();
        _userId.clear();
        _password.clear();
        _address.clear();
        _addressType = 0;
        _deviceType = DEVICE_TYPE.DEVICE_UNKNOWN;
        _gateway = 0;
        _subnetMask = 0;
        // Fresh arrays replace the old ones, so an array obtained earlier from macAddress() keeps
        // its old bytes and is no longer linked to this record.
        _port = new int[4];
        _macAddress = new byte[6];
        _isUnity = false;
        _authenticated = false;
        _connectable = false;
        _pushSupport = false;
        _useFen = false;
        _cameraCount = 0;
        _authFailReason = 0;
        _invalidLoginCount = 0;
        _2FASupport = false;
        // Search support defaults to true, unlike every other flag.
        _supportSearch = true;
        _selfGuardSupport = false;
        _encrypted = false;
    }

    public boolean connectable() {
        return _connectable;
    }

    public final RString deviceName() {
        return _deviceName;
    }

    public int deviceType() {
        return _deviceType;
    }

    public boolean encrypted() {
        return _encrypted;
    }

    @Deprecated
    public int gateway() {
        return _gateway;
    }

    public int invalidLoginCount()
    {
        return _invalidLoginCount;
    }

    public boolean is2FASupport() {
        return _2FASupport;
    }

    public boolean isUnity() {
        return _isUnity;
    }

    /**
     * Returns the internal array, so writes to it show up in later calls and in toString.
     */
    public final byte[] macAddress() {
        return _macAddress;
    }

    public final RString password() {
        return _password;
    }

    public int portAdmin() {
        // Each port getter reads one fixed slot of _port.
        return _port[PORT_ADMIN];
    }

    public int portAudio() {
        return _port[PORT_AUDIO];
    }

    public int portSearch() {
        return _port[PORT_SEARCH];
    }

    public int portWatch() {
        return _port[PORT_WATCH];
    }

    public final RString productName() {
        return _productName;
    }

    public boolean pushSupport() {
        return _pushSupport;
    }

    /**
     * value must not be null. Strings are copied into this record's existing RString objects, and
     * arrays are copied element by element into the existing arrays, so references handed out
     * earlier see the new values. The fixed lengths 4 and 6 are safe because _port and _macAddress
     * are only ever assigned arrays of those sizes.
     */
    public void set(RDeviceInfo value) {
        _deviceName.set(value._deviceName);
        _productName.set(value._productName);
        _userId.set(value._userId);
        _password.set(value._password);
        _address.set(value._address);
        _addressType = value._addressType;

        _deviceType = value._deviceType;

        _gateway = value._gateway;
        _subnetMask = value._subnetMask;

        System.arraycopy(value._port, 0, _port, 0, 4);
        System.arraycopy(value._macAddress, 0, _macAddress, 0, 6);

        _isUnity = value._isUnity;
        _authenticated = value._authenticated;
        _connectable = value._connectable;
        _pushSupport = value._pushSupport;
        _useFen = value._useFen;
        _cameraCount = value._cameraCount;
        _authFailReason = value._authFailReason;
        _invalidLoginCount = value._invalidLoginCount;
        _2FASupport = value._2FASupport;
        _supportSearch = value._supportSearch;
        _selfGuardSupport = value._selfGuardSupport;
        _encrypted = value._encrypted;
    }

    /**
     * Besides clear and set, this is the only method that writes _authenticated.
     */
    public void setAuthenticated(boolean authenticated) {
        _authenticated = authenticated;
    }

    @Deprecated
    public int subnetMask() {
        return _subnetMask;
    }

    public boolean supportSearch() {
        return _supportSearch;
    }

    public boolean supportSelfGuard() {
        return _selfGuardSupport;
    }

    @Override
    public String toString() {
        // The password is always shown as eight asterisks, whatever its length. The %02X format
        // prints each MAC byte unsigned, so a byte of -1 appears as FF. The ports print in admin,
        // watch, search, audio order.
        return "\tDevice Name: " + _deviceName.toString() + "\n"
                + "\tProduct Name: " + _productName.toString() + "\n"
                + "\tUserId: " + _userId.toString() + "\n"
                + "\tPassword: " + "********" + "\n"
                + "\tAddress: " + _address.toString() + "\n"
                + "\tAddressType: " + _addressType + "\n"
                + "\tDeviceType: " + _deviceType + "\n"
                + "\tgateway: " + _gateway + "\n"
                + "\tsubnetMask: " + _subnetMask + "\n"
                + "\tport: " + String.format("%d, %d, %d, %d", _port[PORT_ADMIN], _port[PORT_WATCH], _port[PORT_SEARCH], _port[PORT_AUDIO]) + "\n"
                + "\tmacAddress: " + String.format("%02X-%02X-%02X-%02X-%02X-%02X", _macAddress[0], _macAddress[1], _macAddress[2], _macAddress[3], _macAddress[4], _macAddress[5]) + "\n"
                + "\tUnity: " + _isUnity + "\n"
                + "\tAuthenticated: " + _authenticated + "\n"
                + "\tpushSupport: " + _pushSupport + "\n"
                + "\tuseFen: " + _useFen + "\n"
                + "\tConnectable: " + _connectable + "\n"
                + "\tCamera Count: " + _cameraCount + "\n"
                + "\t2FA: " + _2FASupport + "\n"
                + "\tSelfGuard: " + _selfGuardSupport + "\n"
                + "\tEncrypted(SHA256): " + _encrypted + "\n";
    }

    /**
     * Only clear and set write _useFen; neither setUser overload changes it.
     */
    public boolean useFen() {
        return _useFen;
    }

    /**
     * Returns the stored RString that setUser fills.
     */
    public final RString userId() {
        return _userId;
    }
}
