/*
 * Per-platform release information: each constant holds a version string, an upgrade message and a
 * download link, while OTHER holds version 1.0.0 with an empty message and link.
 */
package cn.jalrivia.mvc.api.data;

public enum ReleaseVerisonEnum {

	IOS( "2.7.0", "请升级", "https://itunes.apple.com/us/app/courier-app/id0000000000?l=zh&ls=1&mt=8"),
	ANDROID("2.7.0", "请升级", "https://downloads.example/apk/courier.apk"), OTHER("1.0.0", "", "");

	ReleaseVerisonEnum(String releaseVersion, String uploadDesc, String uploadUrl) {
		this.releaseVersion = releaseVersion;
		this.uploadDesc = uploadDesc;
		this.uploadUrl = uploadUrl;
	}

	private String releaseVersion;
	private String uploadDesc;
	private String uploadUrl;

	public String getReleaseVersion() {
		return releaseVersion;
	}

	/**
	 * The setters change the single shared enum constant, so every caller in the same class loader
	 * sees the new value.
	 */
	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getUploadDesc() {
		return uploadDesc;
	}

	public void setUploadDesc(String uploadDesc) {
		this.uploadDesc = uploadDesc;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

}
