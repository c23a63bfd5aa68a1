package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection and resource helpers for classes and resources named in XML definitions: creates
 * instances of classes named there, looks up methods that only some platform levels have, and
 * resolves theme attribute references.
 */
public final class XmlDumper {
  private XmlDumper() {
  }

  /**
   * Creates an instance of the class named {@code className}, loaded with the context's class
   * loader, through a constructor whose parameters accept {@code args}. Gives null, after logging
   * why, when the class is missing, no constructor fits or the constructor fails.
   */
  public static Object createInstance(Context context, String className, Object... args) {
    if (className == null) {
      Logger.error("No class name given");
      return null;
    }
    if (args == null) {
      args = new Object[0];
    }
    try {
      ClassLoader loader = context != null ? context.getClassLoader() : null;
      Class<?> cls = loader != null
          ? Class.forName(className, true, loader) : Class.forName(className);
      Constructor<?> constructor = findConstructor(cls, args);
      if (constructor == null) {
        Logger.error("No constructor of %s takes %d given arguments", className, args.length);
        return null;
      }
      constructor.setAccessible(true);
      return constructor.newInstance(args);
    } catch (ClassNotFoundException e) {
      Logger.error("Class not found: %s", className, e);
    } catch (InstantiationException e) {
      Logger.error("Cannot instantiate %s", className, e);
    } catch (IllegalAccessException e) {
      Logger.error("Cannot access the constructor of %s", className, e);
    } catch (InvocationTargetException e) {
      Logger.error("Constructor of %s failed", className, e.getCause());
    } catch (RuntimeException e) {
      Logger.error("Cannot create %s", className, e);
    } catch (LinkageError e) {
      Logger.error("Cannot load %s", className, e);
    }
    return null;
  }

  /** The first declared constructor of {@code cls} whose parameters accept {@code args}. */
  private static Constructor<?> findConstructor(Class<?> cls, Object[] args) {
    for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
      Class<?>[] types = constructor.getParameterTypes();
      if (types.length != args.length) {
        continue;
      }
      boolean fits = true;
      for (int i = 0; i < types.length && fits; i++) {
        fits = accepts(types[i], args[i]);
      }
      if (fits) {
        return constructor;
      }
    }
    return null;
  }

  /** Whether a parameter of {@code type} accepts {@code arg}, unboxing for primitive types. */
  private static boolean accepts(Class<?> type, Object arg) {
    if (arg == null) {
      return !type.isPrimitive();
    }
    if (!type.isPrimitive()) {
      return type.isInstance(arg);
    }
    Class<?> argClass = arg.getClass();
    if (type == Integer.TYPE) {
      return argClass == Integer.class || argClass == Short.class || argClass == Byte.class
          || argClass == Character.class;
    } else if (type == Long.TYPE) {
      return argClass == Long.class || argClass == Integer.class || argClass == Short.class
          || argClass == Byte.class || argClass == Character.class;
    } else if (type == Float.TYPE) {
      return argClass == Float.class || argClass == Long.class || argClass == Integer.class
          || argClass == Short.class || argClass == Byte.class || argClass == Character.class;
    } else if (type == Double.TYPE) {
      return argClass == Double.class || argClass == Float.class || argClass == Long.class
          || argClass == Integer.class || argClass == Short.class || argClass == Byte.class
          || argClass == Character.class;
    } else if (type == Boolean.TYPE) {
      return argClass == Boolean.class;
    } else if (type == Character.TYPE) {
      return argClass == Character.class;
    } else if (type == Short.TYPE) {
      return argClass == Short.class || argClass == Byte.class;
    } else if (type == Byte.TYPE) {
      return argClass == Byte.class;
    }
    return false;
  }

  /**
   * The public method {@code name} of {@code cls} (declared or inherited) with the given
   * parameter types, or null when there is none.
   */
  public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
    try {
      return cls.getMethod(name, parameterTypes);
    } catch (NoSuchMethodException e) {
      return null;
    } catch (SecurityException e) {
      Logger.warning(e, "Cannot look up %s.%s", cls.getName(), name);
      return null;
    }
  }

  /**
   * The resource a theme attribute {@code resId} points to in the context's theme. Any other
   * resource id, or an attribute the theme does not set, is given back as it is.
   */
  public static int resolveResourceReference(Context context, int resId) {
    try {
      if (!"attr".equals(context.getResources().getResourceTypeName(resId))) {
        return resId;
      }
    } catch (Resources.NotFoundException e) {
      return resId;
    }
    TypedValue value = new TypedValue();
    if (context.getTheme().resolveAttribute(resId, value, true) && value.resourceId != 0) {
      return value.resourceId;
    }
    return resId;
  }
}
