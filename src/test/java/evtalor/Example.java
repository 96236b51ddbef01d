/*
 * Reads the first two children of each row as TextViews and prints them. AppTest's setUp runs
 * first, so the two fake packages appear. Nothing is asserted.
 */
package evtalor;

import android.view.ViewGroup;
import android.widget.TextView;

/** The start, not a test: opens the app, taps Get Started and prints the list's rows. */
public class Example extends AppTest {
    @org.junit.Test
    public void run() {
        ViewGroup list = start().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println(((TextView) row.getChildAt(0)).getText() + "  " + ((TextView) row.getChildAt(1)).getText());
        }
    }
}
