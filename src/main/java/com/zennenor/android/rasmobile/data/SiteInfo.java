/*
 * Holds the connection settings and capability flags of one remote device: address, user id,
 * password, four ports, a six-byte MAC address, and TFA, push, search and self-guard support and
 * status. Instances come from the factory methods, from native device data through upgradeFrom,
 * from a Parcel through CREATOR, or from XML through SiteInfoFormat, and leave the same ways.
 * SiteInfoFormat writes a SITEINFO element whose password is encrypted with the site name as a
 * prefix, so the name has to be set before a password is encrypted or decrypted. writeToParcel and
 * createFromParcel must read and write fields in exactly the same order.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.REncryptor;
import com.zennenor.android.redx.util.StringUtil;

import java.util.Arrays;

import app.brilerel.DeviceConnector;
import app.core.AppInfo;
import app.core.OemId;
import app.util.CryptoUtil;

/**
 * Object of this class holds information about RAS device.<br/>
 * Note that many fields in this class are mapped directly to fields in native
 * code so you shouldn't change any of them.
 */
@JNIimplement
public final class SiteInfo extends BaseSiteEntry implements Parcelable {

    /**
     * Log tag shared by the XML parser and both password ciphers.
     */
    private static final String TAG = "SiteInfo";

    /**
     * These fields start at Java defaults (0 or false); the constructor then sets the TFA, search
     * and self-guard values explicitly.
     */
    private int addressType;
    private int gateway;
    private int subnetMask;
    private int cameraCount;
    private int statusTfa;
    private int statusSelfguard;
    private boolean supportTfa;
    private boolean supportPush;
    private boolean supportSearch;
    private boolean supportSelfguard;

    private String name2 = "";
    private String password = "";
    private String address = "";
    /**
     * Default ports. The constructor replaces the watch, search and audio ports for some OEM ids,
     * while the admin port stays 8200 for every OEM.
     */
    private int adminPort = 8200;
    private int watchPort = 8016;
    private int searchPort = 10019;
    private int audioPort = 8116;
    /**
     * Every write copies into this array in place and nothing assigns a new one, so it stays six
     * bytes long. All zeros means no MAC is known, as hasMacAddress reports.
     */
    private byte[] macAddress = new byte[6];
    private int version = 0;
    private boolean useFen = false;
    private boolean usePushService = false;
    private boolean unity = false;
    private boolean passwordEncrypted = false;

    private String serialNumber = "";
    private String productName = "";
    /**
     * -1 is the "unknown" device type; create sets it again explicitly.
     */
    private int deviceType = -1;
    private String connectToken = "";

    /**
     * Private, so instances come only from the static factories, copy, fromDeviceInfo, CREATOR and
     * SiteInfoFormat.createItem. Each path runs these defaults first and then overwrites fields.
     * TFA status starts at the Register code, and search is assumed supported until a source says
     * otherwise.
     */
    private SiteInfo() {
        super(SourceType.DEVICE);
        setSupportTfa(false);
        setStatusTfa(DeviceConnector.TfaMode.Register.getCode());
        setSupportSearch(true);
        setSupportSelfguard(false);
        setStatusSelfguard(0);
        // OEM-specific port defaults. The first OEM id moves watch, search and audio to 8201, 8202
        // and 8203. The second sets watch to 8200, the same value as the admin port.
        if (OemId.OEM_ID_SPECO == AppInfo.getOemId()) {
            watchPort = 8201;
            searchPort = 8202;
            audioPort = 8203;
        } else if (OemId.OEM_ID_APOLLO == AppInfo.getOemId()) {
            watchPort = 8200;
        }
    }

    /**
     * Gets native device information data and copy them to the given
     * {@link SiteInfo} instance.
     * 
     * @param target the {@link SiteInfo} instance to update.
     * @param source value object which holds native device information data.
     */
    public static void upgradeFrom(final SiteInfo target, final RDeviceInfo source) {
        // Each port keeps its current value when the native data reports 0. For example, with a
        // current admin port of 8200, a source value of 0 leaves 8200 and a source value of 9000
        // gives 9000.
        target.setAdminPort(firstNonZero(target.getAdminPort(), source.portAdmin()));
        target.setWatchPort(firstNonZero(target.getWatchPort(), source.portWatch()));
        target.setSearchPort(firstNonZero(target.getSearchPort(), source.portSearch()));
        target.setAudioPort(firstNonZero(target.getAudioPort(), source.portAudio()));

        // This goes through the public setter rather than setMacAddressBytes. A device that
        // reports a MAC different from an already known non-zero one therefore resets the TFA
        // status to Register. Every field below is copied as-is, zeros included, unlike the ports
        // above.
        target.setMacAddress(source.macAddress());
        target.setAddressType(source.addressType());
        target.setGateway(source.gateway());
        target.setSubnetMask(source.subnetMask());
        target.setCameraCount(source.cameraCount());
        target.setPushSupport(source.pushSupport());
        target.setUnity(source.isUnity());

        // The native product name is turned into a String with toString before storing.
        target.setProductName(source.productName().toString());
        target.setDeviceType(source.deviceType());

        target.setSupportTfa(source.is2FASupport());
        target.setUseFen(source.useFen());

        target.setSupportSearch(source.supportSearch());
        target.setSupportSelfguard(source.supportSelfGuard());
    }
    
    /**
     * Argument order is (current, incoming): returns the incoming value b unless it is 0, in which
     * case the current value a is kept.
     */
    private static final int firstNonZero(final int a, final int b) {
        return b != 0 ? b : a;
    }

    /**
     * Checks whether TFA(Two Factor Authorization) is supported.
     * 
     * @return {@code true} if TFA is supported, {@code false} otherwise.
     */
    public boolean isSupportTfa() {
        return supportTfa;
    }

    public void setSupportTfa(final boolean supportTfa) {
        this.supportTfa = supportTfa;
    }

    public int getStatusTfa() {
        return statusTfa;
    }

    public void setStatusTfa(final int statusTfa) {
        this.statusTfa = statusTfa;
    }

    public boolean isSupportSearch() {
        return supportSearch;
    }

    public void setSupportSearch(final boolean supportSearch) {
        this.supportSearch = supportSearch;
    }

    public boolean isSupportSelfguard() {
        return supportSelfguard;
    }

    public void setSupportSelfguard(final boolean supportSelfguard) {
        this.supportSelfguard = supportSelfguard;
    }

    public int getStatusSelfguard() {
        return statusSelfguard;
    }

    public void setStatusSelfguard(final int statusSelfguard) {
        this.statusSelfguard = statusSelfguard;
    }

    /**
     * mac must hold at least six bytes. Arrays.equals compares full arrays, so an eight-byte array
     * whose first six bytes match still counts as a change and resets TFA. Only six bytes are then
     * copied. When no MAC is known yet (all zeros), the TFA status is left untouched.
     */
    public void setMacAddress(final byte[] mac) {
        // A changed MAC address resets the TFA status to registration.
        if (hasMacAddress() && !Arrays.equals(mac, macAddress)) {
            setStatusTfa(DeviceConnector.TfaMode.Register.getCode());
        }
        setMacAddressBytes(mac);
    }

    /**
     * Copies the first six bytes without the TFA check. A shorter array throws
     * ArrayIndexOutOfBoundsException, and a null one throws NullPointerException. Used where a
     * stored value is restored rather than a device report applied: parsing and copyFrom.
     */
    private void setMacAddressBytes(final byte[] mac) {
        System.arraycopy(mac, 0, this.macAddress, 0, 6);
    }

    /**
     * Checks whether this RAS supports push service.
     * 
     * @return {@code true} if push service is supported, {@code false}
     *         otherwise.
     */
    public boolean isSupportPush() {
        return supportPush;
    }

    public void setPushSupport(final boolean supportPush) {
        this.supportPush = supportPush;
    }

    /**
     * Serializes this site as a SITEINFO XML fragment. The Context is needed because the password
     * is encrypted on the way out.
     */
    public String toConfigString(final Context context) {
        return SiteInfoFormat.format(context, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four inherited flags and name go first, then this class's fields. Booleans are written
     * as a single byte, 1 or 0. Any field added here must be read at the same position in
     * createFromParcel, or every later value shifts.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getName());
        dest.writeByte(isFavorite() ? (byte) 1 : (byte) 0);
        dest.writeByte(isReadOnly() ? (byte) 1 : (byte) 0);
        dest.writeByte(isHidden() ? (byte) 1 : (byte) 0);
        dest.writeString(name2);
        dest.writeString(password);
        dest.writeString(address);
        dest.writeInt(adminPort);
        dest.writeInt(watchPort);
        dest.writeInt(searchPort);
        dest.writeInt(audioPort);
        // writeByteArray records the length before the bytes, and the reader fills the existing
        // six-byte array, so the lengths match on both sides.
        dest.writeByteArray(macAddress);
        dest.writeInt(addressType);
        dest.writeInt(gateway);
        dest.writeInt(subnetMask);
        dest.writeInt(cameraCount);
        dest.writeInt(version);
        dest.writeByte(supportPush ? (byte) 1 : (byte) 0);
        dest.writeByte(useFen ? (byte) 1 : (byte) 0);
        dest.writeByte(usePushService ? (byte) 1 : (byte) 0);
        dest.writeByte(unity ? (byte) 1 : (byte) 0);
        dest.writeByte(passwordEncrypted ? (byte) 1 : (byte) 0);
        dest.writeString(serialNumber);
        dest.writeString(productName);
        dest.writeInt(deviceType);
        dest.writeByte(supportTfa ? (byte) 1 : (byte) 0);
        dest.writeInt(statusTfa);
        dest.writeByte(supportSearch ? (byte) 1 : (byte) 0);
        dest.writeString(connectToken);
        dest.writeByte(supportSelfguard ? (byte) 1 : (byte) 0);
        dest.writeInt(statusSelfguard);
    }

    /**
     * Parcelable requires this public static CREATOR field; the annotation marks it for use from
     * native code as well.
     */
    @JNIimplement
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SiteInfo> CREATOR = new Creator<SiteInfo>() {

        @Override
        @JNIimplement
        public SiteInfo createFromParcel(final Parcel source) {
            // Built through the private constructor, so the OEM port defaults are set first and
            // then overwritten by the parcel values.
            SiteInfo ret = new SiteInfo();
            ret.setName(source.readString());
            ret.setFavorite(source.readByte() > 0);
            ret.setReadOnly(source.readByte() > 0);
            ret.setHidden(source.readByte() > 0);
            ret.setName2(source.readString());
            ret.setPassword(source.readString());
            ret.setAddress(source.readString());
            ret.setAdminPort(source.readInt());
            ret.setWatchPort(source.readInt());
            ret.setSearchPort(source.readInt());
            ret.setAudioPort(source.readInt());
            // Reads straight into the instance's own array, so unlike setMacAddress no TFA reset
            // can happen. The status read further down is the one that applies.
            source.readByteArray(ret.macAddress);
            ret.setAddressType(source.readInt());
            ret.setGateway(source.readInt());
            ret.setSubnetMask(source.readInt());
            ret.setCameraCount(source.readInt());
            ret.setVersion(source.readInt());
            ret.setPushSupport(source.readByte() > 0);
            ret.setUseFen(source.readByte() > 0);
            ret.setUsePushService(source.readByte() > 0);
            ret.setUnity(source.readByte() > 0);
            ret.setPasswordEncrypted(source.readByte() > 0);
            ret.setSerialNumber(source.readString());
            ret.setProductName(source.readString());
            ret.setDeviceType(source.readInt());
            ret.setSupportTfa(source.readByte() > 0);
            ret.setStatusTfa(source.readInt());
            ret.setSupportSearch(source.readByte() > 0);
            ret.setConnectToken(source.readString());
            ret.setSupportSelfguard(source.readByte() > 0);
            ret.setStatusSelfguard(source.readInt());
            return ret;
        }

        @Override
        @JNIimplement
        public SiteInfo[] newArray(final int size) {
            return new SiteInfo[size];
        }
    };

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public boolean isUseFen() {
        return useFen;
    }

    public void setUseFen(boolean useFen) {
        this.useFen = useFen;
    }

    public boolean isUsePushService() {
        return usePushService;
    }

    public void setUsePushService(boolean usePushService) {
        this.usePushService = usePushService;
    }

    public boolean isUnity() {
        return unity;
    }

    public void setUnity(boolean unity) {
        this.unity = unity;
    }

    public boolean isPasswordEncrypted() {
        return passwordEncrypted;
    }

    public void setPasswordEncrypted(boolean passwordEncrypted) {
        this.passwordEncrypted = passwordEncrypted;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getConnectToken() {
        return connectToken;
    }

    public void setConnectToken(String connectToken) {
        this.connectToken = connectToken;
    }

    /**
     * Removes dashes, then requires exactly 12 characters; anything else becomes all zeros, which
     * hasMacAddress treats as no MAC. Each pair of characters becomes one byte: the high
     * character's value is shifted left 4 bits and the low character's value is added.
     * "00-1A-2B-3C-4D-5E" becomes "001A2B3C4D5E" and yields six bytes, while a colon-separated
     * form stays 17 characters long and is zeroed. Bypasses the TFA reset in setMacAddress.
     */
    private void parseMacAddress(final String macAddrText) {
        String macAddrRaw = macAddrText;
        if (macAddrText.contains("-")) {
            macAddrRaw = macAddrText.replaceAll("-", "");
        }

        // Guarantees the loop below can read 12 characters; without it a short string would throw
        // StringIndexOutOfBoundsException.
        if (macAddrRaw.length() != 12) {
            macAddrRaw = "000000000000";
        }

        byte[] mac = new byte[6];

        for (int i = 0; i < 6; i++) {
            char high = macAddrRaw.charAt(2 * i);
            char low = macAddrRaw.charAt((2 * i) + 1);
            byte result = (byte) ((StringUtil.HexToByte(high) << 4) + StringUtil.HexToByte(low));
            mac[i] = result;
        }

        setMacAddressBytes(mac);
    }

    /**
     * Returns the internal array itself, so writes through the result change this object without
     * the TFA check.
     */
    public byte[] getMacAddress() {
        return macAddress;
    }

    /**
     * Twelve hex digits without separators. This is the form written to MAC_ADDRESS, and
     * parseMacAddress reads it back.
     */
    public String getMacAddressString() {
        String ret = formatMacAddress(false);
        return ret;
    }

    /**
     * With direction true, a dash goes after each of the first five bytes, for 17 characters in
     * total; with false, the result is the bare 12 characters.
     */
    public String formatMacAddress(final boolean direction) {
        String strMac = "";
        for (int i = 0; i < 6; ++i) {
            strMac += StringUtil.ByteToHex(macAddress[i]);
            if (direction && (5 != i)) {
                strMac += "-";
            }
        }
        return strMac;
    }

    /**
     * True only for a six-byte array with at least one non-zero byte; all zeros counts as absent.
     */
    public boolean hasMacAddress() {
        boolean ret = false;
        if ((null != macAddress) && (macAddress.length == 6)) {
            if ((macAddress[0] != 0) || (macAddress[1] != 0) || (macAddress[2] != 0) || (macAddress[3] != 0) || (macAddress[4] != 0) || (macAddress[5] != 0)) {
                ret = true;
            }
        }
        return ret;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getWatchPort() {
        return watchPort;
    }

    public void setWatchPort(int watchPort) {
        this.watchPort = watchPort;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setGateway(int gateway) {
        this.gateway = gateway;
    }

    public void setSubnetMask(int subnetMask) {
        this.subnetMask = subnetMask;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public int getAdminPort() {
        return adminPort;
    }

    public void setAdminPort(int adminPort) {
        this.adminPort = adminPort;
    }

    public int getSearchPort() {
        return searchPort;
    }

    public void setSearchPort(int searchPort) {
        this.searchPort = searchPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Calling toString on a null password throws NullPointerException, so callers must pass a
     * non-null string.
     */
    public void setPassword(final String password) {
        this.password = password.toString();
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Interface definition of a callback to produce a {@link SiteInfo}
     * instance.
     */
    public interface SiteInfoFactory {

        /**
         * Produces a new {@link SiteInfo} instance.
         * 
         * @return a new {@link SiteInfo} instance
         */
        public SiteInfo create();
    }

    /**
     * Factory whose create always returns null; code that gets it from createNullFactory must
     * handle a null SiteInfo.
     */
    private static class NullSiteInfoFactory implements SiteInfoFactory {

        @Override
        public SiteInfo create() {
            return null;
        }
    }

    /**
     * Returns a default {@link SiteInfoFactory} instance.
     * 
     * @return a default {@link SiteInfoFactory} instance
     */
    public static SiteInfoFactory createNullFactory() {
        return new NullSiteInfoFactory();
    }

    /**
     * Returns a newly initialized {@link SiteInfo} instance.
     * 
     * @return the {@link SiteInfo} instance
     */
    public static SiteInfo createEmpty() {
        return new SiteInfo();
    }

    /**
     * Creates a SiteInfo from given parameters.
     * 
     * @param userName name of the site.
     * @param userId user id of the RAS device.
     * @param password login password of the RAS device.
     * @param address host name or ip address of the RAS device.
     * @param macAddress MAC address of the RAS device.
     * @param useFen whether to use FEN or not.
     * @param watchPort watch port of the RAS device.
     * @param searchPort search port of the RAS device.
     * @param audioPort audio port of the RAS device.
     * @param adminPort admin port of the RAS device.
     * @param usePushService whether to use the push service or not.
     * @param connectToken connect token of the RAS device.
     * @return a SiteInfo which holds given parameters.
     */
    public static SiteInfo create(final String userName, final String userId, final String password,
            final String address, final String macAddress, final boolean useFen,
            final int watchPort, final int searchPort, final int audioPort, final int adminPort,
            boolean usePushService, final String connectToken) {
        // The name is set first, as the later XML save uses it as the password prefix. The MAC is
        // parsed from text without the TFA reset. Unity is derived from the ports: watch 8016 and
        // search 8016 give true, while 8201 and 8202 give false. The TFA, search and self-guard
        // fields keep the constructor defaults.
        SiteInfo ret = new SiteInfo();
        ret.setName(userName);
        ret.setName2(userId);
        ret.setPassword(password);
        ret.setAddress(address);
        ret.parseMacAddress(macAddress);
        ret.setUseFen(useFen);
        ret.setWatchPort(watchPort);
        ret.setSearchPort(searchPort);
        ret.setAudioPort(audioPort);
        ret.setAdminPort(adminPort);
        ret.setUsePushService(usePushService);
        ret.setDeviceType(-1);
        ret.setUnity(watchPort==searchPort);
        ret.setConnectToken(connectToken);
        return ret;
    }

    /**
     * Creates a SiteInfo from given parameters.
     * 
     * @param userName name of the site.
     * @param userId user id of the RAS device.
     * @param password login password of the RAS device.
     * @param address host name or ip address of the RAS device.
     * @param macAddress MAC address of the RAS device.
     * @param useFen whether to use FEN or not.
     * @param watchPort watch port of the RAS device.
     * @param searchPort search port of the RAS device.
     * @param audioPort audio port of the RAS device.
     * @param usePushService whether to use the push service or not.
     * @param connectToken connect token of the RAS device.
     * @return a SiteInfo which holds given parameters. The admin port is set
     *         to a default value, 8200.
     */
    public static SiteInfo createWithDefaultAdminPort(final String userName,
            final String userId, final String password, final String address,
            final String macAddress, final boolean useFen, final int watchPort,
            final int searchPort, final int audioPort, boolean usePushService, final String connectToken) {
        // Same as create with 8200 as the admin port, which equals the field default.
        return create(userName, userId, password, address, macAddress
                , useFen, watchPort, searchPort, audioPort, 8200, usePushService, connectToken);
    }

    /**
     * Copies every field that the parcel carries, in the same order, through setters. The MAC is
     * copied byte by byte through setMacAddressBytes, so the TFA status is taken from the source
     * instead of being reset. String fields are shared, as Strings are immutable.
     */
    private void copyFrom(final SiteInfo source) {
        setName(source.getName());
        setFavorite(source.isFavorite());
        setReadOnly(source.isReadOnly());
        setHidden(source.isHidden());
        setName2(source.name2);
        setPassword(source.password);
        setAddress(source.address);
        setAdminPort(source.adminPort);
        setWatchPort(source.watchPort);
        setSearchPort(source.searchPort);
        setAudioPort(source.audioPort);
        setMacAddressBytes(source.macAddress);
        setAddressType(source.addressType);
        setGateway(source.gateway);
        setSubnetMask(source.subnetMask);
        setCameraCount(source.cameraCount);
        setVersion(source.version);
        setPushSupport(source.supportPush);
        setUseFen(source.useFen);
        setUsePushService(source.usePushService);
        setUnity(source.unity);
        setPasswordEncrypted(source.passwordEncrypted);
        setSerialNumber(source.serialNumber);
        setProductName(source.productName);
        setDeviceType(source.deviceType);
        setSupportTfa(source.supportTfa);
        setStatusTfa(source.statusTfa);
        setSupportSearch(source.supportSearch);
        setConnectToken(source.connectToken);
        setSupportSelfguard(source.supportSelfguard);
        setStatusSelfguard(source.statusSelfguard);
    }

    /**
     * Independent copy; the MAC array is not shared with the source.
     */
    public static SiteInfo copy(final SiteInfo source) {
        SiteInfo ret = new SiteInfo();
        ret.copyFrom(source);
        return ret;
    }

    /**
     * The fresh target holds the constructor defaults, so any port the device reports as 0 falls
     * back to the OEM-specific default through firstNonZero.
     */
    public static SiteInfo fromDeviceInfo(final RDeviceInfo source) {
        SiteInfo ret = new SiteInfo();
        upgradeFrom(ret, source);
        return ret;
    }

    /**
     * Reads a SITEINFO element through the XmlSaxHandler callbacks: createItem makes the target,
     * and onEndElement applies each child element. The static format method writes the same
     * element back. Each key written by buildConfigString has a matching branch in onEndElement.
     */
    public static final class SiteInfoFormat extends XmlSaxHandler<SiteInfo> {

        /**
         * Lazy holder idiom: INSTANCE is created when InstanceHolder is first initialized, which
         * happens once, on the first getInstance call.
         */
        public static final SiteInfoFormat getInstance() {
            return InstanceHolder.get();
        }

        private static final class InstanceHolder {

            private static final SiteInfoFormat INSTANCE = new SiteInfoFormat();

            static SiteInfoFormat get() {
                return INSTANCE;
            }
        }

        @Override
        protected String getRootElement() {
            return "SITEINFO";
        }

        @Override
        protected void onStartElement(final SiteInfo item, final String name) {
        }

        @Override
        protected SiteInfo createItem() {
            return new SiteInfo();
        }

        /**
         * Blank values are skipped, so the constructor defaults survive empty elements. Keys match
         * without regard to case, and unknown keys fall to the empty else branch. For flags, any
         * non-blank value other than exactly "0" sets true. Numeric keys go through
         * Integer.valueOf, which throws NumberFormatException on non-numeric text.
         */
        @Override
        protected void onEndElement(final SiteInfo item, final String key, final String value) {
            if (value.trim().equals("")) {
                return;
            }

            // Plain and base64 forms of the name and address are both accepted, but
            // buildConfigString writes only the base64 forms.
            if (key.equalsIgnoreCase("NAME")) {
                item.setName(value);
            } else if (key.equalsIgnoreCase("NAME_WITH_BASE64")) {
                item.setName(REncryptor.decodeWithBase64(value));
            } else if (key.equalsIgnoreCase("USERID")) {
                item.setName2(value);
            } else if (key.equalsIgnoreCase("PASSWORD")) {
                // The site name set by an earlier NAME element is the prefix to strip.
                // LegacyPasswordCipher returns its input when an exception occurs. A result equal
                // to the input, ignoring case, is therefore taken as a failure: the error is
                // logged and the password keeps its previous value.
                String passwordDecrypted = LegacyPasswordCipher.decrypt(getContext(), item.getName(), value);
                if (passwordDecrypted.equalsIgnoreCase(value)) {
                    Log.e(TAG, "Decryption failed to " + item.getName());
                    return;
                }
                item.setPassword(passwordDecrypted);
            } else if (key.equalsIgnoreCase("PASSWORD_WITH_BASE64")) {
                // No failure check here; if PasswordCipher hits an exception, its input, the
                // stored cipher text, becomes the password.
                String passwordDecrypted = PasswordCipher.decrypt(getContext(), item.getName(), value);
                item.setPassword(passwordDecrypted);
            } else if (key.equalsIgnoreCase("ADDRESS")) {
                item.setAddress(value);
            } else if (key.equalsIgnoreCase("ADDRESS_WITH_BASE64")) {
                item.setAddress(REncryptor.decodeWithBase64(value));
            } else if (key.equalsIgnoreCase("MAC_ADDRESS")) {
                item.parseMacAddress(value);
            } else if (key.equalsIgnoreCase("USEDVRNS")) {
                item.setUseFen(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("PORT")) {
                item.setWatchPort(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("SEARCH_PORT")) {
                item.setSearchPort(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("AUDIO_PORT")) {
                item.setAudioPort(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("IS_USE_PUSH_SERVICE")) {
                item.setUsePushService(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("IS_TOP_MOST")) {
                // IS_TOP_MOST maps to readOnly and IS_NON_EDITABLE to hidden; buildConfigString
                // uses the same pairing, so these flags round-trip.
                item.setReadOnly(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("IS_NON_EDITABLE")) {
                item.setHidden(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("IS_UNITY")) {
                item.setUnity(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("IS_FAVORITE")) {
                item.setFavorite(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("ADDRESS_TYPE")) {
                item.setAddressType(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("GATEWAY")) {
                item.setGateway(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("SUBNETMASK")) {
                item.setSubnetMask(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("CAMERA_COUNT")) {
                item.setCameraCount(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("PRODUCT_NAME")) {
                item.setProductName(value);
            } else if (key.equalsIgnoreCase("SUPPORT_PUSH")) {
                item.setPushSupport(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("DEVICE_TYPE")) {
                item.setDeviceType(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("SUPPORT_TFA")) {
                item.setSupportTfa(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("STATUS_TFA")) {
                item.setStatusTfa(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("PASSWORD_ENCRYPTED")) {
                item.setPasswordEncrypted(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("ADMIN_PORT")) {
                item.setAdminPort(Integer.valueOf(value));
            } else if (key.equalsIgnoreCase("CONNECT_TOKEN")) {
                item.setConnectToken(value);
            } else if (key.equalsIgnoreCase("SUPPORT_SEARCH")) {
                item.setSupportSearch(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("SUPPORT_SELFGUARD")) {
                item.setSupportSelfguard(!value.contentEquals("0"));
            } else if (key.equalsIgnoreCase("STATUS_SELFGUARD")) {
                item.setStatusSelfguard(Integer.valueOf(value));
            } else {
                // 허용되지 않는 값, 무시처리한다
            }
        }

        @Override
        protected void onText(final SiteInfo item, final String name) {
        }

        /**
         * Package-level entry point used by toConfigString.
         */
        static String format(final Context context, final SiteInfo info) {
            return buildConfigString(context, info);
        }

        /**
         * Element order matters for reading back: NAME_WITH_BASE64 comes before
         * PASSWORD_WITH_BASE64, so the parser already has the name when it decrypts the password.
         * The MAC is written as 12 hex digits that parseMacAddress accepts. The gateway and subnet
         * mask are read straight from the fields, as they have no getters.
         */
        private static String buildConfigString(final Context context, final SiteInfo info) {
            StringBuffer buffer = new StringBuffer();
            appendOpenTag(buffer, "SITEINFO");
            appendElement(buffer, "NAME_WITH_BASE64", REncryptor.encodeWithBase64(info.getName()));
            appendElement(buffer, "ADDRESS_WITH_BASE64", REncryptor.encodeWithBase64(info.getAddress()));
            appendElement(buffer, "MAC_ADDRESS", info.getMacAddressString());
            appendElement(buffer, "USERID", info.getName2());
            String encPassword = "";
            encPassword = PasswordCipher.encrypt(context, info.getName(), info.getPassword());
            appendElement(buffer, "PASSWORD_WITH_BASE64", encPassword);
            appendBooleanElement(buffer, "USEDVRNS", info.isUseFen());
            appendIntElement(buffer, "PORT", info.getWatchPort());
            appendIntElement(buffer, "SEARCH_PORT", info.getSearchPort());
            appendIntElement(buffer, "AUDIO_PORT", info.getAudioPort());
            appendBooleanElement(buffer, "IS_USE_PUSH_SERVICE", info.isUsePushService());
            appendBooleanElement(buffer, "IS_TOP_MOST", info.isReadOnly());
            appendBooleanElement(buffer, "IS_NON_EDITABLE", info.isHidden());
            appendBooleanElement(buffer, "IS_UNITY", info.isUnity());
            appendBooleanElement(buffer, "IS_FAVORITE", info.isFavorite());
            appendIntElement(buffer, "ADDRESS_TYPE", info.getAddressType());
            appendIntElement(buffer, "GATEWAY", info.gateway);
            appendIntElement(buffer, "SUBNETMASK", info.subnetMask);
            appendIntElement(buffer, "CAMERA_COUNT", info.getCameraCount());
            appendElement(buffer, "PRODUCT_NAME", info.getProductName());
            appendBooleanElement(buffer, "SUPPORT_PUSH", info.isSupportPush());
            appendIntElement(buffer, "DEVICE_TYPE", info.getDeviceType());
            appendBooleanElement(buffer, "SUPPORT_TFA", info.isSupportTfa());
            appendIntElement(buffer, "STATUS_TFA", info.getStatusTfa());
            appendBooleanElement(buffer, "PASSWORD_ENCRYPTED", info.isPasswordEncrypted());
            appendIntElement(buffer, "ADMIN_PORT", info.getAdminPort());
            appendBooleanElement(buffer, "SUPPORT_SEARCH", info.isSupportSearch());
            appendElement(buffer, "CONNECT_TOKEN", info.getConnectToken());
            appendBooleanElement(buffer, "SUPPORT_SELFGUARD", info.isSupportSelfguard());
            appendIntElement(buffer, "STATUS_SELFGUARD", info.getStatusSelfguard());
            appendCloseTag(buffer, "SITEINFO");
            return buffer.toString();
        }
    }

    /**
     * Password storage format: the site name is prepended to the password, the result is
     * base64-encoded, and then it is encrypted by CryptoUtil under a key made by base64-encoding
     * the app package name. Decrypting reverses these steps. For name "Home" and password "pw",
     * "Homepw" is encoded and encrypted; decrypting gives "Homepw" back, and "pw" is returned.
     */
    private static final class PasswordCipher {
        static String decrypt(final Context context,
                              final String keyString, final String cipherText) {
            return decryptInternal(context, keyString, cipherText);
        }

        static String encrypt(final Context context,
                              final String keyString, final String plainText) {
            return encryptInternal(context, keyString, plainText);
        }

        private static String decryptInternal(final Context context,
                                              final String keyString, final String cipherText) {
            String ret = cipherText;
            try {
                String useKey = REncryptor.encodeWithBase64(AppInfo.getAppPackageName());
                String decrypted = CryptoUtil.decrypt(context, useKey, cipherText);
                String decoded = REncryptor.decodeWithBase64(decrypted);
                // The name prefix is stripped only when it matches, so a site renamed after its
                // password was saved returns the whole decoded text. When it does not match, the
                // method returns the decrypted text as it was before base64 decoding.
                if (decoded.startsWith(keyString)) {
                    ret = decoded.substring(keyString.length());
                } else {
                    ret = decrypted;
                }
            } catch (Exception e) {
                Log.e(TAG, "Oops, exception occurred during decryption");
                e.printStackTrace();
            }
            return ret;
        }

        private static String encryptInternal(final Context context,
                                              final String keyString, final String plainText) {
            String ret = plainText;
            // The prefix ties the stored password to the site name; decryptInternal strips it
            // using the name current at load time.
            String useText = keyString + plainText;
            try {
                String useKey = REncryptor.encodeWithBase64(AppInfo.getAppPackageName());
                String encrypted = CryptoUtil.encrypt(context, useKey, REncryptor.encodeWithBase64(useText));
                ret = encrypted;
            } catch (Exception e) {
                // Just ignores and returns plainText itself.
            }
            return ret;
        }
    }

    /**
     * Decrypt-only cipher for the PASSWORD element. It uses the raw package name as the key and
     * has no base64 layer around the plain text.
     */
    private static final class LegacyPasswordCipher {
        static String decrypt(final Context context,
                              final String keyString, final String cipherText) {
            return decryptInternal(context, keyString, cipherText);
        }

        private static String decryptInternal(final Context context,
                                              final String keyString, final String cipherText) {
            String ret = cipherText;
            try {
                String useKey = AppInfo.getAppPackageName();
                String decrypted = CryptoUtil.decrypt(context, useKey, cipherText);
                // Strips the site name prefix when present, as in PasswordCipher; on an exception,
                // the input is returned unchanged, which the parser detects as a failure.
                if (decrypted.startsWith(keyString)) {
                    ret = decrypted.substring(keyString.length());
                } else {
                    ret = decrypted;
                }
            } catch (Exception e) {
                Log.e(TAG, "Oops, exception occurred during decryption");
                e.printStackTrace();
            }
            return ret;
        }
    }
}
