/*
 * Models one saved remote-connection profile: protocol, host, alias, credentials, four extension
 * strings and an id that stays -1 until assigned. Constructors taking an int protocol resolve it
 * through ProtocolType.getType, and getServerUrl builds a URL from scheme, user and host. Profiles
 * pass between Android components as Parcelables, and writeToParcel and the private Parcel
 * constructor share one field order. Equality and hashing use only hostname, password, protocol
 * and username, so id, alias and extension fields never tell two profiles apart.
 */
package com.mivavan.remote.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URLDecoder;

public final class Profile implements Parcelable {
	public static final String PROFILE = "PROFILE";
	public static final String PROFILE_ID = "ID_PROFILE";

	/**
	 * -1 means no id yet; only setId, the id-taking constructors and unparceling change it.
	 */
	private long mId = -1;
	private ProtocolType mProtocol;
	/**
	 * Extension fields start empty, not null; of them only ext4 changes behaviour here, in
	 * getServerUrl.
	 */
	private String mAlias, mHostname, mUsername, mPassword, ext1 = "",
			ext2 = "", ext3 = "", ext4 = "";

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}

	public Profile(ProtocolType protocol, String hostname, String alias,
			String username, String password) {
		super();
		mProtocol = protocol;
		mHostname = hostname;
		mAlias = alias;
		mUsername = username;
		mPassword = password;
	}

	public Profile(long id, ProtocolType protocol, String hostname,
			String alias, String username, String password) {
		this(protocol, hostname, alias, username, password);
		mId = id;
	}

	public Profile(long id, int protocol, String hostname, String alias,
			String username, String password) {
		this(protocol, hostname, alias, username, password);
		mId = id;
	}

	/**
	 * The int code is resolved through ProtocolType.getType, so an unknown code gives
	 * ProtocolType.OTHER.
	 */
	public Profile(int protocol, String hostname, String alias,
			String username, String password) {
		this(ProtocolType.getType(protocol), hostname, alias, username,
				password);
	}

	public String getServerUrl() {
		if (!TextUtils.isEmpty(ext4) && mProtocol == ProtocolType.SMB) {
			return mProtocol.getScheme() + ext4 + ";" + mUsername + '@'
					+ mHostname + '/';
		}
		return mProtocol.getScheme() + mUsername + '@' + mHostname + '/';
	}

	public void setId(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public ProtocolType getProtocol() {
		return mProtocol;
	}

	/**
	 * Only the six network protocols get their own name; every other type, OTHER included, falls
	 * to the default and returns "file".
	 */
	public String getStringProtocol() {
		String stringProtocol;
		switch (mProtocol) {
		case SMB:
			stringProtocol = "smb";
			break;
		case FTP:
			stringProtocol = "ftp";
			break;
		case FTPS:
			stringProtocol = "ftps";
			break;
		case SFTP:
			stringProtocol = "sftp";
			break;
		case HTTP:
			stringProtocol = "http";
			break;
		case HTTPS:
			stringProtocol = "https";
			break;
		default:
			stringProtocol = "file";
			break;
		}
		return stringProtocol;
	}

	@Override
	public String toString() {
		return "Profile [mId=" + mId + ", mProtocol=" + mProtocol
				+ ", mHostname=" + mHostname + ", mUsername=" + mUsername
				+ ", mPassword=" + mPassword + ", ext1=" + ext1 + ", ext2="
				+ ext2 + ", ext3=" + ext3 + ", ext4=" + ext4 + "]";
	}

	public String getHostname() {
		return mHostname;
	}

	public String getUsername() {
		return mUsername;
	}

	/**
	 * Reverses URL encoding of the stored username, e.g. "a%40b" becomes "a@b"; getServerUrl and
	 * equals still use the raw stored form.
	 */
	public String getDisplayName() {
		return URLDecoder.decode(mUsername);
	}

	public String getPassword() {
		return mPassword;
	}

	public String getAlias() {
		return mAlias;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them.
	 */
	private Profile(Parcel source) {
		mId = source.readLong();
		// The protocol arrives as its int code and is mapped back through ProtocolType.getType, so
		// an unrecognised code is restored as OTHER.
		int protocolType = source.readInt();
		mProtocol = ProtocolType.getType(protocolType);
		mAlias = source.readString();
		mHostname = source.readString();
		mUsername = source.readString();
		mPassword = source.readString();
		ext1 = source.readString();
		ext2 = source.readString();
		ext3 = source.readString();
		ext4 = source.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		// mProtocol must be non-null here because its int code is written. These writes must stay
		// in the same order as the reads in the Parcel constructor, and a new field must be added
		// to both.
		dest.writeInt(mProtocol.getType());
		dest.writeString(mAlias);
		dest.writeString(mHostname);
		dest.writeString(mUsername);
		dest.writeString(mPassword);
		dest.writeString(ext1);
		dest.writeString(ext2);
		dest.writeString(ext3);
		dest.writeString(ext4);
	}

	public static final Creator<Profile> CREATOR = new Creator<Profile>() {

		@Override
		public Profile createFromParcel(Parcel source) {
			return new Profile(source);
		}

		@Override
		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes exactly the four fields equals compares, with the same null handling, so profiles
		// that are equal always share a hash code.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mHostname == null) ? 0 : mHostname.hashCode());
		result = prime * result + ((mPassword == null) ? 0 : mPassword.hashCode());
		result = prime * result + ((mProtocol == null) ? 0 : mProtocol.hashCode());
		result = prime * result + ((mUsername == null) ? 0 : mUsername.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Profile other = (Profile) obj;
		// Each field pair matches when both are null or equals holds; the first field that differs
		// ends the check with false.
		if (mHostname == null) {
			if (other.mHostname != null)
				return false;
		} else if (!mHostname.equals(other.mHostname))
			return false;
		if (mPassword == null) {
			if (other.mPassword != null)
				return false;
		} else if (!mPassword.equals(other.mPassword))
			return false;
		if (mProtocol == null) {
			if (other.mProtocol != null)
				return false;
		} else if (!mProtocol.equals(other.mProtocol))
			return false;
		if (mUsername == null) {
			if (other.mUsername != null)
				return false;
		} else if (!mUsername.equals(other.mUsername))
			return false;
		return true;
	}

}
