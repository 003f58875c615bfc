/*
 * Drives the RRRGGGBBB window with a java.awt.Robot to check its title, icon and size, the H key's
 * hint toggle, hover colours and cursor, and the W key's exit. Most tests open the frame in this
 * JVM through start(), then read screen pixels at offsets from its corner. The no-sound-card and W
 * tests run the program as a child JVM through program() and find its window at the screen centre
 * through centre().
 */
package me.quanotia.rrrgggbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class RRRGGGBBBTest
{
	private Robot robot;
	private RRRGGGBBB frame;
	
	/**
	 * The Robot waits 50 ms after each event, and the extra 500 ms after idle lets the frame
	 * finish painting before pixels are read.
	 */
	private Point start() throws Exception
	{
		robot = new Robot();
		robot.setAutoDelay(50);
		frame = new RRRGGGBBB();
		robot.waitForIdle();
		robot.delay(500);
		return frame.getLocationOnScreen();
	}
	
	/**
	 * frame stays null in tests that start a child JVM, so only an in-process frame is disposed.
	 */
	@After
	public void stop()
	{
		if( frame != null )
			frame.dispose();
	}
	
	// Under Xvfb with no window manager a window gets keys only after a click on it
	private void clickAndType(Point p, int key)
	{
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.waitForIdle();
		robot.delay(300);
	}
	
	private boolean hintShown(Point o)
	{
		// Reads a 250 by 20 strip starting 595 px below the frame's top-left corner, which is the
		// bottom 20 rows of a 615-high frame; any pixel that is not pure black, with alpha masked
		// off, counts as hint text.
		BufferedImage hint = robot.createScreenCapture(new Rectangle(o.x, o.y + 595, 250, 20));
		for( int x = 0; x < hint.getWidth(); x++ )
			for( int y = 0; y < hint.getHeight(); y++ )
				if( (hint.getRGB(x, y) & 0xFFFFFF) != 0 )
					return true;
		return false;
	}
	
	@Test
	public void startsShownWithTitleIconAndSize() throws Exception
	{
		start();
		assertTrue(frame.isShowing());
		assertEquals("RRR GGG BBB", frame.getTitle());
		assertNotNull(frame.getIconImage());
		assertEquals(733, frame.getWidth());
		assertEquals(615, frame.getHeight());
	}
	
	@Test
	public void hHidesAndShowsTheHint() throws Exception
	{
		Point o = start();
		// This point is inside the 733-wide frame near its right edge, and clicking it gives the
		// frame the key focus.
		Point off = new Point(o.x + 700, o.y + 300);
		assertTrue(hintShown(o));
		clickAndType(off, KeyEvent.VK_H);
		assertFalse(hintShown(o));
		clickAndType(off, KeyEvent.VK_H);
		assertTrue(hintShown(o));
	}
	
	@Test
	public void hoverColoursBackgroundAndCursor() throws Exception
	{
		// a title bar and borders, here drawn by Swing, put the canvas below and right of the frame's corner
		JFrame.setDefaultLookAndFeelDecorated(true);
		start();
		JFrame.setDefaultLookAndFeelDecorated(false);
		Container canvas = frame.getContentPane();
		Point o = canvas.getLocationOnScreen();
		// Moves o to the top-left of a 633 by 515 area centred in the content pane, so the case
		// offsets are measured from there.
		o.translate((canvas.getWidth() - 633) / 2, (canvas.getHeight() - 515) / 2);
		// points on the picture: in R, G and B, and just above R
		Object[][] cases = {{100, 100, Color.RED}, {250, 200, Color.GREEN}, {550, 100, Color.BLUE}, {100, -15, Color.BLACK}};
		for( Object[] c : cases )
		{
			// a second move over the same letter starts its sound
			robot.mouseMove(o.x + (int) c[0], o.y + (int) c[1]);
			robot.mouseMove(o.x + (int) c[0] + 1, o.y + (int) c[1] + 1);
			robot.waitForIdle();
			robot.delay(300);
			// Samples the background 20 px left of that area, expecting the hovered letter's
			// colour, or black when no letter is hovered.
			assertEquals(c[2], robot.getPixelColor(o.x - 20, o.y + 250));
			assertEquals(c[2] == Color.BLACK ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR, frame.getCursor().getType());
		}
	}
	
	@Test
	public void hoverColoursBackgroundWithNoSoundCard() throws Exception
	{
		ProcessBuilder program = program();
		program.environment().remove("ALSA_CONFIG_PATH");
		Process p = program.inheritIO().start();
		Point r = centre();
		// Assumes the child's 733 by 615 window is centred on screen and aims 150 px in from its
		// corner.
		r.translate(-733 / 2 + 150, -615 / 2 + 150);
		Color seen = null;
		// The child JVM needs time to show its window, so this retries once a second for up to 30
		// seconds until red appears.
		for( int i = 0; i < 30 && !Color.RED.equals(seen); i++ )
		{
			robot.mouseMove(r.x, r.y);
			robot.mouseMove(r.x + 1, r.y + 1);
			robot.delay(1000);
			seen = robot.getPixelColor(r.x + 550, r.y);
		}
		p.destroy();
		assertEquals(Color.RED, seen);
	}
	
	private ProcessBuilder program()
	{
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RRRGGGBBB.class.getName());
	}
	
	private Point centre() throws Exception
	{
		robot = new Robot();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		return new Point(screen.width / 2, screen.height / 2);
	}
	
	@Test
	public void wOpensTheOriginalPageAndExits() throws Exception
	{
		// Error output is merged with standard output so the whole log can be read after the
		// process exits.
		Process p = program().redirectErrorStream(true).start();
		Point centre = centre();
		// Keeps pressing W until the process ends, for at most 30 tries with one second each.
		for( int i = 0; i < 30 && !p.waitFor(1, TimeUnit.SECONDS); i++ )
			clickAndType(centre, KeyEvent.VK_W);
		assertFalse(p.isAlive());
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out, out.contains("Browsing http://www.rrrgggbbb.com/"));
		assertEquals(0, p.exitValue());
	}
}
