/*
 * Shows a window with an image cut into three polygon hit areas; moving the mouse over an area
 * sets a letter in singing, which picks the background colour, the cursor and a wav clip to play.
 * Each paint centres the image and shifts the polygons to match, so hit tests use the coordinates
 * of the last paint. H toggles the hint text, and W opens a webpage and then exits.
 */
package me.quanotia.rrrgggbbb;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class RRRGGGBBB extends JFrame
{
	private final BufferedImage rgb 		= buffImg("rgb.png"),
								rgbBlack 	= buffImg("rgb-black.png");
	/**
	 * Given in image-local coordinates; paint shifts them in place to where the image is drawn on
	 * the canvas.
	 */
	private final Polygon R, G, B;
	
	public static void main(String[] args)
	{
		new RRRGGGBBB();
	}
	
	/**
	 * 'N' means no area. lastSinging keeps the previous value so singCurrent can tell when the
	 * pointer has just moved into a different area.
	 */
	private char 	lastSinging		= 'N',
					singing			= 'N';
	
	/**
	 * The offset the polygons carry now, so paint can undo it before applying the new one.
	 */
	private Point 	lastImgPos 		= new Point(0, 0);
	private boolean showKeys	= true;
	
	
	
	public RRRGGGBBB()
	{
		R = new Polygon(
				new int[]{0,     189, 205, 205, 130, 207, 149, 132, 73,  75,  15,  0, },
				new int[]{0,       1,  12, 199, 228, 486, 497, 485, 305, 506, 514, 502, },
				12
				);
		
		G = new Polygon(
				new int[]{217, 427, 441, 441, 296, 295, 384, 384, 329, 315, 315, 428, 441, 443, 235, 218, },
				new int[]{0,     0,  13,  75,  77, 389, 378, 302, 310, 298, 247, 233, 247, 447, 482, 472, },
				16
				);

		B = new Polygon(
				new int[]{451, 615, 632, 631, 536, 619, 631, 632, 469, 452, },
				new int[]{0,     0,  13, 173, 218, 230, 246, 419, 444, 430, },
				10
				);
		
		setTitle("RRR GGG BBB");
		setSize(rgb.getWidth() + 100, rgb.getHeight() + 100);
		setMinimumSize(getSize());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		setIconImage(buffImg("icon.png"));
		Canvas canvas = new Canvas();
		add(canvas);
		setVisible(true);
		
		// Attached to the canvas, so e.getPoint() is in canvas coordinates, the same space paint
		// moves the polygons into.
		canvas.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
				action(e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				action(e);
			}
			
			private void action(MouseEvent e)
			{
				lastSinging = singing;
				// Tested in the order R, G, B, so a point inside two polygons goes to the first
				// one tested.
				if( R.contains(e.getPoint()) )
					singing = 'R';
				else if( G.contains(e.getPoint()) )
					singing = 'G';
				else if( B.contains(e.getPoint()) )
					singing = 'B';
				else
					singing = 'N';
				if( singing=='N' )
					setCursor(Cursor.getDefaultCursor());
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				singCurrent();
				repaint();
			}
		});
		// Registered on the frame, so keys only arrive while the frame has focus.
		addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if( e.getExtendedKeyCode() == KeyEvent.VK_H )
					showKeys = !showKeys;
				if( e.getExtendedKeyCode() == KeyEvent.VK_W )
				{
					try {
						// A browse failure is ignored, and the program exits either way.
						Desktop.getDesktop().browse(new URI("http://www.rrrgggbbb.com/"));
					} catch (IOException | URISyntaxException e1) {}
					System.exit(0);
				}
				else
					repaint();
			}
		});
	}
	
	class Canvas extends JComponent
	{
		public Graphics2D g2;
		
		@Override
		public void paint(Graphics g) 
		{
			Graphics2D g2 = (Graphics2D) g;
			Color background = Color.BLACK;
			switch (singing) {
			case 'R':
				background = Color.RED;
				break;
			case 'G':
				background = Color.GREEN;
				break;
			case 'B':
				background = Color.BLUE;
				break;
			default:
				break;
			}
			
			g2.setColor(background);
			g2.fillRect(0, 0, getWidth(), getHeight());
			
			// Move the hit areas back to image-local coordinates, then to the new centered image position
			R.translate(-lastImgPos.x, -lastImgPos.y);
			G.translate(-lastImgPos.x, -lastImgPos.y);
			B.translate(-lastImgPos.x, -lastImgPos.y);
			
			// Integer centring: a canvas 800 wide and an image 600 wide give x = 100. The value
			// goes negative if the canvas is smaller than the image.
			lastImgPos = new Point( (getWidth() - rgb.getWidth()) / 2, (getHeight() - rgb.getHeight()) / 2 );
			// The black background shows rgb, and any coloured background shows rgbBlack.
			g2.drawImage(background == Color.BLACK ? rgb : rgbBlack, lastImgPos.x, lastImgPos.y, null);
			
			R.translate( lastImgPos.x,  lastImgPos.y);
			G.translate( lastImgPos.x,  lastImgPos.y);
			B.translate( lastImgPos.x,  lastImgPos.y);
			
			if( !showKeys ) return;
			
			// The hint is white on the black background and black on a coloured one.
			g2.setColor((singing=='N' ? Color.WHITE : Color.BLACK ));
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setFont(new Font("Verdana", Font.PLAIN, 15));
			g2.drawString("W: Go to original webpage", this.getX() + 5, getHeight() - 5);
		}
	}
	
	private Clip currentSing;
	
	/**
	 * One Clip is reused. When the area changes or the letter has no wav, the clip is stopped and
	 * closed. Only a later event in the same area opens and starts it. While the clip is open,
	 * further moves do nothing, so sound does not restart on every move. Audio errors are
	 * swallowed.
	 */
	private void singCurrent()
	{
		try {
			if( currentSing == null )
				currentSing = AudioSystem.getClip();
			
			URL res = this.getClass().getResource("rgb-resources/"+singing+".wav");
			if( res == null || lastSinging != singing )
			{
				currentSing.stop();
				currentSing.close();
				return;
			}
			
			if( currentSing.isOpen() ) return;
			
			currentSing.open(AudioSystem.getAudioInputStream(res));
			currentSing.start();
		} catch (LineUnavailableException | IOException | UnsupportedAudioFileException | IllegalArgumentException e) {}
	}
	
	/**
	 * Returns null when reading throws IOException.
	 */
	private BufferedImage buffImg(String f)
	{
		try {
			return ImageIO.read(this.getClass().getResource("rgb-resources/"+f));
		} catch (IOException x) {
		}
		
		return null;
	}
}
