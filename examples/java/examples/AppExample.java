package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylenex.MainActivity;
import com.cylenex.NativeLibraryModule;
import com.cylenex.NotificationClickReceiver;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Stubs;

/**
 * Starts the app as Android does (MainApplication, the launcher activity, the React context with
 * the package's modules) and performs the JS side's calls read from a file
 * (-Dexample.input, default examples/app-calls.txt), printing what comes back for each.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppExample {
    private int events;
    private int toasts;

    @Test
    public void run() throws Exception {
        StubServer server = Stubs.startServer(Files.createTempDirectory("stub-output"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(MainActivity.class).setup();
            ReactInstanceManager manager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
            Stubs.waitFor(() -> manager.getCurrentReactContext() != null);
            NativeLibraryModule bridge = (NativeLibraryModule) manager.getNativeModule("NativeLibrary");
            System.out.println("started " + app.getClass().getSimpleName() + ", " + MainActivity.class.getSimpleName() + ", modules NativeLibrary and MCPushNotification");
            for (String line : Files.readAllLines(Path.of(System.getProperty("example.input", "examples/app-calls.txt")))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] call = line.trim().split(" ", 2);
                System.out.println("> " + line.trim());
                Promise promise = new Promise();
                Callback callback = new Callback();
                if (call[0].equals("notificationTap")) {
                    new NotificationClickReceiver().onReceive(app, new Intent().putExtra("body", call.length > 1 ? call[1] : null));
                } else {
                    invoke(bridge, call, promise, callback);
                }
                Stubs.waitFor(() -> false);
                if (promise.isSettled()) {
                    System.out.println("  promise: " + (promise.getError() != null ? "rejected " + promise.getError() : "resolved " + promise.getValue()));
                }
                for (Object[] args : callback.getInvocations()) {
                    System.out.println("  callback: " + Arrays.toString(args));
                }
                report(app, manager.getCurrentReactContext());
            }
        } finally {
            server.stop();
        }
    }

    private static void invoke(NativeLibraryModule bridge, String[] call, Promise promise, Callback callback) throws Exception {
        for (Method method : NativeLibraryModule.class.getMethods()) {
            if (method.getName().equals(call[0]) && method.isAnnotationPresent(ReactMethod.class)) {
                Object[] args = new Object[method.getParameterCount()];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    args[i] = type == Promise.class ? promise : type == Callback.class ? callback
                            : type == int.class ? Integer.parseInt(call[1]) : call[1];
                }
                method.invoke(bridge, args);
                return;
            }
        }
        System.out.println("  no such call");
    }

    private void report(Application app, ReactContext context) {
        for (; events < context.getJsReceived().size(); events++) {
            System.out.println("  JS event: " + context.getJsReceived().get(events));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("  service started: " + intent.getComponent().getShortClassName() + " " + intent.getAction());
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
