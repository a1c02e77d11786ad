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
 * show, tap &lt;id-name|text&gt;, type &lt;id-name|hint&gt; &lt;text&gt;, back, wait &lt;seconds&gt;, home and app (the user
 * leaves the app and comes back), js &lt;service&gt;
 * &lt;action&gt; &lt;json-args&gt;, for the watch's mistakes bluetooth off|on, watch away|near (out of
 * range or back), watch drop (the link drops), watch se (before it is linked: a watch with its own
 * SE and no box's SIM, so the card page takes the SE id and TSM binding path), and for the relay's phone lines
 * relay call|answer|hangup &lt;number&gt; and relay sms &lt;number&gt; &lt;text&gt;; for the push service
 * push &lt;id&gt; [&lt;type&gt; &lt;para&gt;] (the business server holds the notice, the service's broadcast
 * brings the push) and notification [&lt;title&gt;] (a tap on the shown notification); for the phone's system
 * system boot|unlock; pull &lt;id-name&gt; [up] (a list drawn down, or up); message &lt;title&gt; &lt;text&gt; (a new
 * inbox message on the business server); without a file: wait 2, tap 开始使用, wait 3) and after
 * each prints the top screen (activity and visible texts, a new toast and notification, and the texts of a
 * dialog or popup window it shows) and saves a PNG under target/screens/. tap and type look in a shown dialog
 * or popup window first, and back closes it; tap on a list row is the list's item click, and tap on a key's
 * label of a shown drawn keyboard (such as the call page's keypad) touches that key.
 * As the phone's system does, it reports the app's task with its top screen as running, and a screen
 * started with CLEAR_TOP or SINGLE_TOP where one of its class is open closes those above it and gets
 * the new intent there. ./start --debug runs it as a debug build (DebugConfig set before the app loads).
 * It creates no app class itself. Run it with ./start [--debug] [commands-file].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowServiceStop.class)
public class AppLauncher {

    private final Deque<Entry> stack = new ArrayDeque<Entry>();
    /** The app's started services (read by {@link ShadowServiceStop} on the app's threads). */
    private static final List<Service> services = new java.util.concurrent.CopyOnWriteArrayList<Service>();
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

        /** Pauses and stops the screen, unless it is stopped. */
        void stop() {
            if (!stopped) {
                controller.pause().stop();
                stopped = true;
            }
        }

        /** Restarts and resumes the screen, if it is stopped. */
        void restart() {
            if (stopped) {
                stopped = false;
                controller.restart().resume();
            }
        }
    }

    /** A debug build (./start --debug) has its flag set before the app's classes load. */
    @org.junit.BeforeClass
    public static void build() {
        com.fenvetix.library.DebugConfig.setEnabled(Boolean.getBoolean("start.debug"));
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
            } else if (shownPopup() != null) {
                shownPopup().dismiss();
            } else {
                top().activity().onBackPressed();
            }
        } else if (verb.equals("wait")) {
            settle(Double.parseDouble(words[1]));
        } else if (verb.equals("home")) {
            // the user presses Home: the app's task is no longer the running one, and its top screen pauses and stops
            away = true;
            follow();
            top().stop();
        } else if (verb.equals("app")) {
            // the user comes back to the app: its task runs again, and its top screen restarts and resumes
            away = false;
            follow();
            top().restart();
        } else if (verb.equals("tap") && tapKey(line.substring(4).trim())) {
            return;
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
            if (!on) {
                standIns.watch.dropLink(); // the radio is off: its links drop
            }
        } else if (verb.equals("watch") && words[1].equals("drop")) {
            standIns.watch.dropLink();
        } else if (verb.equals("watch") && words[1].equals("se")) {
            // a watch with its own SE, carrying no box's SIM: its app version's fourth character is not 1
            standIns.watch.box = null;
        } else if (verb.equals("watch")) {
            standIns.watch.hidden = words[1].equals("away");
        } else if (verb.equals("relay")) {
            relay(line.substring(5).trim().split("\\s+", 3));
        } else if (verb.equals("push")) {
            push(line.substring(4).trim().split("\\s+"));
        } else if (verb.equals("notification")) {
            notification(line.substring(12).trim());
        } else if (verb.equals("system") && (words[1].equals("boot") || words[1].equals("unlock"))) {
            // what the phone's system broadcasts when it has started, and when its user unlocks it
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(words[1].equals("boot") ? Intent.ACTION_BOOT_COMPLETED : Intent.ACTION_USER_PRESENT));
        } else if (verb.equals("pull")) {
            pull(find(words[1]), words.length > 2 && words[2].trim().equals("up"));
        } else if (verb.equals("message")) {
            standIns.business.addAppMessage("3", "", words[1], words.length > 2 ? words[2] : "");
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

    /**
     * pull &lt;id-name&gt; [up]: a finger put down near the top of a list and drawn down half the screen
     * (up: near its bottom and drawn up), then lifted.
     */
    private static void pull(View view, boolean up) {
        float reach = (up ? -1 : 1) * view.getRootView().getHeight() / 2f;
        float from = up ? view.getHeight() - 10 : 10;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20L * i, action,
                    view.getWidth() / 2f, from + reach * Math.min(i, 10) / 10, 0));
        }
    }

    /** tap on a key's label of a shown drawn keyboard (no dialog or popup over it): a finger's touch on the key. */
    private boolean tapKey(String label) {
        android.inputmethodservice.KeyboardView keys = stack.isEmpty() || shownDialog() != null || shownPopup() != null ? null
                : viewOf(top().activity().getWindow().getDecorView(), android.inputmethodservice.KeyboardView.class);
        if (keys == null || keys.getKeyboard() == null) {
            return false;
        }
        for (android.inputmethodservice.Keyboard.Key key : keys.getKeyboard().getKeys()) {
            if (key.label != null && label.contentEquals(key.label)) {
                float x = keys.getPaddingLeft() + key.x + key.width / 2f;
                float y = keys.getPaddingTop() + key.y + key.height / 2f;
                long down = android.os.SystemClock.uptimeMillis();
                keys.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                keys.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
        }
        return false;
    }

    /**
     * push &lt;id&gt; [&lt;type&gt; &lt;para&gt;]: the push service's part. The business server holds the notice
     * (what common/getPushNotice.do answers; none for an id given alone), and the service's broadcast
     * brings the push to the app.
     */
    private void push(String[] notice) throws Exception {
        if (notice.length > 2) {
            standIns.business.addPushNotice(notice[0], Integer.parseInt(notice[1]), notice[2]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.fenvetix.triplink.action.avospush")
                .putExtra("com.avos.avoscloud.Data", new org.json.JSONObject().put("id", notice[0])
                        .put("title", "推送 " + notice[0]).put("alert", "点开查看").toString()));
    }

    /** notification [&lt;title&gt;]: the user taps the shown notification (that title's, else the last). */
    private void notification(String title) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification tapped = null;
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (title.isEmpty() || title.equals(shown.getNotification().extras.getString(android.app.Notification.EXTRA_TITLE))) {
                tapped = shown;
            }
        }
        if (tapped == null) {
            throw new IllegalArgumentException("no notification " + title);
        }
        tapped.getNotification().contentIntent.send();
        if ((tapped.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            manager.cancel(tapped.getTag(), tapped.getId());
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
     * comes back to the page. A ${name} in the arguments is that field of the page's last answer.
     */
    private void js(String call) throws Exception {
        String[] words = call.split("\\s+", 3);
        android.webkit.WebView web = viewOf(top().activity().getWindow().getDecorView(), android.webkit.WebView.class);
        if (web == null) {
            throw new IllegalArgumentException("no web page on " + top().activity().getClass().getSimpleName());
        }
        Object bridge = shadowOf(web).getJavascriptInterface("_cordovaNative");
        String callbackId = words[0] + "." + words[1];
        java.lang.reflect.Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        String args = words.length > 2 ? words[2] : "[]";
        // ${name} is that field of the last answer the page got, as a page's script passes it on
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"")
                .matcher(String.valueOf(shadowOf(web).getLastLoadedUrl()));
        while (field.find()) {
            args = args.replace("${" + field.group(1) + "}", field.group(2));
        }
        try {
            exec.invoke(bridge, words[0], words[1], callbackId, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("the bridge threw", e.getCause());
        }
        settle(0.5);
        String answer = shadowOf(web).getLastLoadedUrl();
        out.println("  page: " + (answer != null && answer.contains(callbackId) ? answer : "(no answer yet)"));
    }

    /** The first shown view of that type. */
    private static <T extends View> T viewOf(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) view).getChildAt(i), type);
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

    /** The popup window shown last, if it still shows, or null. */
    private static android.widget.PopupWindow shownPopup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The shown dialog's window, else the shown popup window's content, or null. */
    private static View overlay() {
        Dialog dialog = shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : shownPopup() != null ? shownPopup().getContentView() : null;
    }

    /** A view of the shown dialog or popup window, else of the top screen, by id name or by its visible text. */
    private View find(String key) {
        View root = overlay();
        if (root != null) {
            int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null || !view.isShown()) {
                view = findText(root, key);
            }
            if (view != null) {
                return view;
            }
        }
        root = top().activity().getWindow().getDecorView();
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
                    close(entry);
                }
            }
        }
        // the system reports the app's task, its top screen on top, as running (ActivityManager.getRunningTasks), and its
        // process as in the foreground (getRunningAppProcesses), unless the user left it
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : top().activity().getComponentName();
        android.app.ActivityManager manager = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(stack.isEmpty() || away ? new ArrayList<android.app.ActivityManager.RunningTaskInfo>() : Arrays.asList(task));
        for (android.app.ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            process.importance = stack.isEmpty() || away ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
    }

    /** Finishes a screen taken off the stack, stops it unless it was, and destroys it. */
    private static void close(Entry entry) {
        entry.activity().finish();
        entry.stop();
        entry.controller.destroy();
    }

    private void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                if (!photo(intent)) {
                    out.println("! no activity for " + intent);
                }
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Entry same = null;
            for (Entry entry : stack) {
                if (same == null && entry.activity().getClass() == type && !entry.activity().isFinishing()) {
                    same = entry;
                }
            }
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (same != null && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTop && same == stack.peek())) {
                // as the system does: the screens above the open one close; a single-top one gets the intent, else it starts anew
                while (stack.peek() != same) {
                    close(stack.pop());
                }
                if (singleTop) {
                    same.controller.newIntent(intent);
                    same.restart();
                    return;
                }
                close(stack.pop());
            }
            away = false; // a screen the app starts brings its task to the front
            Entry top = stack.peek();
            if (top != null && !top.activity().isFinishing()) {
                top.stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(new Entry(controller, intent));
            controller.setup();
        } catch (ClassNotFoundException e) {
            out.println("! no class " + component.getClassName());
        }
    }

    /**
     * The phone's gallery (a stand-in: a device has one): a pick is a plain picture, whose address it
     * hands back to the screen that asked. (A camera is not stood in: Android's own start of its
     * request scans the file:// output through the media provider, which a device has and this host lacks.)
     */
    private boolean photo(Intent intent) {
        if (!Intent.ACTION_PICK.equals(intent.getAction())) {
            return false;
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3A8F5C);
        try (FileOutputStream png = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        out.println("  gallery: picked " + file);
        shadowOf(top().activity()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        return true;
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
            out.println("  service started: " + type.getName());
        } catch (Exception e) {
            out.println("! service " + intent + ": " + e);
        }
    }

    /** True while the start runs a service of the intent's class (it ends one the app stopped on its next step). */
    static boolean runs(Intent intent) {
        for (Service running : services) {
            if (running.getClass().getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private Entry top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no screen is open");
        }
        return stack.peek();
    }

    private android.widget.Toast lastToast;
    /** True while the user has left the app (home) and not come back (app). */
    private boolean away;
    private final java.util.Set<android.app.Notification> notifications = new java.util.HashSet<android.app.Notification>();

    /** Prints the top screen (and a toast shown since the last) and saves it as a PNG. */
    private void show(String label) throws Exception {
        Activity activity = stack.isEmpty() || away ? null : top().activity();
        if (activity == null) {
            out.println(stack.isEmpty() ? "= (no screen)" : "= (home screen: the app is in the background)");
        } else {
            List<String> texts = new ArrayList<String>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            out.println("= " + activity.getClass().getName() + " " + texts);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            if (notifications.add(shown.getNotification())) {
                android.os.Bundle extras = shown.getNotification().extras;
                String title = extras.getString(android.app.Notification.EXTRA_TITLE);
                // a notification drawn by its own view (the SMS one) has no title: its ticker says what it is
                out.println("  notification: " + (title == null ? shown.getNotification().tickerText
                        : title + " / " + extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
            }
        }
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        View overlay = overlay();
        if (overlay != null) {
            List<String> overlayTexts = new ArrayList<String>();
            collectTexts(overlay, overlayTexts);
            out.println((shownDialog() != null ? "  dialog: " : "  popup: ") + overlayTexts);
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
        if (view instanceof android.webkit.WebView) {
            texts.add("web " + ((android.webkit.WebView) view).getUrl());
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
