/*
 * A modal dialog for choosing font family, style, size, strike-out and underline, which shows a
 * live sample and, on OK, passes the choices to a MailInterface. The constructor fills three
 * lists, preselects defaults from a fixed attribute set, lays out a three-column grid, and then
 * attaches listeners. The three read-only text fields and two checkboxes are the state the
 * listeners share: each list listener writes its own field, and every preview listener rebuilds a
 * fresh attribute set from all five before applying it to the sample. OK and Cancel hide the
 * dialog and call garbage(), which nulls the widget fields and disposes the window.
 */
package FontChooser;

import MailForm.MailInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class FontChooserBox extends JDialog
{
	static final long serialVersionUID = 0L;
	/**
	 * text holds the family name, size holds the point size as a string, and styletext holds one
	 * of the four style names; the preview listeners and OK read these fields rather than the
	 * lists.
	 */
	private JTextField text = null, size = null, styletext = null;
	private JTextPane preview = null;
	/**
	 * Foreground colour given to every preview rebuild; it is reassigned only during construction.
	 */
	private Color c = Color.BLACK;
	private JCheckBox strike, uline;
	/**
	 * Receives the choices only when OK is pressed; the preview never writes to it.
	 */
	private MailInterface mailInstance;

	public FontChooserBox(JFrame frm, MailInterface mailInstance)
	{
		// The second argument makes the dialog modal, so a caller's setVisible(true) blocks until
		// the dialog is hidden or disposed.
		super(frm, true);
		this.mailInstance = mailInstance;
	
		// Sizes are strings so that setSelectedValue("10") can match an entry by equals, and so
		// that the selected value's toString can be parsed back to an int.
		String fontsize[] ={"8","9","10","11","12","13","14","16","18","20","22","24","26","28","36","48","72"};

		JList sizelist = new JList(fontsize);

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
		// The family list comes from the fonts installed on the running machine, so whether a
		// given name appears depends on that machine.
		JList list = new JList(ge.getAvailableFontFamilyNames());


		String stylearr[]={"Regular","Bold","Italic","Bold Italic"};
		JList style = new JList(stylearr);
		JLabel flabel = new JLabel("Font : ");
		text = new JTextField();
		text.setEditable(false);
		styletext = new JTextField();
		styletext.setEditable(false);
		text.setToolTipText("Font Name");
		size = new JTextField();
		// Neither field accepts typing, since text and styletext are not editable and size is
		// disabled, so their values change only through the list listeners.
		size.setEnabled(false);
		strike =  new JCheckBox("Strike Out");
		uline = new JCheckBox( "Under Line");
		// If this family is not installed, nothing gets selected, getSelectedValue returns null
		// and the font field is left blank. The later steps still run.
		String fname = "Segoe UI";
		String fsize = "10";
		// Seed attributes give the family and size 10 only, so bold, italic, strike-through and
		// underline all read as false from this set.
		SimpleAttributeSet set = new SimpleAttributeSet();
		StyleConstants.setFontFamily(set, fname);
		StyleConstants.setFontSize(set, 10);
		try
		{
			int bld=0, italic=0;
			// These selections run before any listener is attached, so they fill the fields below
			// without rebuilding the preview.
			list.setSelectedValue(fname, true);
			sizelist.setSelectedValue(fsize, true);
			// Trace with this seed: isBold and isItalic are both false, so bld and italic stay 0
			// and the branch at 94 selects "Regular".
			if(StyleConstants.isBold(set))
			{bld =1;style.setSelectedValue("Bold", true);}
			if(StyleConstants.isItalic(set))
			{italic =1;style.setSelectedValue("Italic", true);}
			// If both flags were set, this branch would replace the single "Italic" selection with
			// "Bold Italic".
			if(bld==0 && italic==0)
				style.setSelectedValue("Regular", true);
			else if(bld==1 && italic==1)
				style.setSelectedValue("Bold Italic", true);

			Object fobj = list.getSelectedValue();
			if(fobj!=null)
				text.setText(fobj.toString());
			// Both "Regular" and "10" are entries in their lists, so these two selections are
			// non-null here, unlike the family selection.
			styletext.setText(style.getSelectedValue().toString());
			size.setText(sizelist.getSelectedValue().toString());
			strike.setSelected(StyleConstants.isStrikeThrough(set));
			uline.setSelected(StyleConstants.isUnderline(set));
			// The seed has no foreground set, so this takes the StyleConstants default colour.
			c = StyleConstants.getForeground(set);
		}
		catch(Exception e){}   

		flabel.setPreferredSize(new Dimension(140,20));
		JLabel slabel = new JLabel("Style : ");
		slabel.setPreferredSize(new Dimension(140,20));
		JLabel sizelabel = new JLabel("Size : ");
		sizelabel.setPreferredSize(new Dimension(140,20));
		JButton ok = new JButton("OK");
		ok.setPreferredSize(new Dimension(80,35));

		JButton cancel =  new JButton("Cancel");
		cancel.setPreferredSize(new Dimension(80,35));
		text.setPreferredSize(new Dimension(138,20));
		styletext.setPreferredSize(new Dimension(138,20));
		size.setPreferredSize(new Dimension(138,20));
		JScrollPane jsp = new JScrollPane(list);
		JScrollPane jsp1 = new JScrollPane(style);
		JScrollPane jsp2 = new JScrollPane(sizelist);
		jsp.setPreferredSize(new Dimension(138,207));
		jsp1.setPreferredSize(new Dimension(138,207));
		jsp2.setPreferredSize(new Dimension(138,207));
		strike.setMnemonic(KeyEvent.VK_S);
		uline.setMnemonic(KeyEvent.VK_U);
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p2.setBorder(new TitledBorder(new EtchedBorder(),"Effects"));
		p2.setPreferredSize(new Dimension(180,130));
		p2.setToolTipText("Effects");
		p2.add(strike);
		p2.add(uline);
		preview = new JTextPane();
		preview.setEditable(false);
		preview.setBackground(Color.lightGray);
		preview.setPreferredSize(new Dimension(200,50));
		Border paneEdg = BorderFactory.createLineBorder(Color.WHITE, 1);
		preview.setBorder(paneEdg);
		preview.setToolTipText("Preview");

		// The seed, with family, size 10 and centring, replaces the preview's paragraph
		// attributes, so the sample starts centred in that font before any listener runs.
		StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
		preview.setParagraphAttributes(set, true);
		// Listeners trim and reuse whatever text the preview holds, so this sample string persists
		// through every rebuild.
		preview.setText("AaBbYyZy");
		StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);

		JPanel p3 = new JPanel(new BorderLayout());
		p3.setBorder(new TitledBorder(new EtchedBorder(),"Preview"));
		p3.add(preview, BorderLayout.CENTER);


		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p4.add(ok);
		p4.add(cancel);

		JPanel p5 = new JPanel(new BorderLayout());
		p5.add(p3, BorderLayout.CENTER);
		p5.add(p4, BorderLayout.SOUTH);
		p5.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));

		// p6 is a grid of three columns (family, style, size), each with a label row, a field row
		// and a list row; only the list rows have weighty 1, so extra height goes to the lists.
		GridBagLayout layout = new GridBagLayout();
		JPanel p6 = new JPanel(layout);
		GridBagConstraints layoutConstraints = new GridBagConstraints();

		// One constraints object serves every cell; GridBagLayout.setConstraints stores a copy, so
		// changing its fields afterwards does not alter cells already placed, and each cell resets
		// every field it relies on.
		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 0;
		layoutConstraints.fill = GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;      

		layout.setConstraints(flabel, layoutConstraints);
		p6.add(flabel);


		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layout.setConstraints(text, layoutConstraints);
		p6.add(text);

		// These panes, not jsp, jsp1 and jsp2, are the ones added to p6; a component has one
		// parent, so each list ends up inside the pane created last for it.
		JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		layoutConstraints.gridx = 0;
		layoutConstraints.gridy = 2;
		layoutConstraints.fill =GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;

		layout.setConstraints(scrollPane, layoutConstraints);
		p6.add(scrollPane);

		layoutConstraints.gridx = 1;
		layoutConstraints.gridy = 0;
		layoutConstraints.fill = GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;      

		layout.setConstraints(slabel, layoutConstraints);
		p6.add(slabel);


		layoutConstraints.gridx = 1;
		layoutConstraints.gridy = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layout.setConstraints(styletext, layoutConstraints);
		p6.add(styletext);

		JScrollPane scrollPane1 = new JScrollPane(style, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		layoutConstraints.gridx = 1;
		layoutConstraints.gridy = 2;
		layoutConstraints.fill = GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layout.setConstraints(scrollPane1, layoutConstraints);
		p6.add(scrollPane1);


		layoutConstraints.gridx = 2;
		layoutConstraints.gridy = 0;
		layoutConstraints.fill = GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 0;      

		layout.setConstraints(sizelabel, layoutConstraints);
		p6.add(sizelabel);


		layoutConstraints.gridx = 2;
		layoutConstraints.gridy = 1;
		layoutConstraints.fill = GridBagConstraints.HORIZONTAL;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 0;
		layoutConstraints.weighty = 0;
		layout.setConstraints(size, layoutConstraints);
		p6.add(size);

		JScrollPane scrollPane2 = new JScrollPane(sizelist, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		layoutConstraints.gridx = 2;
		layoutConstraints.gridy = 2;
		layoutConstraints.fill = GridBagConstraints.BOTH;      
		layoutConstraints.insets = new Insets(5,5,5,5);
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layout.setConstraints(scrollPane2, layoutConstraints);
		p6.add(scrollPane2);

		// Bottom strip: the effects checkboxes on the left, with the preview and buttons filling
		// the rest.
		JPanel p7 = new JPanel(new BorderLayout());
		p7.add(p2, BorderLayout.WEST);
		p7.add(p5, BorderLayout.CENTER);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(p6, BorderLayout.CENTER);
		mainPanel.add(p7, BorderLayout.SOUTH);
		getContentPane().add(mainPanel);
		// Closing through the window frame takes the same garbage() path as Cancel, apart from the
		// explicit setVisible(false).
		addWindowListener(new WindowAdapter()
				{
			public void windowClosing(WindowEvent we)
			{
				garbage();
			}
				});

		// Each preview listener follows the same steps: save the trimmed sample text, replace it
		// with a single space, build a new attribute set from the shared fields, apply it with
		// replace=true, and then put the saved text back.
		list.addListSelectionListener(new ListSelectionListener()
				{
			public void valueChanged(ListSelectionEvent e) 
			{

				String str = preview.getText().trim();
				preview.setText(" ");
				Object obj = list.getSelectedValue();
				if(obj!=null)
				{
					// The family field is written first, so the setFontFamily call below reads the
					// new name.
					text.setText(obj.toString());
					SimpleAttributeSet simple = new SimpleAttributeSet();
					// The style name picks the flags: Bold sets only bold and leaves italic unset,
					// which reads as false, and a name matching none of the four, such as an empty
					// field, sets neither flag.
					if(styletext.getText().trim().equalsIgnoreCase("Regular"))
					{StyleConstants.setBold(simple, false);StyleConstants.setItalic(simple,false);}
					else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
						StyleConstants.setBold(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
						StyleConstants.setItalic(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
					{StyleConstants.setBold(simple, true);StyleConstants.setItalic(simple, true);}
					StyleConstants.setFontFamily(simple, text.getText().trim());
					try
					{
						// Example: size "12" becomes 12 points; if the field does not parse as an
						// int, the exception is swallowed and the set carries no size attribute.
						StyleConstants.setFontSize(simple, Integer.parseInt(size.getText()));
					}catch(Exception exception)
					{
					}
					
					StyleConstants.setForeground(simple, c);
					// Only true is ever stored; an unchecked box leaves the attribute absent, and
					// on a fresh set that reads as false.
					if(strike.isSelected())
						StyleConstants.setStrikeThrough(simple, true);
					if(uline.isSelected())
						StyleConstants.setUnderline(simple, true);
					// Alignment must be put back into every new set, because replace=true drops
					// the centring applied at construction.
					StyleConstants.setAlignment(simple, StyleConstants.ALIGN_CENTER);
					preview.setParagraphAttributes(simple, true);           
					preview.setText(str);
				}
			}
				});

		cancel.addActionListener(new ActionListener()
				{
			public void actionPerformed(ActionEvent ae)
			{
				FontChooserBox.this.setVisible(false);
				garbage();
			}
				});

		// Trace: choosing "18" writes "18" to the size field first, so the parse below yields 18
		// and the preview is rebuilt at 18 points with the current family and style.
		sizelist.addListSelectionListener(new ListSelectionListener()
				{
			public void valueChanged(ListSelectionEvent e) 
			{
				String str = preview.getText().trim();
				preview.setText(" ");
				Object obj = sizelist.getSelectedValue();
				if(obj!=null)
				{
					size.setText(obj.toString());
					SimpleAttributeSet simple = new SimpleAttributeSet();
					if(styletext.getText().trim().equalsIgnoreCase("Regular"))
					{StyleConstants.setBold(simple, false);StyleConstants.setItalic(simple,false);}
					else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
						StyleConstants.setBold(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
						StyleConstants.setItalic(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
					{StyleConstants.setBold(simple, true);StyleConstants.setItalic(simple, true);}
					StyleConstants.setFontFamily(simple, text.getText().trim());
					try
					{
						StyleConstants.setFontSize(simple, Integer.parseInt(size.getText()));
					}catch(Exception exception)
					{
					}
					StyleConstants.setForeground(simple, c);
					if(strike.isSelected())
						StyleConstants.setStrikeThrough(simple, true);
					if(uline.isSelected())
						StyleConstants.setUnderline(simple, true);
					StyleConstants.setAlignment(simple, StyleConstants.ALIGN_CENTER);
					preview.setParagraphAttributes(simple, true);           
					preview.setText(str);
				}
			}
				});

		// The style name is written to styletext before the style branches run, so they see the
		// newly chosen style rather than the previous one.
		style.addListSelectionListener(new ListSelectionListener()
				{
			public void valueChanged(ListSelectionEvent e) 
			{
				String str = preview.getText().trim();
				preview.setText(" ");
				Object obj = style.getSelectedValue();
				if(obj!=null)
				{
					styletext.setText(obj.toString());
					SimpleAttributeSet simple = new SimpleAttributeSet();
					if(styletext.getText().trim().equalsIgnoreCase("Regular"))
					{StyleConstants.setBold(simple, false);StyleConstants.setItalic(simple,false);}
					else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
						StyleConstants.setBold(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
						StyleConstants.setItalic(simple, true);
					else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
					{StyleConstants.setBold(simple, true);StyleConstants.setItalic(simple, true);}
					StyleConstants.setFontFamily(simple, text.getText().trim());
					try
					{
						StyleConstants.setFontSize(simple, Integer.parseInt(size.getText()));
					}catch(Exception exception)
					{
					}
					StyleConstants.setForeground(simple, c);
					if(strike.isSelected())
						StyleConstants.setStrikeThrough(simple, true);
					if(uline.isSelected())
						StyleConstants.setUnderline(simple, true);
					StyleConstants.setAlignment(simple, StyleConstants.ALIGN_CENTER);
					preview.setParagraphAttributes(simple, true);           
					preview.setText(str);
				}
			}

				});

		// A ChangeListener on a checkbox also fires on press, arm and rollover changes, not only
		// on toggling, so this rebuild can run several times per click; the result depends only on
		// the current field and checkbox state.
		strike.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent ch) 
			{                       
				String str = preview.getText().trim();
				preview.setText(" ");
				SimpleAttributeSet simple = new SimpleAttributeSet();
				if(styletext.getText().trim().equalsIgnoreCase("Regular"))
				{StyleConstants.setBold(simple, false);StyleConstants.setItalic(simple,false);}
				else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
					StyleConstants.setBold(simple, true);
				else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
					StyleConstants.setItalic(simple, true);
				else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
				{StyleConstants.setBold(simple, true);StyleConstants.setItalic(simple, true);}
				StyleConstants.setFontFamily(simple, text.getText().trim());
				try
				{
					StyleConstants.setFontSize(simple, Integer.parseInt(size.getText()));
				}
				catch(Exception exception)
				{
				}
				
				StyleConstants.setForeground(simple, c);
				StyleConstants.setAlignment(simple, StyleConstants.ALIGN_CENTER);
				// Unlike the list listeners, both states are stored explicitly here; on a fresh
				// set, false and absent read the same.
				if(strike.isSelected())
					StyleConstants.setStrikeThrough(simple, true);
				else if(!strike.isSelected())
					StyleConstants.setStrikeThrough(simple, false);
				if(uline.isSelected())
					StyleConstants.setUnderline(simple, true);
				else if(!uline.isSelected())
					StyleConstants.setUnderline(simple, false);

				preview.setParagraphAttributes(simple, true);        
				preview.setText(str);
			}
		});

		// Same rebuild as the strike-out listener, checking underline before strike-out; the order
		// makes no difference because each attribute is set independently.
		uline.addChangeListener(new ChangeListener() 
		{
			public void stateChanged(ChangeEvent ch) 
			{                       
				String str = preview.getText().trim();
				preview.setText(" ");
				SimpleAttributeSet simple = new SimpleAttributeSet();
				if(styletext.getText().trim().equalsIgnoreCase("Regular"))
				{StyleConstants.setBold(simple, false);StyleConstants.setItalic(simple,false);}
				else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
					StyleConstants.setBold(simple, true);
				else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
					StyleConstants.setItalic(simple, true);
				else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
				{StyleConstants.setBold(simple, true);StyleConstants.setItalic(simple, true);}
				StyleConstants.setFontFamily(simple, text.getText().trim());
				try
				{
					StyleConstants.setFontSize(simple, Integer.parseInt(size.getText()));
				}
				catch(Exception exception)
				{
				}
				
				StyleConstants.setForeground(simple, c);
				StyleConstants.setAlignment(simple, StyleConstants.ALIGN_CENTER);
				if(uline.isSelected())
					StyleConstants.setUnderline(simple, true);
				else if(!uline.isSelected())
					StyleConstants.setUnderline(simple, false);
				if(strike.isSelected())
					StyleConstants.setStrikeThrough(simple, true);
				else if(!strike.isSelected())
					StyleConstants.setStrikeThrough(simple, false);

				preview.setParagraphAttributes(simple, true);
				preview.setText(str);
			}
		});

		// Calls go out in a fixed order: style, underline, strike-out, family, then size, each
		// passing the OK button's event. If styletext matches none of the four names, no bold or
		// italic call is made.
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(styletext.getText().trim().equalsIgnoreCase("Regular"))
				{mailInstance.setBold(ae,false);mailInstance.setItalic(ae,false);}
				else if(styletext.getText().trim().equalsIgnoreCase("Bold"))
				{mailInstance.setBold(ae, true);mailInstance.setItalic(ae,false);}
				else if(styletext.getText().trim().equalsIgnoreCase("Italic"))
				{mailInstance.setBold(ae, false);mailInstance.setItalic(ae, true);}
				else if(styletext.getText().trim().equalsIgnoreCase("Bold Italic"))
				{mailInstance.setBold(ae, true);mailInstance.setItalic(ae, true);}
				
				// Underline and strike-out are always sent, both true and false, so the receiver
				// is told explicitly when an effect is off.
				if(uline.isSelected())
					mailInstance.setUnderline(ae,true);
				else
					mailInstance.setUnderline(ae,false);
				
				
				if(strike.isSelected())
					mailInstance.setStrikeout(ae,true);
				else
					mailInstance.setStrikeout(ae,false);
				
				// The family name comes from the read-only field; if no family was ever selected,
				// this is whatever the field holds, passed on after trimming.
				mailInstance.setFontFamily(ae,text.getText().trim());
				try
				{
					// A size that does not parse skips only this call; the earlier calls have
					// already been made, and the dialog still closes.
					mailInstance.setFontSize(ae,Integer.parseInt(size.getText()));
				}
				catch(Exception e)
				{
				}
				
				// Hiding the modal dialog first returns control to the code that opened it;
				// garbage() then disposes the window.
				FontChooserBox.this.setVisible(false);
				garbage();
			 }    
		});
	}

	/**
	 * An editor action named "font-bold" that flips bold for the editor found from the event: it
	 * reads bold from the editor kit's input attributes, builds a set holding only the opposite
	 * value, and applies it as character attributes with replace=false, so other character
	 * attributes stay. When getEditor finds no editor, it does nothing.
	 */
	class BoldAction extends StyledEditorKit.StyledTextAction 
	{
		private static final long serialVersionUID = 9174670038684056758L;

		public BoldAction() 
	  	{
	  		super("font-bold");
	  	}

	  	public String toString() 
	  	{
	  		return "Bold";
	  	}

	  	public void actionPerformed(ActionEvent e) 
	  	{
	  		JEditorPane editor = getEditor(e);
	  		if (editor != null) 
	  		{
	  			StyledEditorKit kit = getStyledEditorKit(editor);
	  			MutableAttributeSet attr = kit.getInputAttributes();
	  			boolean bold = !(StyleConstants.isBold(attr));
	  			SimpleAttributeSet sas = new SimpleAttributeSet();
	  			StyleConstants.setBold(sas, bold);
	  			setCharacterAttributes(editor, sas, false);
	  		}
	  	}
	}   

	/**
	 * Drops the dialog's references to its widgets and disposes the window. r.gc() only
	 * asks for a collection, and the JVM may delay or ignore it.
	 */
	public void garbage()
	{
		// After these assignments, the fields the listeners and OK read are null, so the instance
		// is not set up to be shown again.
		text = null;
		size = null;
		styletext = null;
		preview = null;
		strike = null;
		uline = null;
		dispose();
		Runtime r = Runtime.getRuntime();
		r.gc();
	}
}
