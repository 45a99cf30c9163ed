/*
 * Describes one file for upload: the form parameter name, the file name and the content type, plus
 * an InputStream opened on the file path when isStream is true. The path itself is not stored, so
 * the stream is the only link to the file content.
 */
package com.quanozo.wyrq.bean.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的文件
 */
public class FileEntity {
	private String      parameterName;
	private String      filname;
	private String      contentType;
	private byte[]      data;
	private InputStream inStream;

	/**
	 * @param isStream true 时从filePath读文件流，否则为空
	 */
	public FileEntity (String parameterName, String filePath, String filname, String contentType, boolean isStream) {
		this.parameterName = parameterName;
		this.filname = filname;
		this.contentType = contentType;
		if (isStream) {
			try {
				inStream = new FileInputStream (filePath);
			} catch (FileNotFoundException e) {
				// A missing file only prints the trace and leaves inStream null, so the caller
				// must check getInStream.
				e.printStackTrace ();
			}
		}
	}

	public String getParameterName () {
		return parameterName;
	}

	public String getFilname () {
		return filname;
	}

	public String getContentType () {
		return contentType;
	}

	public byte[] getData () {
		return data;
	}

	public InputStream getInStream () {
		return inStream;
	}
}
