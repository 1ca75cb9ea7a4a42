package melderex;

import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import static org.junit.Assert.fail;

/**
 * Test helper: runs code on the Swing event thread, shows a component in a frame, and waits for a
 * condition with a timeout.
 */
public final class Edt {

	private Edt() {
	}

	public static <T> T call(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		try {
			return future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	public static void run(final Runnable task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}

	/** Shows the component at (0, 0) with the given size in a new frame. */
	public static JFrame show(final Component component, final int width, final int height) throws Exception {
		return call(() -> {
			JPanel holder = new JPanel(null);
			component.setBounds(0, 0, width, height);
			holder.add(component);
			JFrame frame = new JFrame();
			frame.setContentPane(holder);
			frame.setSize(width + 50, height + 80);
			frame.setVisible(true);
			return frame;
		});
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
