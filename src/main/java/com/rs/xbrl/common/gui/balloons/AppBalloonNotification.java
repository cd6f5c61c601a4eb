package com.rs.xbrl.common.gui.balloons;

import com.ihr.xbrl.notifications.Notification;
import com.rs.xbrl.common.gui.statusbar.NotificationClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.CustomBalloonTip;
import net.java.balloontip.styles.MinimalBalloonStyle;
import net.java.balloontip.utils.FadingUtils;
import net.java.balloontip.utils.TimingUtils;

import org.apache.log4j.Logger;

/**
 * 
 *
 * This class does not keep an instance of reference to the parent
 * component as it is in general almost impossible to decide when does the parent
 * component becomes dead;
 * 
 */
public class AppBalloonNotification extends JPanel{

	private static Logger log = Logger.getLogger(AppBalloonNotification.class);
	private static final long serialVersionUID = -4255315178569349602L;
	private static final int baloonWidth = 275;
	
	/**
	 * This factory method creates a custom balloon tip for the specified parent component,
	 * using the specified notification as contents. The created balloon is displayed
	 * using the BalloonTip library.
	 *
	 * If the specified balloonIdentifier has been previously ordered to be
	 * disabled then no balloon is shown and this method exits immediately
	 *
	 * This method is thread safe and could be invoked from any thread (in which
	 * case the construction of the balloon is enqueued but not done on the current
	 * thread
	 *
	 * @param balloonIdentifier a unique identifier for the balloon for this use case
	 * @param parentComponent the component to "attach" the balloon on
	 * @param notification the notification to be shown in the balloon
	 */
	public static void BalloonFactory(
			final String balloonIdentifier, 
			final JComponent parentComponent,
			final Notification notification) {

		// Skip balloons that were disabled, one by one or all at once
		if(! AppBalloonManager.isEnabled() || ! AppBalloonManager.isVisible(balloonIdentifier)) return;

		// Add to pending queue in a thread safe manner
		final CustomBalloonTipParams params = new CustomBalloonTipParams();
		params.notification = notification;
		params.parentComponent = parentComponent;
		LCK_pending.lock();
		try{
			pending.add(params);
		}finally{
			LCK_pending.unlock();
		}

		// Start thread if not started already
		synchronized (LCK_thShowPending) {

			if(thShowPending == null){

				thShowPending = new Thread(new Runnable() {

					@Override
					public void run() {
						
						// Wrapper class for copy of balloon
						class CustomBaloonWrapper {
							/**
							 * A holder is needed because the runnable run on the event thread
							 * cannot assign a local of this method; it hands the created balloon
							 * back for the wait below.
							 */
							CustomBalloonTip copyOfBalloon=null;
						}
						CustomBaloonWrapper baloonWraper = new CustomBaloonWrapper();

						// Dequeue and show next pending balloon (thread safe)
						LCK_pending.lock();
						try{
							while(! pending.isEmpty()){
								
								final CustomBalloonTipParams balloonParams = pending.removeFirst();
								// Released while the balloon is shown so callers can keep
								// enqueueing; it is retaken at the end of the loop before the
								// emptiness check.
								LCK_pending.unlock();
								baloonWraper.copyOfBalloon = null;

								// Wait for the directive to complete (thus to start displaying the balloon)
								// as the api of the balloon library is not thread safe
								try {
									// invokeAndWait returns once the balloon is built and its fade
									// in has started, so copyOfBalloon is set before the wait
									// below.
									SwingUtilities.invokeAndWait(new Runnable() {

										@Override
										public void run() {

											// Create contents
											final AppBalloonNotification notificationPanel = new AppBalloonNotification();
											notificationPanel.setNotification(balloonParams.notification);

											// Create the balloon tip
											final CustomBalloonTip balloon = new CustomBalloonTip(balloonParams.parentComponent, notificationPanel,
													new Rectangle((int)(0.1f * balloonParams.parentComponent.getWidth()), 0, 0, 0),
													new MinimalBalloonStyle(NotificationClient.getNotificationBackgroundColor(balloonParams.notification), 5), 
													BalloonTip.Orientation.RIGHT_ABOVE,
													BalloonTip.AttachLocation.SOUTH,
													20,
													10,
													false);
											baloonWraper.copyOfBalloon = balloon;

											// fade in the balloon
											// and show balloon for a while before it hides again
											FadingUtils.fadeInBalloon(balloon /* you got back a BalloonTip instance */,
													// Action fired when the fade in gets complete
													new ActionListener() {
												@Override
												public void actionPerformed(ActionEvent e) {
													// Time shown is 2500 ms plus 20 ms per character of
													// getMessage(), e.g. 4500 ms for 100 characters. The
													// length comes from the raw message, not the
													// processed one that is displayed.
													TimingUtils.showTimedBalloon(balloon, 
															2500 + ( balloonParams.notification.getMessage().length() * 20 ),
															// Action performed when the timeout expires
															new ActionListener() {
														@Override
														public void actionPerformed(ActionEvent e) {
															// Direct call to fadeOutBalloon
															FadingUtils.fadeOutBalloon(balloon,
																	// Action fired once the fade out gets complete
																	new ActionListener() {
																@Override
																public void actionPerformed(ActionEvent e) {
																	// Once the fade out has completed we can ask to 
																	// close the balloon, that will have no effect
																	// on the alpha channel (as it is already at 0)
																	balloon.closeBalloon();
																}
															},
															// duration of the fade
															1500,
															// the estimated number of steps into which the fade will be split
															40);

															// wake up the waiting thread shortly after the fade out started
															new javax.swing.Timer(750,new ActionListener() {												
																@Override
																public void actionPerformed(ActionEvent e) {
																	// Fires 750 ms into the 1500 ms fade out, so the
																	// worker moves on to the next balloon while this one
																	// is still fading. The timer stops itself so it
																	// fires only once. Holding the balloon's monitor is
																	// required for notifyAll.
																	synchronized(balloon){
																		balloon.notifyAll();
																	}
																	((javax.swing.Timer)e.getSource()).stop();
																}
															}).start();
														}
													});
												}
											},
											// duration of the fade
											1500,
											// the estimated number of steps into which the fade will be split
											40);
										}
									});
								} catch (InvocationTargetException e) {
									e.printStackTrace();
									baloonWraper.copyOfBalloon = null;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// Wait for the ballon to complete
								if(baloonWraper.copyOfBalloon != null) synchronized(baloonWraper.copyOfBalloon){  
									try {
										// Waits until the timer started at fade out notifies this
										// balloon; an interrupt also ends the wait and the worker
										// moves on.
										baloonWraper.copyOfBalloon.wait();
									} catch (InterruptedException e) {}
								}
								LCK_pending.lock();
							}
							// Cleared while still holding LCK_pending. A caller that enqueues
							// after the queue was seen empty then finds thShowPending null and
							// starts a new worker, so no entry is left unshown. The lock order is
							// always LCK_pending then LCK_thShowPending, and callers release
							// LCK_pending before taking the monitor, so the two cannot deadlock.
							synchronized (LCK_thShowPending) {
								thShowPending = null;
							}
						}finally{
							LCK_pending.unlock();
						}
					}

				}, "ShowPendingNotifications");

				// Daemon, so a pending queue does not keep the JVM from exiting.
				thShowPending.setDaemon(true);
				// Start the show
				thShowPending.start();
			}
		}
	}

	private AppBalloonNotification() {
		setOpaque(false);
		setBackground(Color.WHITE);
	    setLayout(new BorderLayout(2, 0));
		add(getText(), BorderLayout.CENTER);
		add(getLblNewLabel(), BorderLayout.WEST);
	}

	private JTextComponent text = null;
	private JTextComponent getText() {
		if(text == null){
			
			// will include html
			text = new JTextPane(){
				private static final long serialVersionUID = -5535820357340685615L;

				@Override
				public void paint(Graphics g) {
					Graphics2D g2 = (Graphics2D)g.create();
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
					super.paint(g2);
					g2.dispose();
				}
				@Override
				public void setText(String t){
					// Width is fixed at 275 with unbounded height before the text is set, so the
					// preferred height is that of the text wrapped at that width; the height is
					// then cut to fit.
					text.setSize(AppBalloonNotification.baloonWidth, Integer.MAX_VALUE);
					super.setText(toHTMLString(t));
					int h = text.getPreferredSize().height;
					text.setSize(AppBalloonNotification.baloonWidth,h);
				}
			};
			((JTextPane)text).setContentType("text/html"); //$NON-NLS-1$
			text.setBorder(null);
			text.setBackground(new Color(0,0,0,0));
			text.setEditable(false);
			text.setOpaque(false);
			text.setSize(AppBalloonNotification.baloonWidth, Integer.MAX_VALUE);
			text.setFont(new Font("Calibri", Font.PLAIN, 11));
			text.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// viewToModel maps the click to a document offset; inside a link, the
					// character element carries the A tag attributes holding the HREF.
					Element charElement = ( (HTMLDocument) text.getDocument()).getCharacterElement(text.viewToModel(e.getPoint()));
					if(charElement != null){
						Object anchorAttrSet = charElement.getAttributes().getAttribute(HTML.Tag.A);
						if(anchorAttrSet != null && anchorAttrSet instanceof SimpleAttributeSet){
							Object url = ((SimpleAttributeSet)anchorAttrSet).getAttribute(HTML.Attribute.HREF);
							if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
								try {
									URI uri = new URI(url.toString());
									Desktop.getDesktop().browse(uri);
								} catch (URISyntaxException e1) {
									log.error(e1);
								} catch (IOException e1) {
									log.error(e1);
								}
							}
						}
					}
				}
			});
		}
		return text;
	}

	private String toHTMLString(String rawTxt){
		StringBuilder sb = new StringBuilder();
		sb.append("<html><body><p style=\"margin-top:0pt;font-family: Calibri;font-size:11pt;width:"); //$NON-NLS-1$
		// The paragraph width is 275 - 4 = 271 px. The raw text is inserted unescaped, so any
		// markup in it is rendered.
		sb.append(AppBalloonNotification.baloonWidth-4);
		sb.append("px"); //$NON-NLS-1$
		sb.append("\">"); //$NON-NLS-1$
		sb.append(rawTxt);
		sb.append("</p></body></html>"); //$NON-NLS-1$
		return sb.toString();
	}

	private void setNotification(Notification n){
		setBackground(NotificationClient.getNotificationBackgroundColor(n));
		getText().setText(n.getProcessedMessage());
		getLblNewLabel().setIcon(NotificationClient.getIcon(n));
		// The panel size follows the new text height and icon.
		setSize(getPreferredSize());
	}

	private JLabel lblNewLabel;
	private JLabel getLblNewLabel() {
		if(lblNewLabel == null){
			lblNewLabel = new JLabel(""); //$NON-NLS-1$
			lblNewLabel.setVerticalAlignment(SwingConstants.TOP);
			lblNewLabel.setOpaque(false);
			lblNewLabel.setBackground(new Color(0,0,0,0));
		}
		return lblNewLabel;
	}

	/**
	 * Parameters of a balloon waiting to be shown
	 *
	 */
	private static class CustomBalloonTipParams {
		// This is needed as a strong reference in the case of the components are temporary etc
		JComponent parentComponent;
		Notification notification;
	}

	/** Used in the sycnhronization of the creation of the balloon */
	private static ReentrantLock LCK_pending = new ReentrantLock();
	private static LinkedList<CustomBalloonTipParams> pending = new LinkedList<CustomBalloonTipParams>();
	private static Object LCK_thShowPending = new Object();
	private static Thread thShowPending = null;
}
