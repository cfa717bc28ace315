/*
 * Static logging facade. It forwards each call to a logger class found by reflection when the
 * class loads, or to FallbackLog when that lookup fails. Each method first compares the fixed
 * level with its own threshold, from 2 for verbose up to 6 for error, so with level 2 every method
 * logs.
 */
package com.belsato.vh.util;

import java.lang.reflect.Method;

public final class Log2{
    private static Class loggerClass = null;
    /**
     * A method logs only when level is at most its threshold, so lower values let more messages
     * through.
     */
    private static int   level       = 2;

    static{
        try{
            // Any failure here leaves loggerClass null, which sends every later call to
            // FallbackLog.
            loggerClass = Class.forName("com.belsato.vh.utility.Logger");
        }
        catch(Exception e) {}
    }

    public static void verbose(String tag, String message){
        if(level <= 2){
            if(loggerClass != null) invokeLogger("v", tag, message);
            else FallbackLog.verbose(tag, message);
        }
    }

    public static void debug(String tag, String message){
        if(level <= 3){
            if(loggerClass != null) invokeLogger("d", tag, message);
            else FallbackLog.debug(tag, message);
        }
    }

    public static void info(String tag, String message){
        if(level <= 4){
            if(loggerClass != null) invokeLogger("i", tag, message);
            else FallbackLog.info(tag, message);
        }
    }

    public static void warn(String tag, String message){
        if(level <= 5){
            if(loggerClass != null) invokeLogger("w", tag, message);
            else
                FallbackLog.warn(tag, message);
        }
    }

    public static void warn(String tag, String message, Exception e){
        if(level <= 5){
            // The reflective logger receives the exception; the FallbackLog path gets only the tag
            // and the message.
            if(loggerClass != null) invokeLogger("w", tag, message,e);
            else
                FallbackLog.warnException(tag, message);
        }
    }

    public static void error(String tag, String message){
        if(level <= 6){
            if(loggerClass != null) invokeLogger("e", tag, message);
            else FallbackLog.error(tag, message);
        }
    }
    
    public static void error(String tag, String message, Exception e){
        if(level <= 6){
            if(loggerClass != null) invokeLogger("e", tag, message, e);
            else FallbackLog.errorException(tag, message);
        }
    }
    
    /**
     * Exception arguments are looked up as Throwable, so the overload declared for Throwable is
     * found for any subclass. Every failure, including a null argument, drops the
     * message silently.
     */
    private static void invokeLogger(String name, Object... objects){
        try{
            Class[] paramTypes = new Class[objects.length];
            for(int i = 0; i < paramTypes.length; i++){
                paramTypes[i] = objects[i] instanceof Throwable ? Throwable.class : objects[i].getClass();
            }
            // getMethod finds only public methods, and invoking with a null target works only for
            // a static method.
            Method method = loggerClass.getMethod(name, paramTypes);
            method.invoke(null, objects);
        }
        catch(Exception e){
        }
    }
}
