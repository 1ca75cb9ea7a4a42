/*
 * Builds a demo window on the Swing event thread: a three-tab AnimatedTabbedPane and an
 * AnimatedPanel side by side, with a row of controls below. Each combo box's listener passes its
 * selected type straight to its component. The toggle button's own text is the only state that
 * decides whether the next click shows or hides the panel.
 */
package melderex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import melderex.swing.animation.AnimatedPanel;
import melderex.swing.animation.AnimatedTabbedPane;

/**
 * The library's one example: an AnimatedTabbedPane of three tabs and an AnimatedPanel that a
 * button hides and shows, each with a combo box that sets its AnimationType (Custom is left out:
 * it needs an Animation of the caller's own).
 */
public class Example {

	public static void main(String[] args) {
		// All components are created and shown inside this one task on the event thread, as Swing
		// requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final AnimatedTabbedPane tabs = new AnimatedTabbedPane();
				Color[] colors = { new Color(0xF4C2C2), new Color(0xC2E0F4), new Color(0xC8F4C2) };
				for (int i = 0; i < colors.length; i++) {
					JPanel tab = new JPanel(new BorderLayout());
					tab.setBackground(colors[i]);
					tab.add(new JLabel("Tab " + (i + 1), JLabel.CENTER));
					tabs.addTab("Tab " + (i + 1), tab);
				}
				final JComboBox<AnimatedTabbedPane.AnimationType> tabTypes = new JComboBox<AnimatedTabbedPane.AnimationType>(
						AnimatedTabbedPane.AnimationType.values());
				// Selected before the listener is added, so it sets only the item shown in the
				// combo box, not the pane's animation type.
				tabTypes.setSelectedItem(AnimatedTabbedPane.AnimationType.Fade);
				tabTypes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						tabs.setAnimationType((AnimatedTabbedPane.AnimationType) tabTypes.getSelectedItem());
					}
				});

				final AnimatedPanel panel = new AnimatedPanel();
				panel.setLayout(new BorderLayout());
				panel.add(new JLabel("Animated panel", JLabel.CENTER));
				panel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
				JPanel panelHolder = new JPanel(new BorderLayout());
				panelHolder.add(panel);
				// EnumSet.range takes the constants in declaration order from None to
				// SlideAnimationFromBottom, both included, and toArray keeps that order for the
				// combo box.
				final JComboBox<AnimatedPanel.AnimationType> panelTypes = new JComboBox<AnimatedPanel.AnimationType>(EnumSet.range(
						AnimatedPanel.AnimationType.None, AnimatedPanel.AnimationType.SlideAnimationFromBottom).toArray(new AnimatedPanel.AnimationType[0]));
				// Starts on the panel's current type, so the combo box matches the panel before
				// any change.
				panelTypes.setSelectedItem(panel.getAnimationType());
				panelTypes.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						panel.setAnimationType((AnimatedPanel.AnimationType) panelTypes.getSelectedItem());
					}
				});
				// The button's text says what it does next: the panel stays visible until a hide ends.
				final JButton toggle = new JButton("Hide");
				toggle.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A click when the text reads Show shows the panel; any other text hides
						// it, and the text then flips to the opposite action.
						boolean show = toggle.getText().equals("Show");
						panel.setVisible(show);
						toggle.setText(show ? "Hide" : "Show");
					}
				});

				JPanel controls = new JPanel(new GridLayout(1, 3, 5, 5));
				controls.add(tabTypes);
				controls.add(panelTypes);
				controls.add(toggle);
				JPanel content = new JPanel(new GridLayout(1, 2, 5, 5));
				content.add(tabs);
				content.add(panelHolder);

				JFrame frame = new JFrame("Animated controls");
				// Closing the window ends the program.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(content, BorderLayout.CENTER);
				frame.add(controls, BorderLayout.SOUTH);
				frame.setSize(640, 320);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
