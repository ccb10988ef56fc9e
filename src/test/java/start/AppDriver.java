package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant;
import com.didi.express.pulsar.PulsarApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system for the app under Robolectric (one process, one main looper): brings up the
 * activities the app asks for, in order, hands the user's taps to the screen, and reports each
 * screen that opens: its views with ids and texts, and a PNG when a folder is given.
 */
final class AppDriver {

    // Counted in turns of the loops below: inside the sandbox the clock is Robolectric's, which
    // stands still while the main looper is paused.
    private static final int TIMEOUT_TURNS = 1_500;

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> screens = new ArrayList<>();
    private final PrintStream out;
    private final File pngDir;

    AppDriver(PrintStream out, File pngDir) {
        this.out = out;
        this.pngDir = pngDir;
        if (pngDir != null) {
            pngDir.mkdirs();
        }
    }

    /**
     * Android's start after the Application (made from the manifest): the consent page it asks for,
     * the user's agree, then the launcher and what that opens. Returns the last screen opened.
     */
    Activity start() {
        return start(app.getString(PrivacyConstant.AGREE_TEXT_RES));
    }

    /** The same start, with the user's answer on the consent page (the text of the button tapped). */
    Activity start(CharSequence answer) {
        createProviders();
        await("the consent page", () -> ShadowLocalSocketImpl.isBound(PrivacyConstant.PRIVACY_SOCKET_NAME) && hasStartRequest());
        openNext();
        Dialog consent = ShadowDialog.getLatestDialog();
        tap(consent.getWindow().getDecorView(), answer);
        awaitThreadEnd(PulsarApplication.PRIVACY_LAUNCH_THREAD);
        Activity last = launch();
        for (int i = 0; i < 5 && hasStartRequest(); i++) {
            last = openNext();
        }
        return last;
    }

    /** The content providers the manifest declares, which Android creates as the app's process starts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createProviders() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the home mini program's JS does: DiminaWebViewBridge.invoke("Module.method", data,
     * handlerId, permission) on its page; returns the answer to the page's callback.
     */
    JSONObject callHome(Activity home, String type, String data, String handlerId) throws Exception {
        DMWebView page = find(home.getWindow().getDecorView(), DMWebView.class);
        if (page == null) {
            throw new AssertionError("the home container shows no mini program page");
        }
        Object bridge = shadowOf(page).getJavascriptInterface("DiminaWebViewBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, type, data, handlerId, "");
        String prefix = "DMBridge.onCallback(\"" + handlerId + "\", ";
        await("the answer to " + type, () -> {
            String script = shadowOf(page).getLastEvaluatedJavascript();
            return script != null && script.startsWith(prefix);
        });
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the main looper until the condition holds. */
    void await(String what, BooleanSupplier condition) {
        int turns = 0;
        while (!condition.getAsBoolean()) {
            if (++turns > TIMEOUT_TURNS) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no thread of the given name runs any more. */
    void awaitThreadEnd(String name) {
        await("thread " + name + " to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> name.equals(t.getName()) && t.isAlive()));
    }

    boolean hasStartRequest() {
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    /** The launcher, as the home screen starts it: the package's MAIN/LAUNCHER activity. */
    Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        return open(intent);
    }

    /** Brings up the next activity the app asked for, or returns null when it asked for none. */
    Activity openNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + intent.getComponent(), e);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        settle(root);
        show(cls.getSimpleName(), root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != before && dialog.isShowing()) {
            show(cls.getSimpleName() + " dialog", dialog.getWindow().getDecorView());
        }
        return activity;
    }

    /**
     * Lets the app finish what the screen started (work on its own threads that answers on the main
     * thread, such as installing a mini program): turns the main looper until the screen has stayed
     * the same for a second.
     */
    void settle(View root) {
        String last = null;
        int stableTurns = 0;
        for (int turns = 0; turns < TIMEOUT_TURNS; turns++) {
            shadowOf(Looper.getMainLooper()).idle();
            java.io.ByteArrayOutputStream tree = new java.io.ByteArrayOutputStream();
            print(new PrintStream(tree), root, "");
            String now = tree.toString();
            if (!now.equals(last)) {
                last = now;
                stableTurns = 0;
            } else if (++stableTurns > 20) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user taps the clickable view that shows this text. */
    void tap(View root, CharSequence text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        out.println("tap \"" + text + "\"");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && view.isClickable() && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void show(String name, View root) {
        screens.add(name);
        out.println("== screen " + screens.size() + ": " + name);
        print(out, root, "  ");
        if (pngDir != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File png = new File(pngDir, String.format("%02d-%s.png", screens.size(), name.replace(' ', '-')));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            out.println("  (saved " + png.getPath() + ")");
        }
    }

    private static void print(PrintStream out, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            line.append(" url=").append(((WebView) view).getUrl());
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(out, group.getChildAt(i), indent + "  ");
            }
        }
    }
}
