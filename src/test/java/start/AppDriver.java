package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.utils.customview.CodeInputView;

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
import java.util.function.Consumer;

import passportserver.PassportServer;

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
    private int handlerId = 40;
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
     * What the home page's JS does for a bridge call: DiminaWebViewBridge.invoke("Module.method",
     * data, handlerId, permission). Returns the answer that the page's callback gets.
     */
    JSONObject call(DMWebView page, String type, String data) throws Exception {
        return answer(page, type, invoke(page, type, data));
    }

    /**
     * A bridge call that opens a page before it answers: the page is brought up and the user acts
     * on it; returns the answer that the page's callback gets.
     */
    JSONObject call(DMWebView page, String type, String data, Consumer<Activity> user) throws Exception {
        String id = invoke(page, type, data);
        await("the page that " + type + " opens", this::hasStartRequest);
        user.accept(openNext());
        return answer(page, type, id);
    }

    /** Makes the bridge call without waiting: returns the handler id its answers come under. */
    String invoke(DMWebView page, String type, String data) throws Exception {
        String id = String.valueOf(++handlerId);
        Object bridge = shadowOf(page).getJavascriptInterface("DiminaWebViewBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, type, data, id, "");
        return id;
    }

    /** Waits until the page's last answer is one under a handler id that invoke returned. */
    JSONObject answer(DMWebView page, String type, String id) throws Exception {
        String prefix = "DMBridge.onCallback(\"" + id + "\", ";
        await("the answer to " + type, () -> {
            String script = shadowOf(page).getLastEvaluatedJavascript();
            return script != null && script.startsWith(prefix);
        });
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    /**
     * Signs in from the home page as a user does: the page asks for the passport sign-in, the
     * sign-in page takes the number, then the code that the server sent (after a wrong one when
     * asked). Returns the page's answer.
     */
    JSONObject signIn(DMWebView page, PassportServer server, String phone, boolean wrongCodeFirst) throws Exception {
        String type = "passportLogin";
        String id = invoke(page, type, "{}");
        await("the sign-in page", this::hasStartRequest);
        Activity login = openNext();
        ((EditText) login.findViewById(R.id.login_unify_input_phone)).setText(phone);
        login.findViewById(R.id.btn_next).performClick();
        await("the code page", () -> login.findViewById(R.id.login_unify_code_input) != null
                && server.lastCodeFor(phone) != null);
        String code = server.lastCodeFor(phone);
        if (wrongCodeFirst) {
            typeCode(login, code.equals("000000") ? "111111" : "000000");
            login.findViewById(R.id.btn_next).performClick();
            settle(login.getWindow().getDecorView());
            if (login.isFinishing()) {
                throw new AssertionError("a wrong code signed in");
            }
        }
        typeCode(login, code);
        login.findViewById(R.id.btn_next).performClick();
        return answer(page, type, id);
    }

    static void typeCode(Activity login, String code) {
        CodeInputView input = login.findViewById(R.id.login_unify_code_input);
        for (int i = 0; i < code.length(); i++) {
            input.getCodeView(i).setText(String.valueOf(code.charAt(i)));
        }
    }

    /** The mini program page that a screen shows. */
    static DMWebView page(Activity activity) {
        return find(activity.getWindow().getDecorView(), DMWebView.class);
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

    /** Hands the result of a page that has finished to the page that started it for a result. */
    void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up the next activity the app asked for, or returns null when it asked for none. */
    Activity openNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /**
     * A link opened from another app, as Android delivers it: a VIEW intent to the app's activity
     * whose filter takes the link, which handles it and finishes. Returns what the app then asked
     * to open, or null when it asked for nothing.
     */
    Intent openDeepLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(view, 0);
        if (entry == null) {
            throw new AssertionError("no activity of the app takes " + link);
        }
        Activity activity = open(view.setClassName(app, entry.activityInfo.name));
        await("the app to handle " + link, activity::isFinishing);
        return shadowOf(app).getNextStartedActivity();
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
