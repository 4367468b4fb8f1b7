// The start command (mvn -B test -Dtest=AppStart): starts the server and camera stand-ins, adds a demo account,
// opens the launcher screen under Robolectric and prints what it shows.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tutk.P2PCam264.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static final String DEMO_NAME = "13800000000", DEMO_PASSWORD = "demo12345";

	@Test
	public void run() {
		StandIns s = StandIns.start();
		s.accounts.addAccount(DEMO_NAME, DEMO_PASSWORD);
		System.out.println(s.summary());
		System.out.println("Demo account:   " + DEMO_NAME + " / " + DEMO_PASSWORD);
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String hint = t.getHint() == null ? "" : " (hint: " + t.getHint() + ")";
			if (t.getText().length() > 0 || hint.length() > 0) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + t.getText() + hint);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
