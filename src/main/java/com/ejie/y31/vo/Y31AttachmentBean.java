/*
 * Value object for one stored file or folder as the service reports it. It is filled only through
 * the full constructor and read through getters. ttl and originalFileName are protected so the
 * metadata subclass can set them, and every other field is fixed at construction. The no-argument
 * constructor leaves every field null or false.
 */
package com.ejie.y31.vo;

import java.util.Date;

/** Descripcion de un fichero o carpeta del servicio. */
public class Y31AttachmentBean {

	private String fileName;
	/**
	 * Holds the stored path with its zone, such as '/data/y31app/list/a.txt', while fileName holds
	 * only the last segment.
	 */
	private String filePath;
	private String mimeType;
	private Long size;
	protected Long ttl;
	private String extraInfo;
	private boolean isDirectory;
	private boolean firstOption;
	private boolean secondOption;
	private boolean thirdOption;
	private Date creationDate;
	private Date modificationDate;
	private String xlnetsInfo;
	/**
	 * True for a folder that has at least one subfolder; the createFolder test checks it on the
	 * parent folder.
	 */
	private boolean hasSubDirs;
	/**
	 * The path as the caller gave it before the name was sanitised, such as '/y31app/put/informe
	 * anual.txt'.
	 */
	protected String originalFileName;

	public Y31AttachmentBean() {
	}

	public Y31AttachmentBean(String fileName, String filePath,
			String mimeType, Long size, Long ttl, String extraInfo,
			boolean isDirectory, boolean firstOption, boolean secondOption,
			boolean thirdOption, Date creationDate, Date modificationDate,
			String xlnetsInfo, boolean hasSubDirs, String originalFileName) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.mimeType = mimeType;
		this.size = size;
		this.ttl = ttl;
		this.extraInfo = extraInfo;
		this.isDirectory = isDirectory;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.thirdOption = thirdOption;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.xlnetsInfo = xlnetsInfo;
		this.hasSubDirs = hasSubDirs;
		this.originalFileName = originalFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public Long getSize() {
		return size;
	}

	public Long getTtl() {
		return ttl;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public boolean getIsDirectory() {
		return isDirectory;
	}

	public boolean getFirstOption() {
		return firstOption;
	}

	public boolean getSecondOption() {
		return secondOption;
	}

	public boolean getThirdOption() {
		return thirdOption;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public String getXlnetsInfo() {
		return xlnetsInfo;
	}

	public boolean getHasSubDirs() {
		return hasSubDirs;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}
}
