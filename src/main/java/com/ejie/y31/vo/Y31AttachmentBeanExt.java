/*
 * Metadata form of an attachment: it copies every field of a bean, adds setters for ttl and the
 * original name, and carries a free userData string.
 */
package com.ejie.y31.vo;

/** Contenido del fichero JSON de metadatos de un fichero. */
public class Y31AttachmentBeanExt extends Y31AttachmentBean {

	private String userData;

	public Y31AttachmentBeanExt() {
	}

	/**
	 * Getters return references, so the Date objects are shared with the source bean rather than
	 * copied.
	 */
	public Y31AttachmentBeanExt(Y31AttachmentBean attachment) {
		super(attachment.getFileName(), attachment.getFilePath(),
				attachment.getMimeType(), attachment.getSize(),
				attachment.getTtl(), attachment.getExtraInfo(),
				attachment.getIsDirectory(), attachment.getFirstOption(),
				attachment.getSecondOption(), attachment.getThirdOption(),
				attachment.getCreationDate(), attachment.getModificationDate(),
				attachment.getXlnetsInfo(), attachment.getHasSubDirs(),
				attachment.getOriginalFileName());
	}

	public void setTtl(Long ttl) {
		this.ttl = ttl;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
}
