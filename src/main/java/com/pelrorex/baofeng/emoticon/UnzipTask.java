/*
 * Extracts a zip archive into a target directory on an AsyncTask background thread and reports the
 * outcome to an UnzipListener on the main thread. Each start call resets the cancelled flag and
 * runs a new task; the flag is checked before each entry. Every entry's destination is resolved to
 * a canonical path and must stay inside the target directory, or the whole extraction reports
 * failure. Files already written before a failure stay on disk.
 */
package com.pelrorex.baofeng.emoticon;

import android.os.AsyncTask;

import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnzipTask {
	private String        zipPath;
	private String        targetDir;
	private UnzipListener listener;
	private boolean       cancelled;
	private AsyncTask     task;

	public UnzipTask(String zipPath, String targetDir, UnzipListener listener) {
		this.listener = listener;
		this.targetDir = targetDir;
		this.zipPath = zipPath;
	}

	public final void start() {
		cancelled = false;
		task = new AsyncTask() {

			@Override
			protected final Object doInBackground(Object[] params) {
				return unzip();
			}

			@Override
			protected final void onPostExecute(Object result) {
				LogUtils.log("FileUnzipTask", "unzip task onPostExecute result=" + result);
				// unzip always returns a Boolean, so this cast holds.
				if ((Boolean) result) {
					listener.onUnzipSuccess(zipPath, targetDir);
				} else {
					listener.onUnzipFailure(zipPath, targetDir);
				}
			}

			private Boolean unzip() {
				Boolean result;
				try {
					File targetDirFile = new File(targetDir);
					if (!targetDirFile.exists()) {
						targetDirFile.mkdirs();
					}
					// The base is made canonical after mkdirs so that it and each entry path
					// resolve symlinks and relative parts the same way.
					String basePath = targetDirFile.getCanonicalPath();
					ZipFile zipFile = new ZipFile(zipPath);
					Enumeration<? extends ZipEntry> e = zipFile.entries();
					while (e.hasMoreElements() && !cancelled) {
						ZipEntry zipEntry = e.nextElement();

						// entry names are used as decoded by ZipFile
						String entryPath = targetDir + File.separator + zipEntry.getName();
						// The containment check below runs on this name.

						File desFile = new File(entryPath);
						// For example, base /x/t and entry "../a" resolve to /x/a, which fails the
						// check, throws, and leads to onUnzipFailure.
						if (!isInside(basePath, desFile)) {
							throw new IOException("Zip entry outside target dir: " + zipEntry.getName());
						}

						if (zipEntry.isDirectory()) {
							desFile.mkdirs();
							continue;
						}

						InputStream in = zipFile.getInputStream(zipEntry);
						// An existing file is not skipped; the FileOutputStream below truncates
						// and overwrites it.
						if (!desFile.exists()) {
							File fileParentDir = desFile.getParentFile();
							if (!fileParentDir.exists()) {
								fileParentDir.mkdirs();
							}

							if (zipEntry.isDirectory()) {
								desFile.mkdirs();
								continue;
							}

							desFile.createNewFile();
						}

						OutputStream out = new FileOutputStream(desFile);
						byte buffer[] = new byte[2048];
						int realLength;
						// Copies in 2048-byte chunks until read returns -1 at the end of the
						// entry.
						while ((realLength = in.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}

						in.close();
						out.close();
					}
					result = Boolean.TRUE;
				} catch (Exception e) {
					e.printStackTrace();
					result = Boolean.FALSE;
				}
				return result;
			}
		};
		task.execute();
	}

	/**
	 * The separator is appended before the prefix test so that a sibling such as /x/tt does not
	 * pass as being inside /x/t.
	 */
	private static boolean isInside(String basePath, File file) throws IOException {
		String path = file.getCanonicalPath();
		return path.equals(basePath) || path.startsWith(
				basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	public interface UnzipListener {
		void onUnzipSuccess(String zipPath, String targetDir);

		void onUnzipFailure(String zipPath, String targetDir);
	}
}
