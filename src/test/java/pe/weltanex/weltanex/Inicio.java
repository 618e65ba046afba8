/*
 * Its main method runs its single test method through JUnitCore, prints the trace of each failure
 * and exits with 0 on success or 1 otherwise. The test opens the launcher activity from the
 * package manager, waits until no dialog is showing and prints the views' texts depth-first. If
 * the usuario property is set, it logs in and then prints either the toast or the next screen.
 */
package pe.weltanex.weltanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): the server stand-in on a free loopback port, then the launcher activity
 * that the manifest declares, under Robolectric, with the texts on its screen printed. With
 * -Dusuario and -Dpassword it logs in there and prints the screen that opens.
 */
public class Inicio extends Apoyo {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Inicio.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws Exception {
        // The launcher intent comes from the manifest, so the first screen is found without naming
        // its class here.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pe.weltanex.weltanex");
        Activity a = mostrar(lanzador);
        String usuario = System.getProperty("usuario", "");
        // An empty usuario ends the run after the first screen has been printed.
        if (usuario.isEmpty()) {
            return;
        }
        escribir(a, R.id.editLogin, usuario, R.id.editPass, System.getProperty("password", ""));
        a.findViewById(R.id.button).performClick();
        // Login ends either by starting another screen or by showing a toast, so it waits for
        // whichever comes first.
        esperar(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        } else {
            mostrar(shadowOf(a).getNextStartedActivity());
        }
    }

    private static Activity mostrar(Intent intent) throws ClassNotFoundException {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Waiting until no dialog is showing lets loading tasks finish, so their results are on
        // screen before it prints.
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("== " + a.getClass().getSimpleName() + " ==");
        mostrar(a.getWindow().getDecorView());
        return a;
    }

    /**
     * EditText is tested before TextView because it is a subclass; an EditText prints as "[hint:
     * text]", and views with empty text or no drawable print nothing.
     */
    private static void mostrar(View v) {
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                mostrar(((ViewGroup) v).getChildAt(k));
            }
        } else if (v instanceof EditText) {
            System.out.println("[" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Drawable d = ((ImageView) v).getDrawable();
            System.out.println("(imagen " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + ")");
        }
    }
}
