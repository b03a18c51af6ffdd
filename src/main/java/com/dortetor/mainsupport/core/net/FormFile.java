/*
 * Pairs a form field name with a file that is checked as readable at construction, together with a
 * content type for the upload part. The file name and each new stream come from the File object on
 * every call.
 */
package com.dortetor.mainsupport.core.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A file sent in a multipart form under the field name {@link #getName()}.
 */
public class FormFile {

	private final String name;
	private final File file;
	private String contentType;

	/**
	 * The content type is guessed from the file name, else application/octet-stream.
	 *
	 * @throws FileNotFoundException when path is not a readable file
	 */
	public FormFile(String name, String path) throws IOException {
		this.name = name;
		this.file = new File(path);
		// The check runs only here. If the file disappears later, getInputStream throws when it
		// opens it.
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(path);
		}
		// Guesses from the file name's extension only. Example: photo.png gives image/png, and an
		// unknown extension gives null and so application/octet-stream.
		String guessed = URLConnection.guessContentTypeFromName(file.getName());
		contentType = guessed != null ? guessed : "application/octet-stream";
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return file.getName();
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * A new stream over the file on every call; the caller closes it.
	 */
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
