/*
 * Maps each supported protocol to a fixed int code and a scheme name, and converts in both
 * directions: getType(int) from stored codes and createProtocol from a path or URL prefix. Profile
 * stores and parcels the int code, so the numbers assigned here must stay stable.
 */
package com.mivavan.remote.profile;

public enum ProtocolType {
	OTHER(0, ""), SMB(1, "smb"), FTP(2, "ftp"), FTPS(3, "ftps"), SFTP(4, "sftp"), HTTP(
			5, "http"), HTTPS(6, "https"), DROPBOX(7, "dropbox"), FILE(8,
			"file"), BOX(9, "box"), MIVAVAN(10, "mivavan"), MEDIA(11, "media");
	private int mType;
	private String mScheme;

	private ProtocolType(int type, String scheme) {
		mType = type;
		mScheme = scheme;
	}

	public int getType() {
		return mType;
	}

	/**
	 * OTHER's empty scheme yields just "://".
	 */
	public String getScheme() {
		return mScheme + "://";
	}

	@Override
	public String toString() {
		return mScheme;
	}

	/**
	 * Inverse of the instance getType(); any code outside 1 to 11, including 0, returns OTHER.
	 */
	public static ProtocolType getType(int type) {
		ProtocolType protocolType;
		switch (type) {
		case 1:
			protocolType = SMB;
			break;
		case 2:
			protocolType = FTP;
			break;
		case 3:
			protocolType = FTPS;
			break;
		case 4:
			protocolType = SFTP;
			break;
		case 5:
			protocolType = HTTP;
			break;
		case 6:
			protocolType = HTTPS;
			break;
		case 7:
			protocolType = DROPBOX;
			break;
		case 8:
			protocolType = FILE;
			break;
		case 9:
			protocolType = BOX;
			break;
		case 10:
			protocolType = MIVAVAN;
			break;
		case 11:
			protocolType = MEDIA;
			break;
		default:
			protocolType = OTHER;
			break;
		}
		return protocolType;
	}

	public static ProtocolType createProtocol(String filePath) {
		ProtocolType protocol;
		if (filePath.startsWith("smb:/")) {
			protocol = ProtocolType.SMB;
		} else if (filePath.startsWith("ftps:/")) {
			protocol = ProtocolType.FTPS;
		} else if (filePath.startsWith("sftp:/")) {
			protocol = ProtocolType.SFTP;
		} else if (filePath.startsWith("ftp:/")) {
			protocol = ProtocolType.FTP;
		} else if (filePath.startsWith("https")) {
			protocol = ProtocolType.HTTPS;
		} else if (filePath.startsWith("http")) {
			protocol = ProtocolType.HTTP;
		} else if (filePath.startsWith("dropbox")) {
			protocol = ProtocolType.DROPBOX;
		} else if (filePath.startsWith("box")) {
			protocol = ProtocolType.BOX;
		} else if (filePath.startsWith("mivavan")) {
			protocol = ProtocolType.MIVAVAN;
		} else if (filePath.startsWith("media")) {
			protocol = ProtocolType.MEDIA;
		} else if (filePath.startsWith("file://") || filePath.startsWith("/")) {
			protocol = ProtocolType.FILE;
		} else {
			protocol = ProtocolType.OTHER;
		}
		return protocol;
	}
}
