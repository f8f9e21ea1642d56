/*
 * Static helpers for local files and path strings: recursive delete, whole-file text read and
 * write, channel copy, and string cutting on paths and names that treats both '/' and '\' as
 * separators. It also turns an ls-style permission string into octal digits and reads a file's
 * modified time. The methods share no state; each stands alone and returns a value or throws
 * IOException.
 */
package mirabex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Date;

public class UtilsFile {

	/**
	 * Deletes depth-first, so a directory is removed only after its children. Stops at the first
	 * child that fails and returns false, leaving what was already deleted gone. A plain file is
	 * simply deleted, and so is a link to a directory, whose target is left alone.
	 */
	public static boolean deleteDirRecursive(File dir) {
		if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath())) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}
	
	/**
	 * Reads with the platform default charset and appends "\n" after every line, so "\r\n" endings
	 * become "\n" and a non-empty result always ends with a newline; an empty file gives "".
	 */
	public static String readTextFile(String filename) throws IOException {
		StringBuffer source = new StringBuffer();
		String     nextLine = null;

		BufferedReader brdr = new BufferedReader (new FileReader (filename));
		try {
		    do { 
		       nextLine = brdr.readLine();
		       if (nextLine != null) {
		    	   source.append(nextLine+"\n");
		       }
		    } while (nextLine != null);
		} finally {
			if (brdr != null) {
				brdr.close();
			}
		}
		
		return source.toString();
	}

	/**
	 * FileWriter replaces any existing file and writes with the platform default charset; close
	 * runs even when the write fails.
	 */
	public static void writeTextFile(String text, String filename) throws IOException {
		BufferedWriter bwrt = new BufferedWriter (new FileWriter (filename));
		try {
			bwrt.write(text);
			bwrt.flush();
		} finally {
			if (bwrt != null) {
				bwrt.close();
			}
		}			
	}
	
	/**
	 * Overwrites the destination if it exists. The source channel is opened before the try, so if
	 * opening the destination fails the finally block still closes the source.
	 */
	public static void copyFile(String fromFilename, String toFilename) throws IOException {
		File sourceFile      = new File(fromFilename);
		File destinationFile = new File(toFilename);
		
		FileChannel source      = new FileInputStream(sourceFile).getChannel();
		FileChannel destination = null;
		try {
			destination = new FileOutputStream(destinationFile).getChannel();

			// transferTo may move fewer bytes than asked for, so it is called until all are copied.
			long position = 0;
			while (position < source.size()) {
				position += source.transferTo(position, source.size() - position, destination);
			}
		} finally {
			source.close();
			if (destination != null) {
				destination.close();
			}
		}
	}

	/**
	 * Creates only the last path level, so the parent must already exist; the result of mkdir is
	 * dropped and a failure goes unreported.
	 */
	public static void mkdir(String dir) {
		File f = new File(dir);
		f.mkdir();
	}
	
	public static String appendFileSepIfMissing(boolean unixStyle, String dir) {
		if (unixStyle && !dir.endsWith("/")) {
			dir = dir + "/";
		} else if (!unixStyle && !dir.endsWith("\\")) {
			dir = dir + "\\";
		}
		return dir;
	}
	
	public static String appendSuffixIfMissing(String currentValue, String desiredSuffix) {
		String newValue = currentValue;
		if (!currentValue.endsWith(desiredSuffix)) {
			newValue = currentValue + desiredSuffix;
		}
		return newValue;
	}
	
	/**
	 * Returns everything before the last '/' or '\': "dir/sub/a.txt" gives "dir/sub". The scan
	 * stops at index 0, so a path with no separator, or with its only separator at index 0 such as
	 * "/a", gives "".
	 */
	public static String extractDirFromFilePath(String filePath) {
		int loc = filePath.length()-1;
		while (!((loc <= 0) || (filePath.charAt(loc) == '/') || (filePath.charAt(loc) == '\\'))) {	
			loc--;
		}
		String filename = filePath.substring(0, loc);
		return filename;
	}
	
	/**
	 * Returns what follows the last separator: "dir/a.txt" stops at index 3 and gives "a.txt".
	 * With no separator the scan reaches -1 and substring(0) returns the whole path.
	 */
	public static String extractFilenameFromFilePath(String filePath) {
		int loc = filePath.length()-1;
		while (!((loc < 0) || (filePath.charAt(loc) == '/') || (filePath.charAt(loc) == '\\'))) {	
			loc--;
		}
		String filename = filePath.substring(loc+1);
		return filename;
	}

	/**
	 * Cuts at the last dot: "c.tar.gz" gives "c.tar". A name without a dot comes back whole.
	 */
	public static String extractFilenameWithoutExtension(String filename) {
		int loc = filename.length()-1;
		while (!((loc <= 0) || (filename.charAt(loc) == '.'))) {	
			loc--;
		}
		String result = (filename.charAt(loc) == '.') ? filename.substring(0, loc) : filename;
		return result;
	}

	/**
	 * Gives "gz" for "c.tar.gz", null when there is no dot or the name ends with one, and
	 * "profile" for ".profile".
	 */
	public static String extractExtensionFromFilename(String filename) {
		String extension = null;
		if (   (filename.indexOf('.') >= 0)
			&& (filename.charAt(filename.length()-1) != '.')) {
			int loc = filename.length()-1;
			while (!((loc <= 0) || (filename.charAt(loc) == '.'))) {	
				loc--;
			}
			extension = filename.substring(loc+1, filename.length());
		}
		return extension;
	}
	
	/**
	 * Letters and digits follow Character's rules, so non-ASCII letters pass; a space or any path
	 * separator fails the name.
	 */
	public static boolean isValidFilename(String filename) {
		// this method only validate filenames, it does not know whether it's a valid
		// directory path or not.
		if (filename.length() < 1) {
			return false;
		}
		for (int i=0; i < filename.length(); i++) {
			char c = filename.charAt(i);
			if (   !(Character.isDigit(c) 
			 	  ||Character.isLetter(c) 
				  || c == '.'
				  || c == '_'
				  || c == '-') ) { 
				return false;
			}
		}
		return true;
	}
	
	public static boolean isValidLocalPath(String path) {
		if (path == null) {
			return false;
		} else {
			File f = new File(path);
			return f.exists();
		}
	}
	
	/**
	 * Expects at least ten characters, with the file type at index 0. Each triple sums r=4, w=2,
	 * x=1, and only those exact letters count: "-rwxr-x---" gives 7, 5 and 0 and returns "750".
	 */
	public static String getFileAttrAsOctal(String attrs) {
		int u = 0;
		if (attrs.charAt(1) == 'r') {
			u += 4;
		}
		if (attrs.charAt(2) == 'w') {
			u += 2;
		}
		if (attrs.charAt(3) == 'x') {
			u += 1;
		}

		int g = 0;
		if (attrs.charAt(4) == 'r') {
			g += 4;
		}
		if (attrs.charAt(5) == 'w') {
			g += 2;
		}
		if (attrs.charAt(6) == 'x') {
			g += 1;
		}

		int o = 0;
		if (attrs.charAt(7) == 'r') {
			o += 4;
		}
		if (attrs.charAt(8) == 'w') {
			o += 2;
		}
		if (attrs.charAt(9) == 'x') {
			o += 1;
		}
		return ""+u+g+o;
	}


	/**
	 * File.lastModified returns 0 for a missing file, so that case yields the epoch date rather
	 * than an error.
	 */
	public static Date getFileDate(String filename) {
		File file = new File(filename);
		return new java.util.Date(file.lastModified());
	}

}
