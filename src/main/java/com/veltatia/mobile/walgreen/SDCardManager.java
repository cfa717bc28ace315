/*
 * Checks whether external storage can be used. checkSdCardStatus, reached through a lazily created
 * shared instance, tests in turn that storage is mounted, that a temp file can be written, read
 * back with matching content and deleted, and that enough free space remains; it returns the first
 * failing status code or 0. Static helpers report free bytes on the external and data partitions
 * from StatFs block counts and compare them with a megabyte requirement converted to bytes. File
 * errors are logged rather than thrown, so a failed write or read shows up only as a failed check.
 */
package com.veltatia.mobile.walgreen;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.framework.component.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class SDCardManager
{
	private static Logger logger = new Logger(SDCardManager.class);
	private static SDCardManager sdCardManager = null;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized SDCardManager getSDCardManager() {
        if(sdCardManager == null)
        	sdCardManager = new SDCardManager();

        return sdCardManager;
    }

	/**
	 * Checks run in order and stop at the first failure: unmounted returns 1000, a failed
	 * write-read test 1001, too little external free space 1002, otherwise DEFAULT_VALUE 0.
	 */
	public int checkSdCardStatus(int requiredInternalMemoryInMB) {
        if(!Common.hasSDCardMounted())
            return SdcardStatusCodes.SDCARD_UNMOUNTED;
        else {
            if(!isSdcardWorking())
                return SdcardStatusCodes.SDCARD_NOT_WORKING;
            else if(!isRequiredMemoryAvailable(requiredInternalMemoryInMB))
                return SdcardStatusCodes.SDCARD_LOW_MEMORY;
        }

        return SdcardStatusCodes.DEFAULT_VALUE;
    }

    public interface SdcardStatusCodes
    {
        int SDCARD_NOT_WORKING = 1001;
        int SDCARD_LOW_MEMORY = 1002;
        int SDCARD_UNMOUNTED = 1000;
        int DEFAULT_VALUE = 0;
        /**
         * Bytes per megabyte, used to turn a megabyte count into bytes.
         */
        long REQUIRED_MEMORY_MB = 1048576;
        String TEMP_VALUE =  "1";
    }

    private static void writeConstantToSDcardFile(String constantValue){

        FileWriter fWriter = null;
        BufferedWriter bWriter = null;
        try
        {
            // An existing file is deleted and recreated, so each check starts from a newly created
            // file.
            File tFile = new File(Environment.getExternalStorageDirectory(),TEMP_FILE_NAME);
            if (!tFile.exists())
                tFile.createNewFile();
            else
            {
                tFile.delete();
                tFile.createNewFile();
            }
            fWriter = new FileWriter(tFile);
            bWriter = new BufferedWriter(fWriter);
            bWriter.write(constantValue);
            bWriter.flush();
        }catch(Exception ex){
            logger.error(ex.toString());
        }finally{
            if(fWriter != null)
                try {
                    fWriter.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            if(bWriter != null)
                try {
                    bWriter.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
        }
    }

    private static String getConstantFromSdcardFile(){
        FileInputStream fis = null;
        String text = null;
        BufferedReader reader = null;
        try
        {
            String strTmpFilePath =  getSdcardTempFilePath();
            String wrkTxt = "" ;
            fis = new FileInputStream(strTmpFilePath);
            reader = new BufferedReader(new InputStreamReader(fis));
            // text becomes empty only after the file opens, so a failed open returns null; lines
            // are joined with no separators.
            text = "";
            while ((wrkTxt = reader.readLine()) != null)
			{
                text += wrkTxt;
            }
        }catch(Exception ex){
            logger.error(ex.toString());
        }finally{
            if(fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.error(e.toString());
                }
            if(reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                   logger.error(e.toString());
                }
        }
        return text;
    }

    private static void deleteSdcardTempFile()
    {
        String strTmpFile =  getSdcardTempFilePath();
        File tmpFile = new File(strTmpFile);
        if (tmpFile.exists()) {
            if (tmpFile.delete() != true) {
                logger.error("Error! could not delete temp sdcard file.");
            }
        }
    }

    private static String getSdcardTempFilePath()
    {
        return Environment.getExternalStorageDirectory()+File.separator+TEMP_FILE_NAME;
    }

    private static boolean isSdcardWorking() {
        writeConstantToSDcardFile(SdcardStatusCodes.TEMP_VALUE);
        String txt = getConstantFromSdcardFile();
        deleteSdcardTempFile();
        // Null or empty text counts as failure; otherwise the read-back must equal the written
        // value "1" exactly.
        return ((txt != null && !TextUtils.isEmpty(txt)) ? SdcardStatusCodes.TEMP_VALUE.equals(txt) : false);
    }

    public static boolean isRequiredMemoryAvailable(int requiredInternalMemoryInMB){
        // Multiplies in long arithmetic, e.g. 5 MB gives 5 × 1048576 = 5242880 bytes, and compares
        // that with free bytes on external storage only.
        long requiredMemoryInBytes = SdcardStatusCodes.REQUIRED_MEMORY_MB*requiredInternalMemoryInMB;
        return (requiredMemoryInBytes<=getAvailableExternalMemorySize()) ? true:false;
    }

    /**
     * Checks that both internal and external storage have the given number of MB free.
     */
    public static boolean isRequiredInternalAndExternalMemoryAvailable(int requiredInternalMemoryInMB){
        long requiredMemoryInBytes = SdcardStatusCodes.REQUIRED_MEMORY_MB*requiredInternalMemoryInMB;
        long internalmemory = getAvailableInternalMemorySize();
        long externalmemory = getAvailableExternalMemorySize();

        // Both partitions must have at least the required bytes free; e.g. 10 MB needs 10485760
        // bytes free on each.
        return (internalmemory >= requiredMemoryInBytes && externalmemory >= requiredMemoryInBytes);
    }
    public static long getAvailableExternalMemorySize()
	{
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The value is a byte count: e.g. 4096-byte blocks with 1000 available give 4096000 bytes.
        long mb = blockSize * availableBlocks;
        logger.debug("Available External MB : " +mb);
        return   mb;
    }

    public static long getAvailableInternalMemorySize()
	{
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
		long mb = blockSize * availableBlocks;
        logger.debug("Available Internal MB : " + mb);
		return mb;
    }

    /**
     * Name of the temp file in the external storage root that the write-read check creates and
     * deletes.
     */
    private static final String TEMP_FILE_NAME =  "sdcard_check";

}
