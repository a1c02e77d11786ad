package com.fenvetix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.host.RelayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * THE START (host side, test scope): runs the app under Robolectric the way a device would. It
 * starts the stand-ins (see {@link StandIns}), lets Robolectric create the Application that the
 * manifest names, builds the launcher activity and follows every activity and service the app
 * starts. It reads commands from the file in the system property start.commands (one a line:
 * show, tap &lt;id-name|text&gt;, type &lt;id-name|hint&gt; &lt;text&gt;, back, wait &lt;seconds&gt;, js &lt;service&gt;
 * &lt;action&gt; &lt;json-args&gt;, for the watch's mistakes bluetooth off|on, watch away|near (out of
 * range or back), watch drop (the link drops), and for the relay's phone lines
 * relay call|answer|hangup &lt;number&gt; and relay sms &lt;number&gt; &lt;text&gt;; without a file:
 * wait 2, tap 开始使用, wait 3) and after
 * each prints the top screen (activity and visible texts, a new toast, and the texts of a dialog it shows) and
 * saves a PNG under target/screens/. tap and type look in a shown dialog first, and back closes it;
 * tap on a list row is the list's item click.
 * It creates no app class itself. Run it with ./start [commands-file].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Deque<Entry> stack = new ArrayDeque<Entry>();
    private final List<Service> services = new ArrayList<Service>();
    private final PrintStream out = System.out;
    private final File screens = new File("target/screens");
    private int shot;
    private int toasts;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        screens.mkdirs();
        standIns = StandIns.start(out);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("the manifest declares no launcher activity");
            }
            ResolveInfo info = launchers.get(0);
            main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            open(main);
            show("start");
            for (String line : commands()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                try {
                    execute(line);
                } catch (RuntimeException e) {
                    out.println("! " + e + (e.getCause() != null ? " <- " + e.getCause() : ""));
                }
                settle(0);
                show(line);
            }
        } finally {
            standIns.stop();
        }
    }

    private List<String> commands() throws Exception {
        String file = System.getProperty("start.commands", "");
        if (file.isEmpty()) {
            // the first run: the launch screen, the guide, then on to the login screen
            return Arrays.asList("wait 2", "tap 开始使用", "wait 3");
        }
        return Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
    }

    private StandIns standIns;

    private void execute(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        if (verb.equals("show")) {
            return;
        } else if (verb.equals("back")) {
            Dialog dialog = shownDialog();
            if (dialog != null) {
                dialog.cancel();
            } else {
                top().activity().onBackPressed();
            }
        } else if (verb.equals("wait")) {
            settle(Double.parseDouble(words[1]));
        } else if (verb.equals("tap")) {
            View view = find(line.substring(4).trim());
            View target = view;
            while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                if (target.getParent() instanceof AdapterView) {
                    // a row of a list: the list's item click
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    return;
                }
                target = (View) target.getParent();
            }
            if (!tapRow(view)) {
                (target != null && target.isClickable() ? target : view).performClick();
            }
        } else if (verb.equals("js")) {
            js(line.substring(2).trim());
        } else if (verb.equals("draw")) {
            draw(find(words[1]), words.length > 2 ? words[2].trim().split("\\s+") : new String[0]);
        } else if (verb.equals("type")) {
            View view = find(words[1]);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException(words[1] + " is not a text field");
            }
            ((EditText) view).setText(words.length > 2 ? words[2] : "");
        } else if (verb.equals("bluetooth")) {
            boolean on = words[1].equals("on");
            shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
            // the system tells every app of the adapter turning, then of its new state
            int[] states = on ? new int[]{10, 11, 12} : new int[]{12, 13, 10}; // STATE_OFF 10, TURNING_ON 11, ON 12, TURNING_OFF 13
            for (int i = 1; i < states.length; i++) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_PREVIOUS_STATE, states[i - 1])
                        .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, states[i]));
            }
        } else if (verb.equals("watch") && words[1].equals("drop")) {
            standIns.watch.dropLink();
        } else if (verb.equals("watch")) {
            standIns.watch.hidden = words[1].equals("away");
        } else if (verb.equals("relay")) {
            relay(line.substring(5).trim().split("\\s+", 3));
        } else {
            throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    /**
     * draw &lt;id-name&gt; &lt;cell...&gt;: a finger put down on the view and moved through the cells of its
     * 3 x 3 grid (each given as row * 3 + column), then lifted, as on a gesture pad.
     */
    private static void draw(View view, String[] cells) {
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int cell = Integer.parseInt(cells[i]);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == cells.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50L * i, action,
                    (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    /** A tap on a row of a list or grid: the list's item click, as a finger's tap on the row gives. */
    private static boolean tapRow(View view) {
        for (View child = view; child != null && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.isClickable() && child != view) {
                return false;
            }
            if (child.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                return position >= 0 && list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /**
     * js &lt;service&gt; &lt;action&gt; &lt;json-args&gt;: what a page's script does through cordova.exec (a WebView runs
     * no script here): calls the top screen's bridge _cordovaNative.exec and prints the answer that
     * comes back to the page.
     */
    private void js(String call) throws Exception {
        String[] words = call.split("\\s+", 3);
        android.webkit.WebView web = webView(top().activity().getWindow().getDecorView());
        if (web == null) {
            throw new IllegalArgumentException("no web page on " + top().activity().getClass().getSimpleName());
        }
        Object bridge = shadowOf(web).getJavascriptInterface("_cordovaNative");
        String callbackId = words[0] + "." + words[1];
        java.lang.reflect.Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        try {
            exec.invoke(bridge, words[0], words[1], callbackId, words.length > 2 ? words[2] : "[]");
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("the bridge threw", e.getCause());
        }
        settle(0.5);
        String answer = shadowOf(web).getLastLoadedUrl();
        out.println("  page: " + (answer != null && answer.contains(callbackId) ? answer : "(no answer yet)"));
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A phone line of the relay calls the app's user, answers, hangs up or sends it an SMS. */
    private void relay(String[] words) throws Exception {
        RelayServer.Line far = standIns.relay.line(words[1]);
        String user = standIns.relay.onlineUser();
        if (words[0].equals("call") || words[0].equals("sms")) {
            if (user == null) {
                throw new IllegalStateException("nobody is logged in on the relay");
            }
            if (words[0].equals("call")) {
                far.call(user);
            } else {
                far.sendSms(user, words.length > 2 ? words[2] : "");
            }
        } else if (words[0].equals("answer")) {
            far.answer();
        } else if (words[0].equals("hangup")) {
            far.hangUp();
        } else {
            throw new IllegalArgumentException("unknown relay command " + words[0]);
        }
    }

    /** The dialog shown last that still shows, or null. */
    private static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A view of the shown dialog, else of the top screen, by id name or by its visible text. */
    private View find(String key) {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View root = dialog.getWindow().getDecorView();
            int id = dialog.getContext().getResources().getIdentifier(key, "id", dialog.getContext().getPackageName());
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null || !view.isShown()) {
                view = findText(root, key);
            }
            if (view != null) {
                return view;
            }
        }
        View root = top().activity().getWindow().getDecorView();
        Activity activity = top().activity();
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        if (id != 0) {
            View view = findShown(root, id);
            if (view != null) {
                return view;
            }
        }
        View view = findText(root, key);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + key + "' on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    /** The first shown view with the id (a screen may hold a hidden one under the same id). */
    private static View findShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view with that text (or hint) that can be tapped, else the first. */
    private View findText(View view, String text) {
        List<View> found = new ArrayList<View>();
        findTexts(view, text, found);
        for (View v : found) {
            for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
                if (t.isClickable() || t.getParent() instanceof android.widget.AdapterView) {
                    return v;
                }
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private void findTexts(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof EditText && ((EditText) view).getHint() != null
                && text.contentEquals(((EditText) view).getHint())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findTexts(group.getChildAt(i), text, found);
            }
        }
    }

    /** Runs the main looper (and lets background threads work) for the given seconds. */
    private void settle(double seconds) throws Exception {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alarms();
            follow();
            Thread.sleep(seconds > 0 ? 100 : 10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * The app's alarms that are due go off, as the device's alarm service sends them (Robolectric
     * sends none by itself): an RTC alarm by the wall clock, the others by the time since boot.
     */
    private void alarms() {
        android.app.AlarmManager manager = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(manager);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            long now = alarm.getType() <= android.app.AlarmManager.RTC ? System.currentTimeMillis()
                    : android.os.SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Builds the activities and services the app started and drops the finished ones. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started;
            while ((started = shadowOf(app).getNextStoppedService()) != null) {
                for (Service running : new ArrayList<Service>(services)) {
                    if (running.getClass().getName().equals(started.getComponent().getClassName())) {
                        running.onDestroy();
                        services.remove(running);
                    }
                }
            }
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                startService(started);
            }
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                open(started);
                changed = true;
            }
            Entry top = stack.peek();
            if (top != null && top.activity().isFinishing()) {
                stack.pop();
                Activity finished = top.activity();
                top.controller.pause().stop().destroy();
                Entry under = stack.peek();
                if (under != null) {
                    try {
                        shadowOf(under.activity()).receiveResult(top.intent,
                                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // the finished screen was not started for a result
                    }
                    under.controller.restart().resume();
                    under.stopped = false;
                }
                changed = true;
            }
            for (Entry entry : new ArrayList<Entry>(stack)) {
                // a screen under the top that finished (as one does that opens the next and closes) goes too
                if (entry != stack.peek() && entry.activity().isFinishing()) {
                    stack.remove(entry);
                    if (!entry.stopped) {
                        entry.controller.pause().stop();
                    }
                    entry.controller.destroy();
                }
            }
        }
    }

    private void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                out.println("! no activity for " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Entry top = stack.peek();
            if (top != null && !top.activity().isFinishing()) {
                top.controller.pause().stop();
                top.stopped = true;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(new Entry(controller, intent));
            controller.setup();
        } catch (ClassNotFoundException e) {
            out.println("! no class " + component.getClassName());
        }
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service running : services) {
                if (running.getClass() == type) { // a started service gets the new start, as on a phone
                    running.onStartCommand(intent, 0, services.size() + 1);
                    return;
                }
            }
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get();
            services.add(service);
        } catch (Exception e) {
            out.println("! service " + intent + ": " + e);
        }
    }

    private Entry top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no screen is open");
        }
        return stack.peek();
    }

    private android.widget.Toast lastToast;

    /** Prints the top screen (and a toast shown since the last) and saves it as a PNG. */
    private void show(String label) throws Exception {
        if (stack.isEmpty()) {
            out.println("= (no screen)");
            return;
        }
        Activity activity = top().activity();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        out.println("= " + activity.getClass().getName() + " " + texts);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<String>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            out.println("  dialog: " + dialogTexts);
        }
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream png = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("  screen: target/screens/" + name + " (" + label + ")");
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                texts.add("[" + ((EditText) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
