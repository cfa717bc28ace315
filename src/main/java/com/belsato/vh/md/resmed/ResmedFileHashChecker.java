package com.belsato.vh.md.resmed;

import com.belsato.vh.io.file.FileUtils;
import com.belsato.vh.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Fingerprints the files under a directory so that a scan whose files are all already in the
 * stored record can be recognised and skipped.
 */
public class ResmedFileHashChecker {

	private static String TAG = ResmedFileHashChecker.class.getSimpleName();
	private ResmedHashStore hashStore = null;
	
	
	/**
	 * Computes the hash codes of the files below {@code spdPath} and checks them against the stored record.
	 * @param spdPath directory to scan
	 * @param store the hashcode store
	 * @return an ArrayList<Integer> of hash codes, or null if the stored record already contains all of them.
	 */
	public final ArrayList getNonDuplicateHashCodes(String spdPath, ResmedHashStore store) {
		
		// The lookup below goes through the static ResmedHashStore.getRecord, which reads the
		// preferences set by whichever ResmedHashStore was constructed last.
		hashStore = store;
		ArrayList fileList = getFilterFiles(new File(spdPath));
		ArrayList hashCodes = computeHashCodes(fileList);
		
		// Records are kept under the fixed key vidPid_Resmed, and codes appended to the store must
		// use the same key to be found here.
		boolean isDuplicate = isDuplicateHashList("vidPid_Resmed", hashCodes);
		
		Logger.d(TAG, "  getHashCodeonNoDuplication isDuplicate" + isDuplicate);
		if (!isDuplicate) {
			Logger.d(TAG, "  getHashCodeonNoDuplication hashCodeLis=" + hashCodes);
			
		} else {
			Logger.d(TAG, " getHashCodeonNoDuplication hashCodeLis null=" + hashCodes );
			// Null, not an empty list, means nothing new. With no files and a non-empty record the
			// check is vacuously true, so null is returned. With no record an empty list is
			// returned.
			hashCodes = null;
		}
		
		return hashCodes;
	}
	
	private static ArrayList getFilterFiles(File spdDir) {
		ArrayList fileList = new ArrayList();
		Logger.i(TAG, "getFilterFiles before calling getListFiles --" + spdDir.getAbsolutePath());
		List<File>  reFileList=  FileUtils.Helper.collectFiles(spdDir);
		Logger.i(TAG, "getFilterFiles after calling getListFiles");
		for(File  ff: reFileList) {
			// Files in a folder whose path contains DATALOG, and .crc files, are left out, so
			// changes to them never alter the fingerprint.
			if( !(ff.getParent().contains("DATALOG")) && !(ff.getName().endsWith(".crc")) )
				fileList.add(ff);
		}
		Logger.i(TAG, "getFilterFiles end");
		return fileList;
	}

	private static ArrayList computeHashCodes(ArrayList fileList) {
		Iterator iterator = fileList.iterator();
		ArrayList hashCodes = new ArrayList();

		while (iterator.hasNext()) {
			File file = (File) iterator.next();
			ResmedFileSnapshot rfs = new ResmedFileSnapshot();
			rfs.path = file.getAbsolutePath();
			rfs.lastModified = file.lastModified();
			rfs.length = file.length();
			rfs.isDirectory = file.isDirectory();

			// For example "/d/a.edf" modified at 1000 with length 42 gives "/d/a.edf1000false42".
			// A change in time or size yields a new code, and String.hashCode is the same on every
			// run.
			String value = rfs.path + rfs.lastModified + rfs.isDirectory + rfs.length;
			int hashcode = value.hashCode();
			hashCodes.add(Integer.valueOf(hashcode));
		}
		
		return hashCodes;
	}
	
	// true only when a stored record exists and already contains every given hash code
	private static boolean isDuplicateHashList(String duplicateSign, ArrayList hashCodeList) {
		String str = ResmedHashStore.getRecord(duplicateSign);
		if (str != null && str.length() > 0) {
			List oldFileHashCodeList = Arrays.asList(str.split("\\|"));
			Logger.d(TAG, "oldFileHashCodeList" + oldFileHashCodeList + " hashCodeList" + hashCodeList);
			Iterator iterator = hashCodeList.iterator();
			while (iterator.hasNext()) {
				// Compared as decimal text because the record is split on "|" into strings.
				String hashcode = String.valueOf(((Integer) iterator.next()).intValue());
				if (!oldFileHashCodeList.contains(hashcode)) {
					return false;
				}
			}

			return true;
		}

		return false;
	}
}
