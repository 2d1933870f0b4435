package com.ralsavo.golfwang;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.ralsavo.golfwang.models.UserUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android does it, for the start class and the tests: runs the main looper while the
 * app's background work goes on in real time, starts the activities that the app asks for and takes
 * finished ones off the back stack. As a test's rule, it starts the stand-in servers and an unpaid Play
 * billing before the test, and closes the app after it.
 */
public final class AppHost extends ExternalResource {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The app's started services by class name: created on their first start, as the system does. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    /** Intents for other apps' screens (a chooser, a mail app), which the system would show. */
    public final List<Intent> otherApps = new ArrayList<>();

    /** Play billing of the test that has this host as its rule: a test may buy through it. */
    public TestBilling billing;

    @Override
    protected void before() {
        TestServers.start();
        billing = TestBilling.install();
    }

    @Override
    protected void after() {
        close();
    }

    /** Launches the activity that the intent names, as the launcher would. */
    public Activity launch(Intent intent) {
        start(intent);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given time, following the app's screen changes. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until an activity of the class is on screen, or fails after the timeout. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (type.isInstance(current())) {
                return type.cast(current());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen; on screen: " + current());
    }

    /** Runs until the condition holds, or fails after the timeout. */
    public void until(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met; on screen: " + current()
                        + (current() == null ? "" : " showing " + visibleTexts(current())));
            }
            step();
        }
    }

    private long lastStep = System.currentTimeMillis();

    private void step() {
        // the main looper's clock keeps pace with the real one, so the app's delayed posts run on time
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(now - lastStep, TimeUnit.MILLISECONDS);
        lastStep = now;
        // Robolectric hands the started intents back newest first: they are started in the order the app
        // gave them (startActivities puts the last one on top)
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            // intents for other apps (mail, maps, the browser) are left to the system and kept for the tests
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                otherApps.add(intent);
                continue;
            }
            start(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                // only the top one is still resumed: the others were paused and stopped when they were covered
                if (top) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
    }

    /** Delivers a start command to the service that the intent names, creating it on its first start. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            // an implicit intent names another app's service (Play billing): its binding is the test's
            return;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** The running service of the class, or null while the app has not started it. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** Closes every screen, top first, as the system does when the task goes: call it after each test. */
    public void close() {
        // the process goes with its task here: its services stop, then its screens, and what they had
        // posted is not run any more
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        // the process's connection to the live-stream database goes too: no change of the live node reaches
        // this test's app once it is gone (TestServers.start() connects again)
        Firebase.goOffline();
        // so does what the process kept in memory: the auth flow's item to return to and the offers it set
        UserUtils.authFlowStart(0);
        UserUtils.setShowSignUpBanner(false);
        UserUtils.setShowSubscriptionOffer(false);
    }

    /** The texts that show on the current screen, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
