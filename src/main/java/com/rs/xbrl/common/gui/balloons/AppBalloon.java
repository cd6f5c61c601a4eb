package com.rs.xbrl.common.gui.balloons;

import com.ihr.xbrl.util.XMLTools;
import com.rs.xbrl.common.gui.jung.SvgImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.CustomBalloonTip;
import net.java.balloontip.styles.MinimalBalloonStyle;
import net.java.balloontip.utils.FadingUtils;
import net.java.balloontip.utils.TimingUtils;

/**
 * 
 *
 * This class does not keep an instance of reference to the parent
 * component as it is in general almost impossible to decide when does the parent
 * component becomes dead;
 * 
 */
public class AppBalloon extends JPanel{

    /**
     * Shared by the balloon style, the panel and the icon label so that all of them show the same
     * color.
     */
    private static final long serialVersionUID = 3587018634558896094L;

    private static Color balloonColor = new Color(0xFF, 0xFF, 0xE1);

    private static Icon bublIcon = null;
    static {
        try{
            URL svgPath = Thread.currentThread().getContextClassLoader().getResource("light-bulb-icon.svg");
            if( svgPath != null ){
                // Any exception here leaves the icon null, and the label then shows no icon
                // instead of the class failing to load.
                bublIcon = new ImageIcon(new SvgImage(svgPath, 24, 24).getImage());
            }
        }catch(Exception e){
            XMLTools.noopExceptionIgnored(e);
        }
    }

    /**
     * This factory method creates a custom balloon tip for the specified parent component,
     * using the specified string as contents. The created balloon is displayed
     * using the BalloonTip library.
     * 
     * If balloons are globally disabled, or the specified balloonIdentifier has been
     * previously ordered to be disabled, then no balloon is shown and this method exits immediately
     * 
     * @param balloonIdentifier a unique identifier for the balloon for this use case.
     * The unique identifier is used to persist the state of the balloon (Visible / Not visible)
     * 
     * @param component the component to "attach" the balloon on
     * 
     * @param balloonTextOrHtml The text or html of the balloon
     */
    public static void BalloonFactory(
            final String balloonIdentifier, 
            JComponent component, 
            String balloonTextOrHtml) {

        // Both checks run on every call. isEnabled is also false when no application with
        // properties is set, and isVisible treats a missing per-identifier property as visible.
        if(! AppBalloonManager.isEnabled() || ! AppBalloonManager.isVisible(balloonIdentifier) ){
            return;
        }

        // Create contents
        final AppBalloon balloonPanel = new AppBalloon();
        balloonPanel.setText(balloonTextOrHtml);

        // Create balloon tip and attach it to the component
        final CustomBalloonTip balloon = new CustomBalloonTip(component, balloonPanel,
                new Rectangle(50, 0, 80, 0),
                new MinimalBalloonStyle(balloonColor, 5),
                BalloonTip.Orientation.LEFT_ABOVE,
                BalloonTip.AttachLocation.NORTH,
                20,
                10,
                true);

        // Close button closes the balloon for now, 
        // but also disables it in the future
        balloon.getCloseButton().addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                // Closing stores "false" for this identifier and saves the properties, so later
                // calls with the same identifier return at the first check.
                AppBalloonManager.setNoLongerVisible(balloonIdentifier);
            }});
        
        // fade in the balloon
        // and show balloon for a while before it hides again
        FadingUtils.fadeInBalloon(balloon /* you got back a BalloonTip instance */,
                // Action fired when the fade in gets complete
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Display time grows with the text: 5000 ms plus 20 ms per character. A
                // 200-character text stays 9000 ms after the 1500 ms fade in.
                TimingUtils.showTimedBalloon(balloon,
                        // the time the balloon will be visible
                        // TODO configure in user properties
                        5000 + ( balloonTextOrHtml.length() * 20 ), 
                        // Action performed when the timeout expires
                        new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Direct call to fadeOutBalloon
                        FadingUtils.fadeOutBalloon(balloon,
                                // Action fired once the fade out gets complete
                                new ActionListener() {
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
                    }
                });
            }
        },
        // duration of the fade
        1500,
        // the estimated number of steps into which the fade will be split
        40);
    }

    private AppBalloon() {
        setOpaque(false);
        setBackground(balloonColor);
        setLayout(new BorderLayout(0, 0));
        // Added without a constraint, so it fills the CENTER of the BorderLayout.
        add(getJLabel());
        add(getLblNewLabel(), BorderLayout.WEST);
        add(getChckMakeAllInvisible(), BorderLayout.SOUTH);
    }

    private JTextPane label = null;
    private JTextPane getJLabel() {
        if(label == null){

            label = new JTextPane(){
                private static final long serialVersionUID = -3481291516764003710L;

                @Override
                public void paint(Graphics g) {
                    // The hint is set on a copy so antialiasing does not stay on the shared
                    // Graphics; the copy is disposed after painting.
                    Graphics2D g2 = (Graphics2D)g.create();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                    super.paint(g2);
                    g2.dispose();
                }
            };
            label.setEditable(false);
            label.setOpaque(false);
            // With a transparent background and no opacity, the balloon color shows behind the
            // text.
            label.setBackground(new Color(0,0,0,0));
            label.setContentType("text/html");
            // Placeholder only; setText replaces it before the balloon is shown.
            label.setText("<html>This is a <u>sample</u> text</html>");
        }
        return label;
    }

    private void setText(String textOrHtml){
        getJLabel().setText(textOrHtml);
        // TODO: process the text for limited html capabilities
    }

    private JLabel lblNewLabel;
    private JLabel getLblNewLabel() {
        if(lblNewLabel == null){
            lblNewLabel = new JLabel("");
            lblNewLabel.setVerticalAlignment(SwingConstants.TOP);
            lblNewLabel.setIcon( bublIcon );
            lblNewLabel.setOpaque(false);
            lblNewLabel.setBackground(balloonColor);

        }
        return lblNewLabel;
    }

    private JCheckBox chckMakeAllInvisible;
    private JCheckBox getChckMakeAllInvisible() {
        if (chckMakeAllInvisible == null){
            chckMakeAllInvisible = new JCheckBox(Messages.getString("AppBalloon.DisableAllBalloons")); //$NON-NLS-1$
            chckMakeAllInvisible.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A selected box means disable all, and this stores the global flag. The box
                    // starts unselected, which matches the state, because a balloon is only built
                    // while balloons are enabled.
                    AppBalloonManager.setEnableAll(!chckMakeAllInvisible.isSelected());
                }
            });
            chckMakeAllInvisible.setBackground( UIManager.getColor("info") ); //$NON-NLS-1$
        }
        return chckMakeAllInvisible;
    }
}
