/*
 * Holds one site's connection settings (address, port, secure flag, username, session, protocol
 * string, fen number and registration flag) and lets Android pass them between components as a
 * Parcelable. writeToParcel writes the source name, name, favorite flag and these fields in a
 * fixed order. CREATOR rebuilds an instance through the Parcel constructor, which reads them back
 * in that same order. Nullable Booleans travel as a single byte each.
 */
package com.zennenor.android.rasmobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class G2ClientSiteInfo extends BaseSiteEntry implements Parcelable {
	private String ipAddress;
	private Boolean secure;
	private Boolean enabled;
	private String username;
	private String session;
	private String protocol;
	private int port;
	private int fenNumber;
	private Boolean regFlag;
	
	public static int lastSessionState = -1;
	public static int lastProtocolState = -1;
	/**
	 * Static state shared by every instance rather than held per site; it starts at -1 and DEFAULT
	 * until other code assigns it.
	 */
	public static Enum<ConnectionState> currentState = ConnectionState.DEFAULT;

	public enum ConnectionState {
		IPADDRESS, PORT, FEN, SESSION, PROTOCAL, PARSING, NO_REG, DEFAULT
	}
	
	public G2ClientSiteInfo(SourceType source) {
		super(source);
		
		ipAddress = "";
		enabled = true;
		secure = Boolean.TRUE;
		username = "";
		port = 8016;
		fenNumber = 0;
		session = "";
		protocol = "0";
		regFlag = Boolean.FALSE;
	}
	
	protected G2ClientSiteInfo(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them, source name first; changing
		// one side without the other shifts every later read.
		super(SourceType.valueOf(in.readString()));
		setName(in.readString());
		setFavorite(in.readByte() == 1);
		byte tmpEnabled = in.readByte();
		// Tri-state decode: byte 0 gives null, 1 gives true, and any other value, such as the 2
		// written for false, gives false.
		enabled = tmpEnabled == 0 ? null : tmpEnabled == 1;
		ipAddress = in.readString();
		byte tmpSecure = in.readByte();
		secure = tmpSecure == 0 ? null : tmpSecure == 1;
		username = in.readString();
		port = in.readInt();
		fenNumber = in.readInt();
		session = in.readString();
		protocol = in.readString();
		byte tmpRegFlag = in.readByte();
		regFlag = tmpRegFlag == 0 ? null : tmpRegFlag == 1;
	}
	
	@Override
	public int getPriority() {
		// Every instance reports the same fixed priority of 0.
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<G2ClientSiteInfo> CREATOR = new Creator<G2ClientSiteInfo>() {
		@Override
		public G2ClientSiteInfo createFromParcel(Parcel in) {
			return new G2ClientSiteInfo(in);
		}

		@Override
		public G2ClientSiteInfo[] newArray(int size) {
			return new G2ClientSiteInfo[size];
		}
	};

	public int getFenNumber() {
		return fenNumber;
	}

	public Boolean getSecure() {
		return secure;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getSession() {
		return session;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setUsername(String username) {             
		this.username = username;
	}

	public void setFenNumber(int fenNumber) {
		this.fenNumber = fenNumber;
	}

	public void setSecure(Boolean secure) {
		this.secure = secure;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setSession(String session) {
		this.session = session;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The source goes out by enum name so the Parcel constructor can rebuild it with
		// SourceType.valueOf.
		dest.writeString(getSource().name());
		dest.writeString(getName());
		dest.writeByte((byte) (isFavorite() ? 1 : 0));
		// Null enabled writes 0, true writes 1 and false writes 2, so null survives the round
		// trip.
		dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
		dest.writeString(ipAddress);
		dest.writeByte((byte) (secure == null ? 0 : secure ? 1 : 2));
		dest.writeString(username);
		dest.writeInt(port);
		dest.writeInt(fenNumber);
		dest.writeString(session);
		dest.writeString(protocol);
		dest.writeByte((byte) (regFlag == null ? 0 : regFlag ? 1 : 2));
	}

	public void setRegFlag(Boolean regFlag) {
		this.regFlag = regFlag;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
