/*
 * Keeps two deques that move in step: the running activity controllers, and next to each one the
 * intent that started it. That way a finished activity's result goes back to the activity below it
 * along with its own request. The loop reads one command, runs it, lets the app react and move
 * between activities, then prints the top screen. It ends when the input ends or the last activity
 * finishes. Views are found by id name, tag, text or class, and a shown dialog is searched before
 * the screen.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import stubs.ScheduleServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the Android host. It starts the schedule server stand-in
 * and points the app's requests at it, launches MainActivity, prints what the screen shows, and
 * then plays the host's part for commands read from standard input (see README): it delivers
 * taps and typing, starts the activities that the app asks for and hands their results back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The head of the deque is the activity on screen, and each entry pairs with the entry at the
     * same depth in requests.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> requests = new ArrayDeque<>();
    /**
     * Remembers the last toast printed, so the same toast is not printed again after every
     * command.
     */
    private Toast lastToast;
    /**
     * Kept between settle rounds and replaced only when the screen size changes.
     */
    private Bitmap frame;

    public static void main(String[] args) {
        // Running the class through JUnit lets Robolectric's runner set up the Android environment
        // before run executes. The exit code is 0 only when it passed.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The notice system property, when given, is passed on to the server.
        ScheduleServer server = new ScheduleServer(0, System.getProperty("notice"), Paths.get("stubs"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        // A blank intent is pushed for MainActivity so that both deques are the same size; the two
        // are popped together when main finishes.
        requests.push(new Intent());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops when the input ends or when no activity is left, for example after back on the
        // main screen.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            try {
                // The line splits into the command word and the rest, so the text after a field
                // name may contain spaces.
                command(line.trim().split(" ", 2));
            } catch (RuntimeException e) {
                // A command that fails, such as a name with no matching view, is printed and the
                // loop carries on.
                System.out.println("! " + e);
            }
            settle();
            // Nothing is printed once the last activity has finished.
            if (!stack.isEmpty()) {
                print();
            }
        }
        server.stop();
    }

    /** words: the command, then the rest of the line. */
    private void command(String[] words) throws Exception {
        // Each command acts on whichever activity is on top when it is read.
        Activity top = stack.peek().get();
        switch (words[0]) {
            case "tap": find(words[1]).performClick(); break;
            case "type": {
                // "type NAME" with no text clears the field.
                String[] field = words[1].split(" ", 2);
                ((EditText) find(field[0])).setText(field.length > 1 ? field[1] : "");
                break;
            }
            case "row": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A row click goes to the list of a shown dialog when there is one, otherwise to
                // the first shown list on the screen.
                AbsListView list = dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null
                        ? ((AlertDialog) dialog).getListView() : (AbsListView) search(top.getWindow().getDecorView(), AbsListView.class::isInstance);
                int position = Integer.parseInt(words[1]);
                // Building the row's view with getView means the click carries a real view, so
                // item listeners that read it still work.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                break;
            }
            // Menu items are looked up by id name in the app's package; an unknown name gives id
            // 0.
            case "menu": shadowOf(top).clickMenuItem(id(words[1])); break;
            // press and release send a separate down touch and up touch, so a view that reacts to
            // being held can be tested.
            case "press": touch(find(words[1]), MotionEvent.ACTION_DOWN); break;
            case "release": touch(find(words[1]), MotionEvent.ACTION_UP); break;
            case "back": top.onBackPressed(); break;
            case "shot": shot(top, words[1]); break;
            default: System.out.println("commands: tap NAME | type NAME TEXT | row N | menu NAME | press NAME | release NAME | back | shot FILE.png");
        }
    }

    /**
     * Runs what the app posted, draws frames (scrolling views move on as they are drawn), and
     * starts and finishes activities as the host does.
     */
    private void settle() throws Exception {
        // Runs at most 40 rounds of a 25 ms real pause plus 50 ms of main looper time. Each round
        // starts or finishes at most one activity.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View decor = stack.peek().get().getWindow().getDecorView();
            // A new bitmap is made only when the decor size differs from the last frame.
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The frame is drawn and thrown away every round; only shot keeps pixels.
            decor.draw(new Canvas(frame));
            ShadowActivity top = shadowOf(stack.peek().get());
            // Reading the next started activity consumes the request, so each request is started
            // only once.
            ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
            if (started != null) {
                // The old top is paused and stopped before the new one is set up, as when one
                // screen covers another.
                stack.peek().pause().stop();
                requests.push(started.intent);
                // The class comes from the intent's component, so only explicit intents can be
                // followed.
                Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(type, started.intent).setup());
            } else if (stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Intent request = requests.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    // The request intent, result code and result data go to the activity below,
                    // which is then restarted and resumed.
                    shadowOf(stack.peek().get()).receiveResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    stack.peek().restart().resume();
                }
            }
            if (stack.isEmpty()) {
                return;
            }
        }
    }

    private void print() {
        Activity top = stack.peek().get();
        System.out.println("== " + top.getClass().getSimpleName());
        printViews(top.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            printViews(dialog.getWindow().getDecorView(), "    ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
    }

    private void printViews(View view, String indent) {
        // Skips hidden views and views with no visible area, together with their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only ids in the app's 0x7f package range get a name, so framework views print without
        // one.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        String state = (view instanceof Checkable && ((Checkable) view).isChecked() ? " [on]" : "") + (view.isEnabled() ? "" : " [disabled]");
        if (view instanceof TextView && (name != null || ((TextView) view).getText().length() > 0)) {
            // Line breaks turn into " / " so each view stays on one printed line.
            System.out.println(indent + (name != null ? name + ": " : "") + ((TextView) view).getText().toString().replace("\n", " / ") + state);
        } else if (view instanceof ImageView && (name != null || view.getTag() != null)) {
            System.out.println(indent + "[" + (name != null ? name : view.getTag()) + "]" + state);
        } else if (view.getClass().getSimpleName().equals("FloatingActionButton")) {
            System.out.println(indent + "[FloatingActionButton]");
        }
        if (view instanceof ViewGroup) {
            // Children print at the same indent, so the output is a flat list rather than a nested
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** A view of the open dialog or the top screen, by id name, tag, text or class name. */
    private View find(String name) {
        Predicate<View> named = view -> {
            // A view without an id gets 0, which fails the 0x7f check before any resource lookup.
            int id = view.getId() > 0 ? view.getId() : 0;
            return (id >>> 24 == 0x7f && view.getResources().getResourceEntryName(id).equals(name)) || name.equals(view.getTag())
                    || view.getClass().getSimpleName().equals(name) || (view instanceof TextView && ((TextView) view).getText().toString().equals(name));
        };
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A shown dialog is searched first, so a name found in both places picks the dialog's
        // view.
        View found = dialog != null && dialog.isShowing() ? search(dialog.getWindow().getDecorView(), named) : null;
        found = found != null ? found : search(stack.peek().get().getWindow().getDecorView(), named);
        if (found == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return found;
    }

    /** The first shown view of the tree that matches. */
    private static View search(View view, Predicate<View> matches) {
        // A hidden view hides its subtree, so the search stops there.
        if (!view.isShown()) {
            return null;
        }
        // Searches depth first: a matching parent wins over its children, and earlier children win
        // over later ones.
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int id(String name) {
        // Looks up the id name in the top activity's own package.
        return stack.peek().get().getResources().getIdentifier(name, "id", stack.peek().get().getPackageName());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event sits at the view's centre in the view's own coordinates, with down time and
        // event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** The screen as a PNG; it holds real pixels only with -Drobolectric.graphicsMode=NATIVE (x86_64). */
    private static void shot(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's current size; createBitmap throws when the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
