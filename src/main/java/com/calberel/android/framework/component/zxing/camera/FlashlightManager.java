/*
 * Switches the camera flash on or off, first through the system hardware service reached by
 * reflection and otherwise through the camera's flash-mode parameter. The static fields resolve
 * the service object and its two methods once, when the class is initialized. A failed lookup step
 * leaves a null, which setFlashlight treats as a signal to use the camera parameters instead.
 * After enabling through the service, it reads the state back and falls back to the camera
 * parameters if the flash is still off.
 */
package com.calberel.android.framework.component.zxing.camera;

import android.hardware.Camera;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class FlashlightManager
{
  private static final String TAG = FlashlightManager.class.getSimpleName();

  /**
   * Must stay above the two Method fields: static initializers run in textual order, and getMethod
   * needs this value already set or it returns null.
   */
  private static final Object iHardwareService = getHardwareService();
  private static final Method setFlashEnabledMethod = getMethod("setFlashlightEnabled", iHardwareService, new Class[] { Boolean.TYPE });

  private static final Method getFlashEnabledMethod = getMethod("getFlashlightEnabled", iHardwareService, new Class[0]);

  private FlashlightManager()
  {
  }

  /**
   * Walks ServiceManager.getService("hardware") and then IHardwareService.Stub.asInterface on the
   * binder it returns; any class, method or call that is missing or fails ends the chain with
   * null.
   */
  private static Object getHardwareService()
  {
    Class serviceManagerClass = maybeForName("android.os.ServiceManager");
    if (serviceManagerClass == null) {
      return null;
    }

    Method getServiceMethod = maybeGetMethod(serviceManagerClass, "getService", new Class[] { String.class });
    if (getServiceMethod == null) {
      return null;
    }

    Object hardwareService = invoke(getServiceMethod, null, new Object[] { "hardware" });
    if (hardwareService == null) {
      return null;
    }

    Class iHardwareServiceStubClass = maybeForName("android.os.IHardwareService$Stub");
    if (iHardwareServiceStubClass == null) {
      return null;
    }

    Method asInterfaceMethod = maybeGetMethod(iHardwareServiceStubClass, "asInterface", new Class[] { IBinder.class });
    if (asInterfaceMethod == null) {
      return null;
    }

    return invoke(asInterfaceMethod, null, new Object[] { hardwareService });
  }

  /**
   * Looks the method up on the runtime class of the service proxy, and returns null without
   * reflection when no service was found.
   */
  private static Method getMethod(String methodName, Object iHardwareService, Class<?>[] paramClasses)
  {
    if (iHardwareService == null) {
      return null;
    }
    Class proxyClass = iHardwareService.getClass();
    return maybeGetMethod(proxyClass, methodName, paramClasses);
  }

  /**
   * Loader failures are swallowed so that class initialization never throws; callers only see
   * null.
   */
  private static Class<?> maybeForName(String name) {
    try {
      return Class.forName(name); } catch (ClassNotFoundException cnfe) {  } catch (RuntimeException re) {  } return null;
  }

  private static Method maybeGetMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
    try {
      return clazz.getMethod(name, parameterTypes); } catch (NoSuchMethodException nsme) {  } catch (RuntimeException re) {  } return null;
  }

  /**
   * Also returns null when the invoked method itself throws, so a null result cannot be told apart
   * from a failed call.
   */
  private static Object invoke(Method method, Object instance, Object[] args) {
    try {
      return method.invoke(instance, args); } catch (IllegalAccessException iae) {  } catch (InvocationTargetException ite) {  } catch (RuntimeException re) {  } return null;
  }

  static void enableFlashlight(Camera camera)
  {
    setFlashlight(camera, true);
  }

  static void disableFlashlight(Camera camera) {
    setFlashlight(camera, false);
  }

  /**
   * Any of the three reflective pieces being null sends the request straight to the camera
   * parameters.
   */
  private static void setFlashlight(Camera camera, boolean active) {
    if ((iHardwareService == null) || (setFlashEnabledMethod == null) || (getFlashEnabledMethod == null)) {
      setFlashlightConventional(camera, active);
    } else {
      try {
        setFlashEnabledMethod.invoke(iHardwareService, new Object[] { Boolean.valueOf(active) });
        // If the read-back is null, unboxing it below throws, and the catch routes that to the
        // fallback as well.
        Boolean isEnabled = (Boolean)getFlashEnabledMethod.invoke(iHardwareService, new Object[0]);
        // Only enabling is verified; a disable request is trusted once the setter call returns.
        if ((active) && (!isEnabled.booleanValue()))
        {
          setFlashlightConventional(camera, active);
        }
      } catch (Exception e) {
        setFlashlightConventional(camera, active);
      }
    }
  }

  /**
   * Does nothing when the camera or its parameters are null; "torch" keeps the flash lit
   * continuously, and the change takes effect only through setParameters.
   */
  private static void setFlashlightConventional(Camera camera, boolean active)
  {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      if (parameters != null) {
        if (active)
          parameters.setFlashMode("torch");
        else {
          parameters.setFlashMode("off");
        }

        camera.setParameters(parameters);
      }
    }
  }
}
