package by.teldator.organicproducts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.teldator.organicproducts.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host does (SpApplication, then MainActivity from the launcher) against the
 * shop stub, and prints what the first screen shows. Run by the README's start command.
 */
public class AppLauncher extends ShopTestCase {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        System.out.println("=== " + activity.getTitle() + " (shop stub at " + stub.baseUrl() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
