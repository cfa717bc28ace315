package com.calberel.android.framework.component.scan.exception;

/**Client will throw this exception 
 * when NO Scan yields any result, 
 * So this is more of a feature, rather 
 * an exception*/

@SuppressWarnings("serial")
public class NoScanResultException extends ScannerException
{

}
