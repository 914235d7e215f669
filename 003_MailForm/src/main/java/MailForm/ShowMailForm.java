package MailForm;

import javax.swing.ImageIcon;

import org.OM.OutputForm;

/**
 * Window that shows one mail of the inbox or sent list in a ShowMailPanel.
 */
public class ShowMailForm extends OutputForm {

	private static final long serialVersionUID = 1L;
	private ShowMailPanel mailPanel;
	private MailMainForm parent;

	public ShowMailForm(MailProperty mp, boolean inbox, MailMainForm parent) {
		super("Mail", "Mail", true, new ImageIcon(ShowMailForm.class.getResource("/Image/mailIcon.png")));
		this.parent = parent;
		mailPanel = new ShowMailPanel(this, mp, inbox);
		setContentPanel(mailPanel);
		setOutputSize(0, 0, 600, 500, 600, 500);
		setLocationRelativeTo(parent);
	}

	/**
	 * Position of the mail in the list it was opened from.
	 */
	public void setIndex(int index) {
		mailPanel.setIndex(index);
	}
}
