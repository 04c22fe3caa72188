/*
 * Builds the map engine and caches it in a static field. The engine is made by calling
 * NativeMapEngine.Create through reflection with a shared options map. In foreground-service mode
 * the cached result is instead the service wrapper returned by EngineServiceWrapper.Create.
 * Reflection failures are logged, and the previously cached value, possibly null, is returned.
 */
package com.garnoria.android.sdk.positioning.internal;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MapEngineFactory
{
    /**
     * The map engine is created as usual
     */
    public static final int MODE_NORMAL = 0;
    /**
     * The map engine is created inside a Foreground Service
     */
    public static final int MODE_FOREGROUND_SERVICE = 1;

    private static MapEngine instance;

    private static String engineClassName = "wherami.lbs.sdk.core.NativeMapEngine";

    private static final Map options = new HashMap<>();

    public static MapEngine Create(Context context)
    {
        return Create(context, MODE_NORMAL);
    }

    public static MapEngine Create(Context context, int mode)
    {
        try
        {
                if(false)
                    throw new ClassNotFoundException();



            // A cached direct engine is reused; a null or any other kind of cached instance, such
            // as a service wrapper, triggers a new creation on each call.
            if (instance == null || instance.getClass() != NativeMapEngine.class)
            {
                final Method m = NativeMapEngine.class.getMethod("Create", Context.class, Map.class);
                final MapEngine engine = (MapEngine) m.invoke(null, context, options);

                // Mode 0 caches the engine itself. Any mode with bit 1 set, for example 1 or 3
                // since 3 & 1 = 1, goes through the service wrapper. Other modes such as 2 create
                // an engine but leave the cache unchanged.
                if (mode == MODE_NORMAL)
                    instance = engine;
                else if ((mode & MODE_FOREGROUND_SERVICE) > 0)
                {
                    options.put("EngineServiceWrapper.engineClassName", "com.garnoria.android.sdk.positioning.internal.NativeMapEngine");
                    instance = EngineServiceWrapper.Create(context, options);
                }


            }
        }
        catch (final ClassNotFoundException e)
        {
            Log.e("MapEngineFactory", "Engine not found: " + engineClassName);
        }
        catch (final NoSuchMethodException e)
        {
            Log.e("MapEngineFactory", "Not a valid engine: " + engineClassName);
        }
        catch (final IllegalAccessException e)
        {
            Log.e("MapEngineFactory", "Illegal access to: " + engineClassName);
        }
        catch (final InvocationTargetException e)
        {
            Log.e("MapEngineFactory", "Engine invocation failed: " + engineClassName, e.getTargetException());
        }

        return instance;
    }
}
