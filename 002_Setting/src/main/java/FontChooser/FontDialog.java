/*
 * Shows a borderless popup toolbar for changing the chat font's family, size, color, bold, italic
 * and underline, and sends each change to the ChatInterface passed in. The caller first calls
 * setFontStyle, which stores the current style in the f* fields and selects the matching combo
 * entries. When a combo popup closes, the handler compares the pick against those stored values
 * and notifies ref only on a real change, always calling setFontChange(true) before the specific
 * setter. The dialog hides itself on losing focus, except while the color chooser is open, which
 * fontHide controls.
 */
package FontChooser;

import Chat.ChatInterface;

import Borders.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens to its own focus events so it closes like a popup as soon as the user clicks elsewhere.
 */
public class FontDialog extends JDialog implements WindowFocusListener {

    /**
     * Held as strings so they can be matched against fSize by setSelectedItem, and each must parse
     * with Integer.parseInt in the size handler.
     */
    final String[] DEFAULT_FONT_SIZE = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};// Font sizes offered in the size combo box
    private RoundedCornerBorder border;//Border of the dialog panel
    /**
     * Receives every change the user makes, each preceded by setFontChange(true).
     */
    private ChatInterface ref;
    /**
     * Serves as the color dialog's parent and supplies its starting color; the shown code never
     * sets its color, so each dialog opens on the same starting color.
     */
    private JColorChooser chooser;
    /**
     * Cleared only for as long as the modal color dialog is open.
     */
    private boolean fontHide = true;//flag for taking decision whether to hide font dialog or not
    private String fName; //font-family name
    private String fSize; //font-size
    private String fBold; //font is bold or not
    private String fItalic; //font is italic or not
    private String fUnderline; //font is underlined or not
    /**
     * Read by Color.decode in setFontStyle, and written by the color handler in toHexString's
     * "#rrggbb" form.
     */
    private String fColor; //font-color
    private Object fontNameOnOpen; //font-family selected when the name popup opened

    public FontDialog(Frame parent, boolean modal, ChatInterface ref) {
        super(parent, modal);
        this.ref = ref;
        // Must run before anything else here, because it creates jPanel4, fontName, fontSize and
        // FG, which the following lines use.
        initComponents();
        chooser = new JColorChooser();
        border = new RoundedCornerBorder(false, false, true, false);
        border.setFontFlag();
        jPanel4.setBorder(border);

        //Code for setting default fonts' value in combobox
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Lists the family names installed on this machine, so a name passed to setFontStyle can
        // be matched only if it is one of them.
        fontName.setModel(new DefaultComboBoxModel(ge.getAvailableFontFamilyNames()));
        fontSize.setModel(new DefaultComboBoxModel(DEFAULT_FONT_SIZE));

        // Registers windowLostFocus, which hides the dialog.
        addWindowFocusListener(this);
    }

    /**
     * Builds "#rrggbb" by padding each channel to two hex digits and drops alpha, e.g. Color(5,
     * 160, 255) gives "#" + "05" + "a0" + "ff" = "#05a0ff".
     */
    private String toHexString(Color c) {
        StringBuilder sb = new StringBuilder("#");
        if (c.getRed() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toHexString(c.getRed()));
        if (c.getGreen() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toHexString(c.getGreen()));
        if (c.getBlue() < 16) {
            sb.append('0');
        }
        sb.append(Integer.toHexString(c.getBlue()));
        return sb.toString();
    }

    /**
     * Sets font style
     *
     * @param fName : font-family name
     * @param fSize : font-size
     * @param fBold : is font bold or not
     * @param fItalic : is font italic or not
     * @param fUnderline : underline in font is present or not
     * @param fColor : font-color
     */
    public void setFontStyle(String fName, String fSize, String fBold, String fItalic, String fUnderline, String fColor) {
        // These values are the baseline that the popup handlers compare new selections against.
        this.fName = fName;
        this.fSize = fSize;
        this.fBold = fBold;
        this.fColor = fColor;
        this.fItalic = fItalic;
        this.fUnderline = fUnderline;
        // fails early if the size is not numeric
        Integer.parseInt(fSize);
        fontName.setSelectedItem(fName);
        fontSize.setSelectedItem(fSize);

        // Accepts text such as "#ff0000", the form toHexString produces; other text throws
        // NumberFormatException.
        Color foreground = Color.decode(fColor);
        // FG is the thin line under the "A" label and acts as the color swatch.
        FG.setForeground(foreground);
    }

    /**
     * Sets Font color
     *
     * @param color : Color to be set
     */
    public void setFGColor(Color color) {
        // Updates only the swatch; fColor is left as it was.
        FG.setForeground(color);
    }

    public void windowLostFocus(WindowEvent we) {
        // While fontHide is false the color dialog holds focus, and hiding here would close the
        // toolbar under it.
        if (fontHide == true) {
            this.setVisible(false);
        }
    }

    /**
     * Required by WindowFocusListener; gaining focus needs no action.
     */
    public void windowGainedFocus(WindowEvent we) {
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        fontName = new JComboBox();
        fontSize = new JComboBox();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        FG = new JSeparator();
        bold = new JLabel();
        italic = new JLabel();
        underline = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Without a title bar, hiding on focus loss is the only way the dialog closes in the shown
        // code.
        setUndecorated(true);
        setResizable(false);

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        // jPanel4 holds the name and size group, then the color, bold and italic group, then
        // underline, left to right with no gaps.
        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        fontName.setFocusable(false);
        fontName.setPreferredSize(new java.awt.Dimension(140, 20));
        fontName.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                // Saved so that the close handler can tell whether the user actually picked a new
                // family during this opening of the popup.
                fontNameOnOpen = fontName.getSelectedItem();
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                fontNamePopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
        });
        jPanel1.add(fontName);

        fontSize.setFocusable(false);
        fontSize.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                fontSizePopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
        });
        jPanel1.add(fontSize);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setPreferredSize(new java.awt.Dimension(1, 20));
        jPanel1.add(jSeparator1);

        jPanel4.add(jPanel1);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setPreferredSize(new java.awt.Dimension(18, 20));
        jPanel3.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                jPanel3MouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                jPanel3MouseExited(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                jPanel3MouseClicked(evt);
            }
        });
        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2));

        // Style 1 is Font.BOLD; the bold "A" above the FG line forms the color button.
        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("A");
        jLabel2.setFocusable(false);
        jLabel2.setPreferredSize(new java.awt.Dimension(15, 13));
        jPanel3.add(jLabel2);

        FG.setForeground(new java.awt.Color(0, 0, 0));
        // A 13x1 separator draws a single colored line, black until setFontStyle or setFGColor
        // changes it.
        FG.setPreferredSize(new java.awt.Dimension(13, 1));
        jPanel3.add(FG);

        jPanel2.add(jPanel3);

        bold.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null when the image is absent from the classpath, and ImageIcon
        // cannot be built from null, so construction would fail.
        bold.setIcon(new ImageIcon(getClass().getResource("/Image/font_bold.png")));
        bold.setToolTipText("");
        bold.setPreferredSize(new java.awt.Dimension(18, 20));
        bold.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                boldMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                boldMouseExited(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                boldMouseClicked(evt);
            }
        });
        jPanel2.add(bold);

        italic.setHorizontalAlignment(SwingConstants.CENTER);
        italic.setIcon(new ImageIcon(getClass().getResource("/Image/font_italic.png")));
        italic.setPreferredSize(new java.awt.Dimension(18, 20));
        italic.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                italicMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                italicMouseExited(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                italicMouseClicked(evt);
            }
        });
        jPanel2.add(italic);

        jPanel4.add(jPanel2);

        underline.setHorizontalAlignment(SwingConstants.CENTER);
        underline.setIcon(new ImageIcon(getClass().getResource("/Image/font_underline.png")));
        underline.setPreferredSize(new java.awt.Dimension(18, 20));
        underline.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                underlineMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                underlineMouseExited(evt);
            }
            public void mouseClicked(MouseEvent evt) {
                underlineMouseClicked(evt);
            }
        });
        // Placed straight in jPanel4 instead of jPanel2, so it follows the italic group without
        // jPanel2's 5-pixel spacing.
        jPanel4.add(underline);

        getContentPane().add(jPanel4, BorderLayout.CENTER);

        // Sizes the undecorated window to the preferred sizes set above.
        pack();
    }

    /**
     * This fires when the popup closes, including when it is cancelled. Nothing is sent to ref
     * unless the name differs from fName and from the one selected when the popup opened.
     * setFontStyle must have set fName first.
     */
    private void fontNamePopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        // Assumes the combo always has a selection, which holds once the model is filled in the
        // constructor.
        String selectedFontName = fontName.getSelectedItem().toString();
        // The comparison with fName ignores case, but the one with the opening value is exact;
        // e.g. fName "Arial", popup opened on "Arial", user picks "Tahoma": both differ, so ref
        // gets "Tahoma".
        if (fName.equalsIgnoreCase(selectedFontName) == false
                && fontName.getSelectedItem().equals(fontNameOnOpen) == false) {
            fName = selectedFontName;
            ref.setFontChange(true);
            ref.setChatFontName(fName);
        }
    }

    private void fontSizePopupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        // Both values are parsed so that the sizes compare as numbers; e.g. fSize "12" and a pick
        // of "14" send "14" and make it the new baseline.
        int size = Integer.parseInt(fSize);
        int selectedSize = Integer.parseInt(fontSize.getSelectedItem().toString());
        if (size != selectedSize) {
            fSize = String.valueOf(selectedSize);
            ref.setFontChange(true);
            ref.setChatFontSize(fSize);
        }
    }

    /**
     * Clicking the "A"/swatch panel opens the color chooser.
     */
    private void jPanel3MouseClicked(MouseEvent evt) {
        // keep the dialog open while the color chooser has focus
        fontHide = false;
        // showDialog is modal and blocks until the user closes it, returning null on cancel.
        Color color = JColorChooser.showDialog(chooser, "Output Messenger - Color Chooser", chooser.getColor());
        // Restored right after the modal dialog returns, so focus loss hides the toolbar again.
        fontHide = true;
        if (color != null) {
            ref.setFontChange(true);
            // Keeps the hex form for later reads; the swatch itself is not repainted by this
            // handler.
            fColor = toHexString(color);
            ref.setChatFontColor(color);
        }
        // The toolbar closes after any color choice, including a cancelled one.
        this.setVisible(false);
    }

    private void jPanel3MouseEntered(MouseEvent evt) {
        // Hover highlight: blue outline and light-blue fill, undone on exit.
        jPanel3.setBorder(new LineBorder(new Color(51, 153, 255), 1, false));
        jPanel3.setBackground(new Color(196, 225, 255));
    }

    private void jPanel3MouseExited(MouseEvent evt) {
        jPanel3.setBorder(null);
        jPanel3.setBackground(Color.white);
    }

    /**
     * Passes no value and leaves fBold as it was.
     */
    private void boldMouseClicked(MouseEvent evt) {
        ref.setFontChange(true);
        ref.setChatFontBold();
    }

    /**
     * Passes no value and leaves fItalic as it was.
     */
    private void italicMouseClicked(MouseEvent evt) {
        ref.setFontChange(true);
        ref.setChatFontItalic();
    }

    /**
     * Passes no value and leaves fUnderline as it was.
     */
    private void underlineMouseClicked(MouseEvent evt) {
        ref.setFontChange(true);
        ref.setChatFontUnderline();
    }

    private void boldMouseEntered(MouseEvent evt) {
        // A JLabel paints its background only when opaque, so the fill needs this.
        bold.setOpaque(true);
        bold.setBorder(border);
        bold.setBorder(BorderFactory.createLineBorder(new Color(51, 153, 255)));
        bold.setBackground(new Color(194, 224, 255));
    }

    private void boldMouseExited(MouseEvent evt) {
        // Turning opacity off again lets the panel's white show through.
        bold.setOpaque(false);
        bold.setBorder(null);
        bold.setBackground(Color.white);
    }

    private void italicMouseEntered(MouseEvent evt) {
        italic.setOpaque(true);
        italic.setBorder(border);
        italic.setBorder(BorderFactory.createLineBorder(new Color(51, 153, 255)));
        italic.setBackground(new Color(194, 224, 255));
    }

    private void italicMouseExited(MouseEvent evt) {
        italic.setOpaque(false);
        italic.setBorder(null);
        italic.setBackground(Color.white);
    }

    private void underlineMouseEntered(MouseEvent evt) {
        underline.setOpaque(true);
        underline.setBorder(border);
        underline.setBorder(BorderFactory.createLineBorder(new Color(51, 153, 255)));
        underline.setBackground(new Color(194, 224, 255));
    }

    private void underlineMouseExited(MouseEvent evt) {
        underline.setOpaque(false);
        underline.setBorder(null);
        underline.setBackground(Color.white);
    }

    /**
     * Combo popup listeners read these component fields after initComponents creates them.
     */
    private JSeparator FG;
    private JLabel bold;
    private JComboBox fontName;
    private JComboBox fontSize;
    private JLabel italic;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JLabel underline;
}
