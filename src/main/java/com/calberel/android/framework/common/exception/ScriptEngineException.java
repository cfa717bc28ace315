package com.calberel.android.framework.common.exception;

/**
 * Wraps either an underlying exception or a message, passing each to BaseException.
 */
public class ScriptEngineException extends BaseException
{
  public ScriptEngineException(Exception e)
  {
    super(e);
  }

  public ScriptEngineException(String message)
  {
    super(message);
  }
}
