package com.calberel.android.framework.component.scan.exception;

import com.calberel.android.framework.common.exception.BaseException;

/**We can extend this as per our needs
 * as we add more functionality from the 
 * original SDK*/

@SuppressWarnings("serial")
public class ScannerException extends BaseException
{

}
