/*
 * Keeps a UTF-8 text log at hunter/log.txt under external storage; clearLog truncates it and
 * writeLog appends one newline-terminated line, both through write.
 */
package com.prirotor.hunter.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** 游戏日志文件，在外部存储中 */
public class MyLog {

	public static File getLogFile() {
		return new File(Environment.getExternalStorageDirectory(), "hunter/log.txt");
	}

	/** 清空日志，每次登录时调用 */
	public static void clearLog() {
		write("", false);
	}

	/** 在日志末尾加一行 */
	public static void writeLog(String line) {
		write(line + "\n", true);
	}

	private static void write(String text, boolean append) {
		File file = getLogFile();
		// FileOutputStream fails when the folder is missing, so the hunter directory is created
		// first.
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
